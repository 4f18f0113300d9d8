/*
 * Base for this app's activities. onCreate hides the title bar, asks the subclass for its layout,
 * registers with the application object, opens the private "app_set" preferences and a progress
 * dialog, then calls findViews and initView in that order. Resume and pause are reported to the
 * Umeng analytics agent, and onDestroy unregisters the activity.
 */
package com.teldara.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {

	/**当前类名*/
	protected String TAG = "BaseActivity";

	/**app全局变量*/
	protected BaseApplication myApp;
	
	/** Activity上下文 **/
	protected BaseActivity mContext;

	/**存取基本设置的接口*/
	protected SharedPreferences preferences;
	
	protected ProgressDialog pg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView();
		TAG = getClass().getName();
		
		mContext = this;
		
		myApp = (BaseApplication) getApplicationContext();
		
		// Paired with removeActivity in onDestroy, so the application only tracks live activities.
		myApp.addActivity(this);
		
		preferences = getSharedPreferences("app_set", Activity.MODE_PRIVATE);//得到xml表单
		
		pg = new ProgressDialog(mContext);
		
		findViews();
		initView();
	}
	
	/**
	 * 提供基本设置的接口
	 */
	public SharedPreferences getSetPreferences(){
		return preferences;
	}
	
	@Override  
    protected void onResume() {  
          
        super.onResume();  
        MobclickAgent.onResume(mContext);
    }  
    @Override  
    protected void onPause() {  
          
        super.onPause();  
        MobclickAgent.onPause(mContext);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myApp.removeActivity(this);
	}

	/**
	 * 设置layout
	 */
	protected abstract void setContentView();

	/**
	 * 获得布局文件中的控件
	 */
	protected abstract void findViews();

	/**
	 * 初始化控件
	 */
	protected abstract void initView();

}
