/*
 * Prepares photos for sending: processImage reads only the bounds first, picks a power-of-two
 * sample so the longer side fits maxSide, decodes at that sample and writes a JPEG under ROOT_DIR.
 * File names come from generateFilePath. isImageOk and copyFile are standalone checks and copies.
 */
package com.selmeno.tiantianke.chat.ui.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.utils.Methods;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photos to send: scaled copies kept under the chat image folder.
 */
public class UploadImageUtil {
	/**
	 * Computed once when the class loads, from the external storage root plus the chat image
	 * folder.
	 */
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ MyContants.CHAT_IMAGE;

	/** A new file name under ROOT_DIR. */
	public static String generateFilePath() {
		// Called on every request, and its result is not checked.
		new File(ROOT_DIR).mkdirs();
		// Named by the millisecond, so two calls within the same millisecond return the same path.
		return ROOT_DIR + "/" + System.currentTimeMillis() + ".jpg";
	}

	/** A JPEG copy whose longer side is at most maxSide; null when the image can't be read. */
	public static String processImage(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// A bounds-only decode gives the size without allocating pixels; a file that does not
		// decode leaves no positive size and returns null.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample until the longer side fits. For example, 4000x3000 with maxSide 1024
		// tests 4000, then 2000, then 1000, giving a sample of 4.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		// New options so inJustDecodeBounds is false for the real decode.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		String out = generateFilePath();
		try {
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			fos.close();
		} catch (IOException e) {
			return null;
		} finally {
			// Frees the bitmap's pixels whether writing succeeded or not; the output file is not
			// deleted on failure.
			bitmap.recycle();
		}
		return out;
	}

	/** True when the file decodes as an image. */
	public static boolean isImageOk(String path) {
		if (path == null) {
			return false;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts.outWidth > 0 && opts.outHeight > 0;
	}

	public static boolean copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// Closing here lets a failed flush return false; closeQuietly then only repeats the
			// close.
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			Methods.closeQuietly(in);
			Methods.closeQuietly(out);
		}
	}
}
