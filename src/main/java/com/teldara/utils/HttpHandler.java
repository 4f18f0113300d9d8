/*
 * Handler that shows a short Toast for every message whose what is not 200 and ignores 200,
 * leaving success handling to subclasses.
 */
package com.teldara.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 
 * @title HttpHandler.java 默认的http收发body
 */

public class HttpHandler extends Handler {

	Context context;

	protected String tag;

	public HttpHandler(Context context, String tag) {
		this.context = context;
		this.tag = tag;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what != 200) {
			// Unknown codes show the number itself, for example what -5 shows "-5".
			String msgText = msg.what + "";
			switch (msg.what) {
			case -100:
				msgText = "请设置ip地址";
				break;
			case -99:
				msgText = "连接超时";
				break;
			case -98:
				msgText = "网络异常";
				break;
			case -97:
				msgText = "没有相关数据";
			default:
				break;
			}
			Toast.makeText(context, msgText, Toast.LENGTH_SHORT).show();
		}
	}

}
