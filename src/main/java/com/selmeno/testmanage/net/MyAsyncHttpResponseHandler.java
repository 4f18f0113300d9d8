/*
 * Adds no behavior; the constructor only passes the context to the app handler it extends.
 */
package com.selmeno.testmanage.net;

import android.content.Context;

/**
 * 体测模块的请求回调，同 app 的 MyAsyncHttpResponseHandler（token 失效时自动重新登录）
 */
public class MyAsyncHttpResponseHandler extends com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler {

	public MyAsyncHttpResponseHandler(Context context) {
		super(context);
	}
}
