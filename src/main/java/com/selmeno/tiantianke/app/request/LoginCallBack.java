/*
 * Receives a login outcome: true once user data is stored, otherwise false.
 */
package com.selmeno.tiantianke.app.request;

public interface LoginCallBack {
	public void loginSucces(boolean isLoginSuc);
}
