/*
 * Reads app, device and network details from Android system services and from build constants,
 * plus the screen size in pixels. Each method is independent and keeps no state between calls.
 */
package com.teldara.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息，随每个请求上报。context 为 null 或没有权限时返回空串（尺寸为 0）。
 */
public class PhoneUtil {

	public static String getVerName(Context context) {
		if (context == null) {
			return "";
		}
		try {
			// Flags 0 asks for no extra package data; any failure, such as the package not being
			// found, becomes an empty string.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** IMEI，拿不到时用 ANDROID_ID */
	public static String getDeviceID(Context context) {
		if (context == null) {
			return "";
		}
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission this throws SecurityException, and where no id is
			// available it returns null; both cases fall back to ANDROID_ID below.
			id = tm.getDeviceId();
		} catch (SecurityException e) {
		}
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	public static String getMac(Context context) {
		if (context == null) {
			return "";
		}
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Any exception, including a missing permission, gives an empty string.
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** 网络类型，如 WIFI、MOBILE */
	public static String getNetWork(Context context) {
		if (context == null) {
			return "";
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// With no active network the info is null, which gives an empty string.
			return info == null ? "" : info.getTypeName();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getBrandModel(Context context) {
		// Ignores the context; the result is never empty, because it always contains the space
		// between brand and model.
		return Build.BRAND + " " + Build.MODEL;
	}

	public static String getPhoneVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static int getScreenHeight(Context context) {
		return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
	}
}
