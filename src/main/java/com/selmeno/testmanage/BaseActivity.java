/*
 * Base activity that calls the subclass's dealloc once the framework's onDestroy has finished.
 */
package com.selmeno.testmanage;

import android.app.Activity;

/**
 * 体测页面基类：销毁时调用 dealloc 释放资源
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dealloc();
	}

	/** 释放页面持有的资源 */
	public abstract void dealloc();
}
