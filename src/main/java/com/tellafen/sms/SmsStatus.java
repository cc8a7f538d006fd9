package com.tellafen.sms;

/**
 * 短信服务状态
 *
 */
public enum SmsStatus {
	/**
	 * 正在启动
	 */
	STARTING,
	/**
	 * 已启动
	 */
	STARTED,
	/**
	 * 正在停止
	 */
	STOPING,
	/**
	 * 已停止
	 */
	STOPED
}
