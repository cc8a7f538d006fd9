/*
 * Interactive command-line check of a serial GSM modem through SMSLib. main asks for port, baud
 * rate and phone number, and switches SMSLib to serial polling off Windows. doIt then builds a
 * Service with one SerialModemGateway, starts it, prints modem details, sends one UCS2 message
 * synchronously and waits for Enter before stopping. OutboundNotification prints each outbound
 * result the service reports. showCommPorts is a separate helper that lists the serial and
 * parallel ports seen by the comm API.
 */
package com.tellafen.sms.test;

import gnu.io.CommPortIdentifier;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.smslib.IOutboundMessageNotification;
import org.smslib.Library;
import org.smslib.Message;
import org.smslib.OutboundMessage;
import org.smslib.Service;
import org.smslib.modem.SerialModemGateway;

/**
 * Sends a test message through a serial GSM modem.
 */

public class SendMessage
{

	/**
	 * A non-numeric baud rate makes parseInt throw, which the catch below prints as a stack trace
	 * before any modem work starts.
	 */
	public static void main(String[] args)
	{
		SendMessage app = new SendMessage();
		try{
			System.out.println("--------------Sms Send Message Test---------------------");
			
			System.out.print("please input port name:");
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String port = in.readLine();
			System.out.print("please input baudRate:");
			int baudRate = Integer.parseInt(in.readLine());
			System.out.print("please input you phone number to send message:");
			String phone = in.readLine();
			
			System.out.println("port name:"+port+",baudRate:"+baudRate+",phone number:"+phone);
			// The polling property is set before doIt creates the Service, so the serial layer
			// reads it when the port is opened.
			if(System.getProperty("os.name").toLowerCase().indexOf("windows") == -1)
			{
				System.out.println("when on linux, set smslib.serial.polling=true");
				System.setProperty("smslib.serial.polling", "true");
			}
			
			app.doIt(port, baudRate, phone);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Non-static inner class, so it needs a SendMessage instance; that is why main creates app and
	 * doIt is an instance method.
	 */
	public class OutboundNotification implements IOutboundMessageNotification
	{
		public void process(String gatewayId, OutboundMessage msg)
		{
			System.out.println("Outbound handler called from Gateway: " + gatewayId);
			System.out.println(msg);
			System.out.println(msg.getFrom());
			System.out.println(msg.getMessageStatus());
		}
	}

	/**
	 * Throws any SMSLib or I/O failure to main; once startService has succeeded, the finally block
	 * still stops the service.
	 */
	public void doIt(String port,int baudRate,String phone ) throws Exception
	{
		OutboundNotification outboundNotification = new OutboundNotification();
		System.out.println("Send message from a serial gsm modem.");
		System.out.println(Library.getLibraryDescription());
		System.out.println("Version: " + Library.getLibraryVersion());
		Service srv = new Service();
		SerialModemGateway gateway = 
				new SerialModemGateway(
						"jindi",
						port, 
						baudRate, 
						"tellafen", 
						"6310i");

		// The gateway is enabled for both directions; the SIM PIN is given in case the card asks
		// for one when the modem is initialised.
		gateway.setInbound(true);
		gateway.setOutbound(true);
		gateway.setSimPin("0000");

		srv.setOutboundMessageNotification(outboundNotification);
		srv.addGateway(gateway);
		// Opens the serial port and initialises the modem; if this throws, the try block is never
		// entered, so there is nothing to stop.
		srv.startService();
		try{
			// Printout some general information about the modem
			System.out.println();
			System.out.println("Modem Information:");
			System.out.println("  Manufacturer: " + gateway.getManufacturer());
			System.out.println("  Model: " + gateway.getModel());
			System.out.println("  Serial No: " + gateway.getSerialNo());
			System.out.println("  SIM IMSI: " + gateway.getImsi());
			System.out.println("  Signal Level: " + gateway.getSignalLevel() + "%");
			System.out.println("  Battery Level: " + gateway.getBatteryLevel() + "%");
			System.out.println();
			// Send a message synchronously.
			srv.getServiceStatus();
				
			OutboundMessage msg = new OutboundMessage(phone, "恭喜您，您的短信已发送成功");
			// UCS2 encoding is required for text outside the GSM 7-bit alphabet, such as the
			// Chinese content of this message.
			msg.setEncoding(Message.MessageEncodings.ENCUCS2);
			// Synchronous send: returns after the modem reports the result, and the message
			// object's status is then updated, which the next line prints.
			srv.sendMessage(msg);
			System.out.println(msg);
		
			System.out.println("进入等待状态... - 按回车键退出.");
		
			// This blocks until Enter so outbound notifications can still arrive. stopService in the
			// finally block then releases the serial port, also when a step above fails.
			System.in.read();
		}finally
		{
			srv.stopService();
		}
	}
	
	/**
	 * 列出所有可用的串口和并口.
	 */
	public static void showCommPorts()
	{
		CommPortIdentifier portID = null;
		List<String> serialPorts = new Vector<String>(32);
		List<String> parallelPorts = new Vector<String>(32);
		// Enumerates every port the comm API knows; port types other than serial and parallel fall
		// through the switch and are not listed.
		Enumeration portList = CommPortIdentifier.getPortIdentifiers();
		while(portList.hasMoreElements())
		{
			portID = (CommPortIdentifier) portList.nextElement();
			switch (portID.getPortType())
			{
				case CommPortIdentifier.PORT_SERIAL:
					serialPorts.add(portID.getName());
					break;
				case CommPortIdentifier.PORT_PARALLEL:
					parallelPorts.add(portID.getName());
					break;
			}
		}
		System.out.println("PORT_SERIAL   = "+serialPorts);
		System.out.println("PORT_PARALLEL = "+parallelPorts);
	}
}
