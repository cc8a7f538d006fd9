/*
 * Callback interface whose single method is handed one ShortMessage per call.
 */
package com.tellafen.sms;

public interface MessageNotification {
	void process(ShortMessage message);
}
