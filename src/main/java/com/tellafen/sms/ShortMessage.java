/*
 * Carries one text message: receiver number, sender name, content and a send status that starts as
 * UNSENT. Receiver and sender are fixed once built, while content and status can change.
 * JindiSmsProvider.sendMessage writes SENT or FAILED back into the same object, so callers and
 * notifications see the outcome.
 */
package com.tellafen.sms;

/**
 * 短信实体
 * 
 */
public class ShortMessage {
	/**
	 * 接收者号码
	 */
	private String receiverNumber;

	/**
	 * 发送者名称
	 */
	private String senderName;

	/**
	 * 短信内容
	 */
	private String content;

	/**
	 * 短信状态
	 */
	private MessageStatus messageStatus = MessageStatus.UNSENT;

	/**
	 * Leaves receiver, sender and content null; only the status has a value.
	 */
	public ShortMessage() {
	}

	/**
	 * 短信实体
	 * 
	 * @param receiverNumber
	 *            接收者号码
	 * @param senderName
	 *            发送者名称
	 * @param content
	 *            短信内容
	 */
	public ShortMessage(String receiverNumber, String senderName, String content) {
		this.receiverNumber = receiverNumber;
		this.senderName = senderName;
		this.content = content;
	}

	public String getReceiverNumber() {
		return receiverNumber;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public MessageStatus getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(MessageStatus messageStatus) {
		this.messageStatus = messageStatus;
	}
}
