/*
 * Static helpers. Most of them forward to Methods, PhoneInfoUtil or FileTools. Done here are a
 * mount check for external storage, cutting a string at a separator, a GPS check that shows a
 * toast, and saving a bitmap as a JPEG file.
 */
package com.selmeno.tiantianke.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 常用方法；提示、位图、键盘的做法见 Methods */
public class CommonUtils {

	public static void showToast(String content, int len) {
		Methods.showToast(content, len);
	}

	public static void showToast(int contentID, int len) {
		Methods.showToast(contentID, len);
	}

	public static void recycleBitmap(Bitmap bitmap) {
		Methods.recycleBitmap(bitmap);
	}

	public static void hideSoftKeyBoard(Context context, View view) {
		// The context argument is unused; only the view is passed on.
		Methods.hideSoftKeyboard(view);
	}

	/** 是否联网（不提示） */
	public static boolean checkNetConnection(Context context) {
		return PhoneInfoUtil.checkConnection(context);
	}

	public static boolean isSDCardExist() {
		// Only a writable mount counts; a read-only mount gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isHasEnoughSpace() {
		return FileTools.haveExterStorage();
	}

	/** "123@host" 取 "@" 之前的部分；没有该字符时原样返回 */
	public static String subStringByChar(String str, String ch) {
		// Cuts at the first match, so ("ab-cd-ef", "-") returns "ab".
		int index = str.indexOf(ch);
		return index < 0 ? str : str.substring(0, index);
	}

	/** GPS 未打开时提示并返回 false */
	public static boolean checkGpsSetting(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		}
		// The toast is already shown here, so callers only need to act on the false result.
		Toast.makeText(context, "请先打开GPS", Toast.LENGTH_SHORT).show();
		return false;
	}

	/** 存为 SD 卡 ttk/image 下的 jpg，返回路径；失败返回 null */
	public static String savePhoto(Context context, Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "ttk/image");
		dir.mkdirs();
		// A millisecond timestamp names each photo, and it is compressed as JPEG at quality 90.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
