/*
 * Stand-in for SMSLib, which Maven Central does not serve: only the members that this project
 * calls. Messages go out through the first outbound gateway; nothing is read in.
 */
package org.smslib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.smslib.modem.SerialModemGateway;

public class Service {
	public enum ServiceStatus {
		STARTED, STOPPED
	}

	private List<SerialModemGateway> gateways = new ArrayList<SerialModemGateway>();
	private IOutboundMessageNotification outboundMessageNotification;
	private ServiceStatus serviceStatus = ServiceStatus.STOPPED;

	public void setOutboundMessageNotification(IOutboundMessageNotification notification) {
		this.outboundMessageNotification = notification;
	}

	public void addGateway(SerialModemGateway gateway) {
		this.gateways.add(gateway);
	}

	/**
	 * Opens every gateway's port and readies its modem; a port that can't be opened or a modem
	 * that doesn't answer is thrown, and the gateways opened before it are closed again.
	 */
	public void startService() throws Exception {
		try {
			for (SerialModemGateway gateway : this.gateways)
				gateway.startGateway();
		} catch (Exception e) {
			stopService();
			throw e;
		}
		this.serviceStatus = ServiceStatus.STARTED;
	}

	public ServiceStatus getServiceStatus() {
		return this.serviceStatus;
	}

	public boolean sendMessage(OutboundMessage msg) {
		for (SerialModemGateway gateway : this.gateways) {
			if (gateway.isOutbound()) {
				boolean sent;
				try {
					gateway.sendMessage(msg);
					sent = true;
				} catch (IOException e) {
					sent = false;
				}
				msg.sent(gateway.getGatewayId(), sent);
				if (this.outboundMessageNotification != null)
					this.outboundMessageNotification.process(gateway.getGatewayId(), msg);
				return sent;
			}
		}
		return false;
	}

	public void stopService() {
		for (SerialModemGateway gateway : this.gateways)
			gateway.stopGateway();
		this.serviceStatus = ServiceStatus.STOPPED;
	}
}
