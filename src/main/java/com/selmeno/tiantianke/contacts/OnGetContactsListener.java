/*
 * Callback interface taking a status string and a result string.
 */
package com.selmeno.tiantianke.contacts;

public interface OnGetContactsListener {
	void callback(String status, String result);
}
