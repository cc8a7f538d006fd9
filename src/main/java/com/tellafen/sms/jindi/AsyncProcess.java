/*
 * Prints a message's sender, receiver, content and send status to standard output;
 * JindiSmsProvider calls it on its sender thread after each asynchronous send.
 */
package com.tellafen.sms.jindi;

import com.tellafen.sms.MessageNotification;
import com.tellafen.sms.ShortMessage;

/**
 * 异步发送短信后的通知：打印短信及其状态
 *
 */
public class AsyncProcess implements MessageNotification {
	@Override
	public void process(ShortMessage msg) {
		System.out.println("MessageNotification: ");
		System.out.println("From: " + msg.getSenderName());
		System.out.println("ReceiverNumber: " + msg.getReceiverNumber());
		System.out.println("Content: " + msg.getContent());
		// SENT prints as "sent".
		System.out.println("Send: " + msg.getMessageStatus().toString().toLowerCase());
	}
}
