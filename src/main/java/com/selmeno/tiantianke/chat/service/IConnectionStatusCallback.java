/*
 * Callback for reporting a connection state code and its reason.
 */
package com.selmeno.tiantianke.chat.service;

public interface IConnectionStatusCallback {
	public void connectionStatusChanged(int connectedState, String reason);
}
