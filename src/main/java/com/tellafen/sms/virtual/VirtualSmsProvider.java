/*
 * Simulated SMS provider that writes each message to a text file instead of using a modem. start
 * parses location and imitation from a key=value config, then moves the status from STOPED through
 * STARTING to STARTED and starts a SendMessageThread. sendMessageAsync only queues, and that
 * thread drains the queue through sendMessage and reports to the notification. All status changes
 * go through lock, and with imitation on every start, stop and send sleeps for a fixed time.
 */
package com.tellafen.sms.virtual;

import com.tellafen.sms.MessageNotification;
import com.tellafen.sms.MessageStatus;
import com.tellafen.sms.ShortMessage;
import com.tellafen.sms.SmsDeviceStatus;
import com.tellafen.sms.SmsException;
import com.tellafen.sms.SmsProvider;
import com.tellafen.sms.SmsStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class VirtualSmsProvider implements SmsProvider {
	private String location;
	private boolean imitation;
	private SmsStatus status;
	/**
	 * Guards status transitions, so start, stop and the status checks in the send methods cannot
	 * interleave.
	 */
	private Object lock = new Object();
	private BlockingQueue<ShortMessage> messageQueue = 
			new LinkedBlockingQueue<ShortMessage>();
	private Thread sendMessageThread;
	private MessageNotification messageNotification;
	private boolean debug = false;
	/**
	 * Delays in milliseconds, applied only when imitation is true.
	 */
	private static final int START_WAIT = 10000;
	private static final int STOP_WAIT = 5000;
	private static final int SEND_WAIT = 5000;
	
	public MessageNotification getMessageNotification() {
		return messageNotification;
	}
	
	public BlockingQueue<ShortMessage> getMessageQueue() {
		return this.messageQueue;
	}
	
	public VirtualSmsProvider() {
		this.status = SmsStatus.STOPED;
	}	

	@Override
	public void start(String config, MessageNotification notification) {
		// Example: "location=d:\mail\;imitation=true" gives location d:\mail\ and imitation true.
		// Tokens that do not split into exactly two parts, such as "a=b=c", and unknown keys are
		// ignored; a key that is absent leaves the value from an earlier start.
		StringTokenizer st = new StringTokenizer(config.trim(),";");
		while (st.hasMoreTokens()) { 
			String t = st.nextToken().trim();
			String[] p = t.split("=");
			if (p.length==2) { 
				
				String key = p[0].trim();
				String value = p[1].trim();

				if (key.equals("location")) { 
					this.location = value;
					continue;
				} 
				if (key.equals("imitation")) { 
					this.imitation = Boolean.parseBoolean(value);
					continue;
				}
			}
		}
		this.messageNotification = notification;
		this.startService();
	}

	@Override
	public void stop() {
		synchronized (lock) {
			// Stop acts only from STARTED, so a second call is ignored; setting STOPING first
			// makes send calls fail and the worker loop end.
			if (this.status == SmsStatus.STARTED) {
				this.status = SmsStatus.STOPING;
				
				if (debug)
					System.out.println("Virtual SMS Service is stopping");
				this.imitationWait(STOP_WAIT);
				
				try {
					// Waits at most one second; a worker still blocked in take on an empty queue
					// never rechecks the status, so it is interrupted.
					this.sendMessageThread.join(1000);
				} catch (Exception e) {
					;
				}
				if (this.sendMessageThread.isAlive()) 
					this.sendMessageThread.interrupt();
				
				this.status = SmsStatus.STOPED;
				if (debug)
					System.out.println("Virtual SMS Service has stopped");
			}
		}
	}

	@Override
	public SmsStatus getStatus() {
		return this.status;
	}
	
	@Override
	public Boolean sendMessage(ShortMessage message) {

		synchronized (lock) {
			if (this.status != SmsStatus.STARTED) return false;
		}
		// The imitation delay runs outside the lock, so a send in progress does not hold up stop
		// or other callers.
		this.imitationWait(SEND_WAIT);
		
		// With no location, nothing is written and the send still counts as successful.
		if (this.location != null && this.location.length()!=0) {
			String filename = this.location;
			if(!filename.endsWith(File.separator)) { 
				filename += File.separator;
			}
			// Example: location d:\mail on Windows becomes d:\mail\sms\, and the file is
			// d:\mail\sms\<sender>_<receiver>.txt. mkdir creates only that last folder, so a
			// missing parent folder makes the send return false.
			filename += "sms" + File.separator;

			File smsF = new File(filename);
			if (!smsF.exists()) { 
				if(!smsF.mkdir()) {
					return false;
				}
			}
			
			filename += message.getSenderName() + "_" + 
					message.getReceiverNumber() + ".txt";
			
			PrintStream ps = null;
			try{
				String base = smsF.getCanonicalPath() + File.separator;
				// A sender name or number that makes the path resolve outside the sms folder, for
				// example one containing "..", returns false and writes nothing.
				if (!new File(filename).getCanonicalPath().startsWith(base)) {
					return false;
				}
				// An existing file for the same sender and receiver is overwritten, so only the
				// latest message per pair is kept.
				ps = new PrintStream(new FileOutputStream(filename));
	            ps.println("From: "+message.getSenderName());
	            ps.println("ReceiverNumber: "+message.getReceiverNumber());
	            ps.println("Content: "+message.getContent());
			}catch(Exception e) { 
				return false;
			} finally {
				if (ps!=null) {
					try{
						ps.close();
					}catch (Exception e) { 
						;
					}
				}
			}
		}

		return true;
	}

	@Override
	public void sendMessageAsync(ShortMessage message) throws SmsException {
		synchronized (lock) {
			if (this.status != SmsStatus.STARTED) 
				throw new SmsException("服务没有启动");
		}
		
		try {
			// The queue is unbounded, so put returns at once; the message is sent later by the
			// worker thread.
			this.messageQueue.put(message);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void startService() {
		synchronized (lock) {
			// Start acts only from STOPED; a call during STARTING or STOPING does nothing.
			if (this.status == SmsStatus.STARTED) return;
			
			if (this.status == SmsStatus.STOPED) {
				this.status = SmsStatus.STARTING;
				
				if (debug)
					System.out.println("Virtual SMS Service is starting");
				// Sleeps while holding the lock, so stop and the send status checks wait until
				// startup is finished.
				this.imitationWait(START_WAIT);
				
				// Status becomes STARTED before the worker starts, so the worker's loop condition
				// holds on its first check.
				this.status = SmsStatus.STARTED;
				
				this.sendMessageThread = 
						new SendMessageThread(this);
				this.sendMessageThread.start();
				
				if (debug) 
					System.out.println("Virtual SMS Service has started");
			}
		}
	}

	private void imitationWait (int time) {
		if(this.imitation) {
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
	}
	
	@Override
	public SmsDeviceStatus getDeviceStatus() {
		// Always reports a full signal level of 100, because there is no real device.
		SmsDeviceStatus status = new SmsDeviceStatus();
		try{
		    status.setSignalLevel(100);
		}catch(Exception e) { 
			;
		}
		return status;
	}
	
	public static void main(String[] args) throws Exception {
		VirtualSmsProvider vsp = new VirtualSmsProvider();
		MessageNotification n = new MessageNotification() { 
			@Override
			public void process(ShortMessage msg) {
				System.out.println("MessageNotification: ");
				System.out.println("From: "+msg.getSenderName());
		        System.out.println("ReceiverNumber: "+msg.getReceiverNumber());
		        System.out.println("Content: "+msg.getContent());
		        if (msg.getMessageStatus() == MessageStatus.UNSENT) { 
		        	System.out.println("Send: unsent");
		        } else if (msg.getMessageStatus() == MessageStatus.SENT) { 
		        	System.out.println("Send: sent");
		        } else { 
		        	System.out.println("Send: failed");
		        }
			}
		};
		// Demo: a blocking send, then a queued send whose result reaches n from the worker thread;
		// Enter stops the provider.
		vsp.start("location=d:\\mail\\;imitation=true", n);
		Boolean b = vsp.sendMessage(new ShortMessage("13000000000","echobf","Hello!!!"));
		System.out.println("send message "+(b?"success":"failed"));
		vsp.sendMessageAsync(new ShortMessage("13100000000","echobf","HeHe!!!"));
		System.out.println("Input a char to stop and exit");
		System.in.read();
		vsp.stop();
	}
	
	@Override
	public Boolean sendVCode(ShortMessage message) {
		// Verification codes follow the same file-writing path as normal messages.
		return this.sendMessage(message);
	}

	@Override
	public String getForbiddenWord(String content) {
		return "";
	}
}
