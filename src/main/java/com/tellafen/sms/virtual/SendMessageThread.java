/*
 * Background worker for VirtualSmsProvider: while the provider is STARTED it takes queued
 * messages, sends each, marks it SENT or FAILED and passes it to the provider's notification.
 */
package com.tellafen.sms.virtual;

import com.tellafen.sms.MessageStatus;
import com.tellafen.sms.ShortMessage;
import com.tellafen.sms.SmsStatus;

class SendMessageThread extends Thread {
	private VirtualSmsProvider provider;

	public SendMessageThread(VirtualSmsProvider provider) {
		this.provider = provider;
	}

	public void run() {
		System.out.println("SendMessageThread has started");
		while (this.provider.getStatus() == SmsStatus.STARTED) {
			try {
				// Blocks while the queue is empty; stop interrupts it, the exception is printed,
				// and the loop then sees the changed status and ends.
				ShortMessage sm = this.provider.getMessageQueue().take();
				
				Boolean b = this.provider.sendMessage(sm);
				sm.setMessageStatus(b ? MessageStatus.SENT:MessageStatus.FAILED);
			
				this.provider.getMessageNotification().process(sm);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		System.out.println("SendMessageThread has stoped");
	}
}
