package com.teldara.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * 
 * @title SDCardUtil.java sdcard相关的一些常用方法
 */

@SuppressWarnings("deprecation")
public class SDCardUtil {

	/** 判断sdcard是否可用 */
	public static boolean detectAvailable() {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = Environment
					.getExternalStorageDirectory().canWrite();
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = false;
		} else {
			// Something else is wrong. It may be one of many other
			// states, but all we need to know is we can neither read nor write
			mExternalStorageAvailable = false;
		}
		return mExternalStorageAvailable;
	}

	/**
	 * 
	 * 检测存储器空间 比较容量
	 * 
	 * @param unUsedSpace
	 *            未用空间容量
	 * @param path
	 *            检测的路径
	 * @return true:可以写入，false:空间不足
	 */
	public static boolean detectStorage(int unUsedSpace, String path) {
		if (unUsedSpace > 0 && StringUtil.isNotNull(path)) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				StatFs statfs = new StatFs(path);
				long nBlocSize = statfs.getBlockSize();
				long nAvailaBlock = statfs.getAvailableBlocks();
				long nSDFreeSize = nAvailaBlock * nBlocSize / 1024 / 1024;
				if (nSDFreeSize > unUsedSpace) {
					// 还存在未用空间 可以写入
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取存储器空间的剩余量
	 * 
	 * @param path
	 *            检测的路径
	 * @return 存储剩余空间 MB
	 */
	public static long getStorage(String path) {
		long returnId = 0;
		if (StringUtil.isNotNull(path)) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				StatFs statfs = new StatFs(path);
				long nBlocSize = statfs.getBlockSize();
				long nAvailaBlock = statfs.getAvailableBlocks();
				long nSDFreeSize = nAvailaBlock * nBlocSize / 1024 / 1024;
				returnId = nSDFreeSize;
			}
		}
		return returnId;
	}
}
