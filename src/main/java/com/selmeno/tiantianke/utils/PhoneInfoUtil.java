/*
 * Reads facts about the device through Android system services. checkConnection reports whether
 * there is an active network that is both connected and available. getMachineInfo collects build,
 * screen and telephony values into a map keyed by short names.
 */
package com.selmeno.tiantianke.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.util.HashMap;

public class PhoneInfoUtil {
	/**
	 * 判断有无网络连接
	 */
	public static boolean checkConnection(Context mContext) {
    	if(mContext == null){
    		return false;
    	}
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if(mNetworkInfo == null || !mNetworkInfo.isConnected()){
				return false;
			}
			return mNetworkInfo.isAvailable();	
		} catch (Exception e) {
		}
		return false;
    }
	
	/**获取手机设备的详细信息
	 * @return hashMap集合的手机设备信息
	 */
	public static HashMap<String, Object> getMachineInfo(Context mContext){
		HashMap<String, Object> hm=new HashMap<String, Object>();		
		TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		WindowManager mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		//手机产品信息
		hm.put("manufacturer", Build.MANUFACTURER);
		//手机型号
		hm.put("model", Build.MODEL);
		//SDK版本号
		hm.put("sdk", Build.VERSION.SDK);//版本号
		//系统版本
		hm.put("version", Build.VERSION.RELEASE);
		
		//屏幕高度
		hm.put("height", mWindowManager.getDefaultDisplay().getHeight());
		//屏幕宽度
		hm.put("width", mWindowManager.getDefaultDisplay().getWidth());
		
		// The telephony reads sit in one try block. If a call throws, for example a
		// SecurityException when the permission is missing, the keys already added stay and the
		// later ones are simply absent.
		try{
			//取出IMEI
			hm.put("imei", tm.getDeviceId());
			//取出手机号
			String line1Number = tm.getLine1Number();
			if(line1Number != null){
				// A number longer than 11 characters keeps only its last 11. For example, a
				// 13-character number with a two-digit prefix in front loses those first two
				// characters.
				hm.put("phonenum", line1Number.length() > 11 ? line1Number.substring(line1Number.length()-11) : line1Number);
			}
			//取出imsi
			String imsi=tm.getSubscriberId();
			// Only these subscriber-ID prefixes map to a carrier label, and any other prefix
			// leaves the imsi key unset. A null subscriber ID throws here and ends the telephony
			// block.
			if(imsi.startsWith("46000") || imsi.startsWith("46002")){
				hm.put("imsi", "中国移动");
			}else if(imsi.startsWith("46001")){
				hm.put("imsi", "中国联通");
			}else if(imsi.startsWith("46003")){
				hm.put("imsi", "中国电信");
			}
		}catch(Exception e){
		}
		
		return hm;
	}
}
