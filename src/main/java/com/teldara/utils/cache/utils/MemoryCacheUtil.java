package com.teldara.utils.cache.utils;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class MemoryCacheUtil {

	/**
	 * Memory cache key of a uri: the uri itself, or uri_WxH for a given size.
	 */
	public static String generateKey(String imageUri, ImageSize targetSize) {
		return targetSize == null ? imageUri : MemoryCacheUtils.generateKey(imageUri, targetSize);
	}
}
