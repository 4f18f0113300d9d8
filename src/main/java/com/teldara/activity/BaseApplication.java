/*
 * Application class that stores itself in a static field in onCreate. After startup getmContext
 * returns it from anywhere; before onCreate it returns null. It also keeps a list of activities
 * that callers add and remove.
 */
package com.teldara.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {

	private static Context mContext;

	/** 打开过的Activity */
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
	}

	public static Context getmContext() {
		return mContext;
	}

	public void addActivity(Activity activity) {
		// Duplicates are allowed; removeActivity deletes only the first matching entry.
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}
}
