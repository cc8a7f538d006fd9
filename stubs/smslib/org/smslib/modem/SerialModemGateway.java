/*
 * Stand-in for SMSLib, which Maven Central does not serve: only the members that this project
 * calls. It opens the serial port through gnu.io and speaks AT commands to the modem; the
 * manufacturer and model given to it are not used, the getters ask the modem.
 */
package org.smslib.modem;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.smslib.Message;
import org.smslib.OutboundMessage;

public class SerialModemGateway {
	private static final int TIMEOUT = 15000;

	private String id;
	private String port;
	private int baudRate;
	private boolean outbound;
	private String simPin;
	private SerialPort serialPort;
	private InputStream in;
	private OutputStream out;

	public SerialModemGateway(String id, String port, int baudRate, String manufacturer, String model) {
		this.id = id;
		this.port = port;
		this.baudRate = baudRate;
	}

	public String getGatewayId() {
		return id;
	}

	/**
	 * Nothing is read from the modem, so inbound has no effect.
	 */
	public void setInbound(boolean inbound) {
	}

	public void setOutbound(boolean outbound) {
		this.outbound = outbound;
	}

	public boolean isOutbound() {
		return outbound;
	}

	public void setSimPin(String simPin) {
		this.simPin = simPin;
	}

	public synchronized void startGateway() throws Exception {
		CommPortIdentifier identifier;
		try {
			identifier = CommPortIdentifier.getPortIdentifier(port);
		} catch (NoSuchPortException e) {
			throw new IOException("No such port " + port);
		}
		this.serialPort = (SerialPort) identifier.open("smslib", 2000);
		try {
			this.serialPort.setSerialPortParams(baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,
					SerialPort.PARITY_NONE);
			this.in = serialPort.getInputStream();
			this.out = serialPort.getOutputStream();
			send("AT");
			send("ATE0");
			if (ask("AT+CPIN?").contains("SIM PIN"))
				send("AT+CPIN=\"" + simPin + "\"");
			send("AT+CMGF=1");
		} catch (Exception e) {
			stopGateway();
			throw e;
		}
	}

	public synchronized void stopGateway() {
		if (this.serialPort != null)
			this.serialPort.close();
		this.serialPort = null;
	}

	public String getManufacturer() throws IOException {
		return ask("AT+CGMI");
	}

	public String getModel() throws IOException {
		return ask("AT+CGMM");
	}

	public String getSerialNo() throws IOException {
		return ask("AT+CGSN");
	}

	public String getImsi() throws IOException {
		return ask("AT+CIMI");
	}

	/**
	 * The signal as a percentage of the best level the modem reports, 31; 99 (unknown) is 0.
	 */
	public int getSignalLevel() throws IOException {
		int rssi = Integer.parseInt(ask("AT+CSQ").split(",")[0].trim());
		return rssi == 99 ? 0 : rssi * 100 / 31;
	}

	public int getBatteryLevel() throws IOException {
		return Integer.parseInt(ask("AT+CBC").split(",")[1].trim());
	}

	/**
	 * Sends the message in text mode; an ERROR or no answer from the modem is thrown.
	 */
	public synchronized void sendMessage(OutboundMessage msg) throws IOException {
		String recipient = msg.getRecipient();
		String text = msg.getText();
		if (msg.getEncoding() == Message.MessageEncodings.ENCUCS2) {
			send("AT+CSCS=\"UCS2\"");
			send("AT+CSMP=17,167,0,8");
			recipient = ucs2(recipient);
			text = ucs2(text);
		}
		write("AT+CMGS=\"" + recipient + "\"\r");
		read("> ");
		write(text + "\u001a");
		read(null);
	}

	private static String ucs2(String s) {
		StringBuilder hex = new StringBuilder();
		for (char c : s.toCharArray())
			hex.append(String.format("%04X", (int) c));
		return hex.toString();
	}

	/**
	 * The first line of the modem's answer, without the command's "+XXX:" prefix.
	 */
	private String ask(String command) throws IOException {
		String prefix = command.substring(2) + ":";
		for (String line : send(command).split("\r\n")) {
			line = line.trim();
			if (line.length() != 0 && !line.equals("OK"))
				return line.startsWith(prefix) ? line.substring(prefix.length()).trim() : line;
		}
		return "";
	}

	private synchronized String send(String command) throws IOException {
		write(command + "\r");
		return read(null);
	}

	private void write(String s) throws IOException {
		this.out.write(s.getBytes("US-ASCII"));
		this.out.flush();
	}

	/**
	 * Reads the answer up to the prompt, or up to OK; an ERROR answer or none is thrown.
	 */
	private String read(String prompt) throws IOException {
		StringBuilder answer = new StringBuilder();
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			while (this.in.available() > 0)
				answer.append((char) this.in.read());
			String s = answer.toString();
			if (prompt != null ? s.endsWith(prompt) : s.endsWith("OK\r\n"))
				return s;
			if (s.contains("ERROR") && s.endsWith("\r\n"))
				throw new IOException("Modem on " + port + " answered " + s.trim());
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
		throw new IOException("No answer from the modem on " + port);
	}
}
