package com.teldara.utils.cache.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

	/**
	 * The directory cacheDir on external storage, or the app's cache directory when that cannot
	 * be used.
	 */
	public static File getOwnCacheDirectory(Context context, String cacheDir) {
		return com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(context, cacheDir);
	}
}
