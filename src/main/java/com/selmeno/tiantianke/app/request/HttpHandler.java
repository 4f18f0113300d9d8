/*
 * Shows a short toast for any message whose what code is not 200. It maps -97 to "no related
 * data", -98 to "network error", -99 to "connection timeout" and -100 to "please set the IP
 * address", and shows any other code as its number.
 */
package com.selmeno.tiantianke.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class HttpHandler extends Handler {
	Context context;
	protected String tag;

	public HttpHandler(Context context, String tag) {
		super();
		this.context = context;
		this.tag = tag;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what != 200) {
			String errorMsg = msg.what + "";
			switch (msg.what) {
			case -97:
				errorMsg = "没有相关数据";
				break;
			case -98:
				errorMsg = "网络异常";
				break;
			case -99:
				errorMsg = "连接超时";
				break;
			case -100:
				errorMsg = "请设置ip地址";
				break;
			default:
				break;
			}
			Toast.makeText(context, errorMsg, 0).show();
		}
	}
	
	
}
