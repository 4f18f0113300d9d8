/*
 * Decodes image files into bitmaps, either at full size or subsampled by a power of two.
 */
package com.teldara.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PictureUtil {

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 按请求的宽高缩小读取 */
	public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while both halved sides still meet the request; for example, a
		// 4000x3000 file asked for at 1000x700 stops at 4, which gives 1000x750.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
