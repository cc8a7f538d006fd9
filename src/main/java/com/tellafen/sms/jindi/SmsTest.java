/*
 * Manual smoke tests for the serial SMS modem code. A device is either read from a
 * semicolon-separated key=value config string and its identity printed, or driven through the
 * shared provider: start, a blocking or queued send, then stop. Only TestDevice runs from main;
 * the other tests are switched on by calling them there.
 */
package com.tellafen.sms.jindi;

import com.tellafen.sms.ShortMessage;
import com.tellafen.sms.SmsException;
import com.tellafen.sms.SmsStatus;

public class SmsTest {
	/**
	 * One provider instance is shared by all test methods, so each test must leave it stopped for
	 * the next one to start it again.
	 */
	static JindiSmsProvider jindi = new JindiSmsProvider(); 
	
	public static void main(String[] args) {
		TestDevice("port=COM4;baudrate=115200");
	}
	public static void TestDevice(String config) {
		try {
			
			
			JindiDeviceManager jindiDeviceManager = new JindiDeviceManager();
			// Only port and baudrate are supplied here, so the id, manufacturer and model printed
			// below come from the device manager or the device itself.
			JindiSmsDevice jindiSmsDevice = jindiDeviceManager.getJindiDevice(config);
			System.out.println("id=" + jindiSmsDevice.getId() + "\n");
			System.out.println("port=" + jindiSmsDevice.getPort() + "\n");
			System.out.println("baudrate=" + jindiSmsDevice.getBaudRate() + "\n");
			System.out.println("manufacture=" + jindiSmsDevice.getManufacturer() + "\n");
			System.out.println("module=" + jindiSmsDevice.getModel() + "\n");
		} catch (SmsException e) {
			System.out.println(e.getMessage());
		}
	}
	public static void TestStartAndStop() {
		try {
			jindi.start("id=jindi;port=COM3;baudrate=115200;manufacture=tellafen;model=M1206B",new AsyncProcess());
			System.out.println(jindi.getStatus().toString());
			jindi.stop();
			System.out.println(jindi.getStatus().toString());
		} catch (SmsException e) {
			System.out.println(e.getMessage());
		}
		
	}
	public static void TestSendMessage() {
		
		try {
			
			jindi.start("id=jindi;port=COM4;baudrate=115200;manufacture=tellafen;model=M1206B",new AsyncProcess());
			System.out.println(jindi.getStatus().toString());
			jindi.sendMessage(new ShortMessage("13800000000","测试用户","短信猫发短信成功了!"));
		} catch (SmsException e) {
			System.out.println(e.getMessage());
		} finally {
			// Runs on success and on failure; stopping only from STARTED avoids calling stop on a
			// provider whose start threw.
			if (jindi.getStatus()==SmsStatus.STARTED) jindi.stop();
			System.out.println(jindi.getStatus().toString());
		}
	}

	public static void TestSendMessageAsync() {
		
		try {
			
			jindi.start("id=jindi;port=COM4;baudrate=115200;manufacture=tellafen;model=M1206B",new AsyncProcess());
			System.out.println(jindi.getStatus().toString());
			jindi.sendMessageAsync(new ShortMessage("1380000000","测试用户","短信猫发短信成功了!"));
			// Blocks until Enter so the queued message can be sent by the provider before stop is
			// called.
			System.in.read();
			jindi.stop();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			if (jindi.getStatus()==SmsStatus.STARTED) jindi.stop();
			System.out.println(jindi.getStatus().toString());
		}
	}
}
