/*
 * Reports whether a network connection is available, delegating to a shared phone-info helper.
 */
package com.teldara.utils;

import android.content.Context;

import com.selmeno.tiantianke.utils.PhoneInfoUtil;

public class NetUtil {

	/** 网络是否可用（不提示用户） */
	public static boolean detectAvailable(Context context) {
		return PhoneInfoUtil.checkConnection(context);
	}
}
