package com.tellafen.sms;

/**
 * 短信异常
 * 
 */
public class SmsException extends Exception {
	/**
	 * 短信异常
	 */
	public SmsException() {
		super();
	}

	/**
	 * 短信异常：附带异常信息
	 * 
	 * @param message
	 *            异常信息
	 */
	public SmsException(String message) {
		super(message);
	}
}
