/*
 * Stand-in for SMSLib, which Maven Central does not serve: only the members that this project
 * calls.
 */
package org.smslib;

public interface IOutboundMessageNotification {
	void process(String gatewayId, OutboundMessage msg);
}
