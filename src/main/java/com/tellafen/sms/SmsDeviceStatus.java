/*
 * Mutable holder for a single integer signal level, with a plain getter and setter.
 */
package com.tellafen.sms;

/**
 * 短信设备状态
 *
 */
public class SmsDeviceStatus {
	/**
	 * 接收到的消息信号强度
	 */
	private int signalLevel;

	public int getSignalLevel() {
		return signalLevel;
	}

	public void setSignalLevel(int signalLevel) {
		this.signalLevel = signalLevel;
	}
}
