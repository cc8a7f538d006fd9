/*
 * Stand-in for SMSLib, which Maven Central does not serve: only the members that this project
 * calls.
 */
package org.smslib;

public class OutboundMessage extends Message {
	public enum MessageStatuses {
		UNSENT, SENT, FAILED
	}

	private String recipient;
	private String text;
	private MessageEncodings encoding;
	private MessageStatuses messageStatus = MessageStatuses.UNSENT;
	private String from;

	public OutboundMessage(String recipient, String text) {
		this.recipient = recipient;
		this.text = text;
	}

	public String getRecipient() {
		return recipient;
	}

	public String getText() {
		return text;
	}

	public MessageEncodings getEncoding() {
		return encoding;
	}

	public void setEncoding(MessageEncodings encoding) {
		this.encoding = encoding;
	}

	public MessageStatuses getMessageStatus() {
		return messageStatus;
	}

	/**
	 * The id of the gateway that sent the message.
	 */
	public String getFrom() {
		return from;
	}

	public String toString() {
		return "OutboundMessage to " + recipient + " [" + messageStatus + "]: " + text;
	}

	void sent(String gatewayId, boolean sent) {
		this.from = gatewayId;
		this.messageStatus = sent ? MessageStatuses.SENT : MessageStatuses.FAILED;
	}
}
