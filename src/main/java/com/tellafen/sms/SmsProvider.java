package com.tellafen.sms;

import java.net.SocketTimeoutException;

/**
 * 短信服务提供者<br>
 * 提供发送短信接口
 *
 */
public interface SmsProvider {
	/**
	 * 启动服务
	 *
	 * @param path
	 *            指定库文件Native目录
	 * @param notification
	 *            接收到短信后的操作
	 * @throws SmsException
	 */
	void start(String path, MessageNotification notification)
			throws SmsException;

	/**
	 * 停止服务
	 */
	void stop();

	/**
	 * 获取服务状态
	 *
	 * @return 服务状态
	 */
	SmsStatus getStatus();
	/**
	 * 发送消息
	 *
	 * @param message
	 *            短信实体
	 */
	 Boolean sendMessage(ShortMessage message);
	 /**
		 * 发送动态密码
		 *
		 * @param message
		 *            短信实体
		 */
	Boolean sendVCode(ShortMessage message);

	/**
	 * 异步发送消息
	 *
	 * @param message
	 *            短信实体
	 * @throws SmsException
	 */
	void sendMessageAsync(ShortMessage message) throws SmsException;

	/**
	 * 敏感词校验
	 *
	 * @param input
	 *            传入字符串
	 * @return 敏感词
	 * @throws java.net.SocketTimeoutException
	 */
	String getForbiddenWord(String input) throws java.net.SocketTimeoutException;

	/**
	 * 获取设备状态
	 *
	 * @return 设备状态
	 */
	SmsDeviceStatus getDeviceStatus();

	/**
	 * 短信类型
	 */
	enum Type {
		MSG, VCODE
	}
}
