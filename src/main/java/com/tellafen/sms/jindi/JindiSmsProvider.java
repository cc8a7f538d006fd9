/*
 * Sends messages through one GSM modem on a serial port. start parses the config, opens the port
 * through a one-gateway Service and sets up a single sender thread; stop shuts both down. Status
 * moves from STOPED through STARTING to STARTED, and back through STOPING to STOPED. It is
 * volatile because sendMessage and getStatus read it without the lock. sendMessage works on the
 * calling thread; sendMessageAsync queues the same call on the sender thread and then hands the
 * message to the notification.
 */
package com.tellafen.sms.jindi;

import com.tellafen.sms.MessageNotification;
import com.tellafen.sms.MessageStatus;
import com.tellafen.sms.ShortMessage;
import com.tellafen.sms.SmsDeviceStatus;
import com.tellafen.sms.SmsException;
import com.tellafen.sms.SmsProvider;
import com.tellafen.sms.SmsStatus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.smslib.Message;
import org.smslib.OutboundMessage;
import org.smslib.Service;
import org.smslib.modem.SerialModemGateway;

/**
 * 短信猫：通过串口上的GSM调制解调器发送短信
 *
 */
public class JindiSmsProvider implements SmsProvider {
	private volatile SmsStatus status = SmsStatus.STOPED;
	private Service service;
	private SerialModemGateway gateway;
	private MessageNotification messageNotification;
	/**
	 * 异步发送的队列和发送线程
	 */
	private ExecutorService sender;

	@Override
	public synchronized void start(String config, MessageNotification notification) throws SmsException {
		// Only a stopped provider starts; a second start while running keeps the current port and
		// settings.
		if (this.status != SmsStatus.STOPED) return;
		this.status = SmsStatus.STARTING;

		JindiSmsDevice device = new JindiSmsDevice(config);
		this.gateway = new SerialModemGateway(device.getId(), device.getPort(), device.getBaudRate(),
				device.getManufacturer(), device.getModel());
		this.gateway.setOutbound(true);
		this.service = new Service();
		this.service.addGateway(this.gateway);
		try {
			this.service.startService();
		} catch (Exception e) {
			// Back to STOPED so start can be tried again.
			this.status = SmsStatus.STOPED;
			throw new SmsException(e.getMessage());
		}
		this.messageNotification = notification;
		// One thread sends queued messages one at a time, in the order given.
		this.sender = Executors.newSingleThreadExecutor();
		this.status = SmsStatus.STARTED;
	}

	@Override
	public synchronized void stop() {
		if (this.status == SmsStatus.STARTED) {
			// Messages still queued are taken while stopping and get FAILED.
			this.status = SmsStatus.STOPING;
			this.sender.shutdown();
			this.service.stopService();
			this.status = SmsStatus.STOPED;
		}
	}

	@Override
	public SmsStatus getStatus() {
		return this.status;
	}

	@Override
	public Boolean sendMessage(ShortMessage message) {
		OutboundMessage msg = new OutboundMessage(message.getReceiverNumber(), message.getContent());
		// UCS2 lets Chinese text through; the gateway turns each char into four hex digits, so "A"
		// becomes "0041".
		msg.setEncoding(Message.MessageEncodings.ENCUCS2);
		// When not started, the service isn't touched, which matters before the first start while
		// it is still null.
		boolean sent = this.status == SmsStatus.STARTED && this.service.sendMessage(msg);
		message.setMessageStatus(sent ? MessageStatus.SENT : MessageStatus.FAILED);
		return sent;
	}

	@Override
	public Boolean sendVCode(ShortMessage message) {
		return this.sendMessage(message);
	}

	@Override
	public void sendMessageAsync(final ShortMessage message) throws SmsException {
		if (this.status != SmsStatus.STARTED)
			throw new SmsException("服务没有启动");
		this.sender.execute(new Runnable() {
			public void run() {
				sendMessage(message);
				messageNotification.process(message);
			}
		});
	}

	@Override
	public String getForbiddenWord(String input) {
		return "";
	}

	@Override
	public SmsDeviceStatus getDeviceStatus() {
		SmsDeviceStatus status = new SmsDeviceStatus();
		try {
			status.setSignalLevel(this.gateway.getSignalLevel());
		} catch (Exception e) {
			;
		}
		return status;
	}
}
