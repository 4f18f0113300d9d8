/*
 * Helpers for device storage and image files: checking free external space, reading files into
 * byte arrays or bitmaps, and deleting files or directory trees. Bitmap loading first reads only
 * the image bounds into a shared Options object, then tries decode targets in turn, each computing
 * its own inSampleSize from those bounds. Failed reads, decodes and deletes are caught and come
 * back as null, false or zero rather than exceptions.
 */
package com.selmeno.tiantianke.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileTools {

	public static boolean haveExterStorage() {
		// True only when more than 200 KB is free on mounted external storage.
		return isAvaiableSpace(200);
	}

	public static boolean isAvaiableSpace(int sizekb) {
		boolean ishasSpace = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Block count times block size gives bytes; dividing by 1024 gives KB, which is
			// compared strictly against sizekb, so an exact match counts as not enough.
			long availableSpare = (blocks * blockSize) / 1024;

			Log.d("剩余空间", "availableSpare = " + availableSpare);
			if (availableSpare > sizekb) {
				ishasSpace = true;
			}
		}
		return ishasSpace;
	}

	private static boolean delete(File f) {
		FileOutputStream osdel = null;
		try {
			f.delete();
			return true;
		} catch (Exception ioe) {
			return false;
		} finally {
			if (osdel != null) {
				try {
					osdel.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	public byte[] readFileTobyteArray(String path) {
		byte[] res = null;
		if (path == null) {
			return res;
		}

		File f = new File(path);
		if (!f.exists()) {
			return res;
		}
		FileInputStream is = null;
		try {
			is = new FileInputStream(f);
			// toByteArray closes the stream itself, and any read failure leaves res as null.
			res = toByteArray(is);
		} catch (Exception e) {

		} finally {
			try {
				is.close();
			} catch (Exception e1) {
			}
		}

		return res;

	}

	public static Bitmap readFileToBitmap(String path, boolean thunbnail,
			int widhtWish, int heightWish, boolean needOriginal) {
		Bitmap bitmap = null;
		if (path == null) {
			return bitmap;
		}
		File f = new File(path);
		boolean exists = f.exists();
		if (!exists) {
			return bitmap;
		}
		// A full-size decode is tried first when asked for; an OutOfMemoryError or a null result
		// falls through to the scaled decodes below.
		if (needOriginal) {
			try {
				bitmap = BitmapFactory.decodeFile(path);
				if (bitmap != null) {
					return bitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError error) {
				error.printStackTrace();
			}
		}
		Options opts = new Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight, which every
		// later readBitmap call reads to pick its sample size.
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;

		if (widhtWish > 0) {
			bitmap = readBitmap(path, opts, widhtWish, heightWish);
			if (bitmap != null) {
				return bitmap;
			}
		}
		if (!thunbnail) {
			if (widhtWish > 0) {
				// 让宽的图片 最多占屏幕380的宽度
				if (widhtWish > 380) {
					bitmap = readBitmap(path, opts, 384, 384);
				}
			}
		}
		// Last fallback targets 300x300, reached when earlier decodes were skipped or returned
		// null.
		if (bitmap == null) {
			bitmap = readBitmap(path, opts, 300, 300);
		}
		return bitmap;

	}

	private static Bitmap readBitmap(String path, Options opts, int x, int y) {
		Bitmap bitmap = null;
		// Overwrites inSampleSize on the shared opts each time, so one Options object serves every
		// attempt.
		opts.inSampleSize = computeSampleSize_XY(opts, x, y);
		try {
			bitmap = BitmapFactory.decodeFile(path, opts);
		} catch (Exception e) {
		} catch (OutOfMemoryError oom) {
		}
		return bitmap;
	}

	public static byte[] toByteArray(InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
		org.apache.http.util.ByteArrayBuffer buffer = new org.apache.http.util.ByteArrayBuffer(
				4096);
		try {
			byte[] tmp2 = new byte[4096];
			int l = -1;
			while ((l = is.read(tmp2)) != -1) {
				buffer.append(tmp2, 0, l);
			}
		} finally {
			// The caller's stream is always closed here, even when a read throws.
			is.close(); // 把流关闭
		}
		byte[] b = buffer.toByteArray();
		return b;
	}

	public static boolean removeFile(String delpath) {
		if (delpath == null) {
			return false;
		}
		File file = new File(delpath);
		if (file.exists()) {
			// A missing file counts as removed, so this returns true.
			return delete(file);
		} else
			return true;
	}

	public static boolean isAvaliableFile(String filepath) {
		if (filepath == null) {
			return false;
		}

		File f = new File(filepath);
		if (!f.exists()) {
			return false;
		}

		int availsize = 0;
		FileInputStream is = null;
		try {
			is = new FileInputStream(f);
			// A stream that cannot be opened or read leaves availsize at 0, so the file counts as
			// unavailable.
			availsize = is.available();
		} catch (Exception e) {

		} finally {
			try {
				is.close();
			} catch (Exception e1) {
			}
		}

		if (availsize > 0)
			return true;
		else
			return false;

	}

	public static boolean removeFiles(String delpath) {
		if (delpath == null) {
			return false;
		}
		File file = new File(delpath);
		if (file.exists()) {
			if (!file.isDirectory()) {
				file.delete();
			} else {
				if (!delpath.endsWith("/"))
					delpath += "/";
				String[] filelist = file.list();
				if (filelist == null) {
					return true;
				}
				// Children are removed depth first so each directory is empty before its own
				// delete.
				for (int i = 0; i < filelist.length; i++) {
					removeFiles(delpath + filelist[i]);
				}
				file.delete();
			}
		}
		return true;
	}

	private static int computeSampleSize_XY(Options options, int maxResolutionX,
			int maxResolutionY) {
		int maxNumOfPixels = maxResolutionX * maxResolutionY;
		// Example: a 300x300 target gives 90000 pixels and a minimum side of 150.
		int minSideLength = Math.min(maxResolutionX, maxResolutionY) / 2;
		return computeSampleSize(options, minSideLength, maxNumOfPixels);
	}

	private static int computeSampleSize(Options options, int minSideLength,
			int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);
		int roundedSize;
		// Small sizes round up to a power of two, larger ones up to a multiple of 8; an initial 6
		// becomes 8, an initial 13 becomes 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// Example: a 1200x900 image with 90000 pixels and side 150 gives lowerBound ceil(sqrt(12))
		// = 4 and upperBound min(8, 6) = 6; the code returns 6, later rounded to 8.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// A value of -1 disables that limit; with neither limit set, no downsampling is applied.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

}
