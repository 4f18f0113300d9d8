/*
 * Checked exception whose message is the code and text joined as "code:message", optionally
 * keeping a cause.
 */
package com.teldara.log;

public class ErrorCodeException extends Exception {
	private static final long serialVersionUID = 1L;

	public ErrorCodeException(String code, String messgae) {
		super(code + ":" + messgae);
	}

	public ErrorCodeException(String code, String messgae, Throwable thr) {
		super(code + ":" + messgae, thr);
	}
}
