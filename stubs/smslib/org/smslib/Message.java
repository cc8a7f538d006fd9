/*
 * Stand-in for SMSLib, which Maven Central does not serve: only the members that this project
 * calls.
 */
package org.smslib;

public class Message {
	public enum MessageEncodings {
		ENCUCS2
	}
}
