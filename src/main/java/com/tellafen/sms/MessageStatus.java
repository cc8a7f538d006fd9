package com.tellafen.sms;

/**
 * 短信状态
 * 
 */
public enum MessageStatus {
	/**
	 * 未发送到设备
	 */
	UNSENT,

	/**
	 * 已经发送到设备
	 */
	SENT,

	/**
	 * 发送失败
	 */
	FAILED
}
