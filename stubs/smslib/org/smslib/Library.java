/*
 * Stand-in for SMSLib, which Maven Central does not serve: only the members that this project
 * calls, driving a GSM modem with AT commands over gnu.io.
 */
package org.smslib;

public class Library {
	public static String getLibraryDescription() {
		return "SMSLib stand-in: a GSM modem driven with AT commands over gnu.io";
	}

	public static String getLibraryVersion() {
		return "0.1";
	}
}
