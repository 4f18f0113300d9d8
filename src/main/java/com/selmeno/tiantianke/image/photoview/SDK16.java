/*
 * Calls View.postOnAnimation, which needs API level 16, from a TargetApi-annotated static helper.
 */
package com.selmeno.tiantianke.image.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * 在SDK16或者以上的设备上，才能执行以下代码
 *
 */
@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
