/*
 * displayImage and loadImage check the memory cache synchronously and post a LoadTask to
 * AsyncTaskPool only on a miss. LoadTask resolves the uri to a file: a local path, a disc-cache
 * hit, or a new download to a temporary file that is then stored in the disc cache. It decodes
 * that file to the target size with decode and caches the bitmap under the key getFromMemory
 * reads. mViewUris links each view to its newest uri, so a late result from an older request never
 * overwrites the view.
 */
package com.teldara.utils.cache.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.teldara.utils.cache.EagleUtils;
import com.teldara.utils.cache.asynctask.AsyncTaskEntry;
import com.teldara.utils.cache.asynctask.AsyncTaskFailReason;
import com.teldara.utils.cache.asynctask.AsyncTaskListener;
import com.teldara.utils.cache.asynctask.AsyncTaskPool;
import com.teldara.utils.cache.disc.DiscCacheAware;
import com.teldara.utils.cache.utils.MemoryCacheUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by the caches of the given option: memory cache, then disc cache, then the network
 * (http/https) or a local file ("file:" uri or path). Loading runs on AsyncTaskPool; the listener
 * is called there, the ImageView is set on the main thread.
 */
public class ImageLoader {

	/**
	 * Created lazily; getInstance is synchronized so that two threads cannot each create an
	 * instance.
	 */
	private static ImageLoader sInstance;

	/**
	 * Bound to the main looper, so posted runnables touch views on the UI thread even though loads
	 * complete on pool threads.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** The uri each view was given last: a load of an older uri leaves the view alone. */
	private final Map<ImageView, String> mViewUris = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static synchronized ImageLoader getInstance() {
		if (sInstance == null) {
			sInstance = new ImageLoader();
		}
		return sInstance;
	}

	protected ImageLoader() {
	}

	public void displayImage(String uri, ImageView imageView, ImageCacheOption option) {
		displayImage(uri, imageView, option, null);
	}

	/**
	 * Call on the main thread.
	 */
	public void displayImage(final String uri, final ImageView imageView,
			final ImageCacheOption option, final AsyncTaskListener<Bitmap> listener) {
		// An empty or null uri removes the view's mapping, so a load still running for it cannot
		// draw later, and completion is reported with null at once.
		if (TextUtils.isEmpty(uri)) {
			mViewUris.remove(imageView);
			if (option.isShowImageForEmptyUri()) {
				imageView.setImageResource(option.getImageForEmptyUri());
			} else {
				imageView.setImageDrawable(null);
			}
			if (listener != null) {
				listener.onAsyncTaskStart();
				listener.onAsyncTaskComplete(null);
			}
			return;
		}
		// Recorded before the cache check, so any older load still running for this view finds a
		// different uri and skips drawing.
		mViewUris.put(imageView, uri);
		Bitmap bitmap = getFromMemory(uri, option);
		if (bitmap != null) {
			option.getDisplayer().display(bitmap, imageView);
			if (listener != null) {
				listener.onAsyncTaskStart();
				listener.onAsyncTaskComplete(bitmap);
			}
			return;
		}
		// On a miss the stub takes precedence over resetting; with neither option set, the
		// previous image stays until the load ends.
		if (option.isShowStubImage()) {
			imageView.setImageResource(option.getStubImage());
		} else if (option.isResetViewBeforeLoading()) {
			imageView.setImageDrawable(null);
		}
		// Passes the view's current size, which is 0 before layout; LoadTask then falls back to
		// the option's size or the screen's.
		AsyncTaskPool.getInstance().postAsyncTask(new LoadTask(uri, option, imageView.getWidth(),
				imageView.getHeight(), new AsyncTaskListener<Bitmap>() {

					@Override
					public void onAsyncTaskStart() {
						if (listener != null) {
							listener.onAsyncTaskStart();
						}
					}

					@Override
					public void onAsyncTaskProgress(int percent) {
						if (listener != null) {
							listener.onAsyncTaskProgress(percent);
						}
					}

					@Override
					public void onAsyncTaskFailed(AsyncTaskFailReason failReason) {
						// The stub image set above stays.
						if (listener != null) {
							listener.onAsyncTaskFailed(failReason);
						}
					}

					@Override
					public void onAsyncTaskComplete(final Bitmap bitmap) {
						// Only the display is posted to the main thread; the listener below is
						// called directly on the pool thread, possibly before the view is set.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Example: a reused list row asked first for A and then for B; A's
								// late result finds B mapped to the view and is not shown.
								if (uri.equals(mViewUris.get(imageView))) {
									option.getDisplayer().display(bitmap, imageView);
								}
							}
						});
						if (listener != null) {
							listener.onAsyncTaskComplete(bitmap);
						}
					}

					@Override
					public void onAsyncTaskCancelled() {
						if (listener != null) {
							listener.onAsyncTaskCancelled();
						}
					}
				}));
	}

	/**
	 * Loads the bitmap without a view; the listener gets it.
	 */
	public void loadImage(String uri, ImageCacheOption option, AsyncTaskListener<Bitmap> listener) {
		// The listener must be non-null, because the cache-hit path calls it without a check; a
		// null uri misses here and LoadTask then fails with an IOException.
		Bitmap bitmap = getFromMemory(uri, option);
		if (bitmap != null) {
			listener.onAsyncTaskStart();
			listener.onAsyncTaskComplete(bitmap);
			return;
		}
		AsyncTaskPool.getInstance().postAsyncTask(new LoadTask(uri, option, 0, 0, listener));
	}

	private static Bitmap getFromMemory(String uri, ImageCacheOption option) {
		// A null uri, or a memory cache that is disabled or absent, counts as a miss; the key is
		// built from the uri alone, the same key LoadTask.execute stores under.
		if (uri == null || !option.isCacheInMemory() || option.getMemoryCache() == null) {
			return null;
		}
		return option.getMemoryCache().get(MemoryCacheUtil.generateKey(uri, null));
	}

	/**
	 * Decodes the file with the option's bitmap config, sampled or scaled to width x height (0: no
	 * limit) by its ImageScaleType, never above the GPU's texture size.
	 */
	private static Bitmap decode(File file, int width, int height, ImageCacheOption option)
			throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions; a non-positive size means the file could not
		// be read as an image.
		opts.inJustDecodeBounds = true;
		decodeFile(file, opts);
		int sw = opts.outWidth;
		int sh = opts.outHeight;
		if (sw <= 0 || sh <= 0) {
			return null;
		}
		int max = EagleUtils.MAX_TEXTURE_SIZE;
		// A non-positive requested side means no limit, so that side's target becomes the texture
		// size.
		int tw = width > 0 ? Math.min(width, max) : max;
		int th = height > 0 ? Math.min(height, max) : max;
		ImageScaleType type = option.getImageScaleType();
		int scale = 1;
		// Power-of-2 mode doubles while the halved image still covers the target; 3000x2000 into
		// 400x300 gives 4 (750x500).
		if (type == ImageScaleType.IN_SAMPLE_POWER_OF_2) {
			while (sw / (scale * 2) >= tw && sh / (scale * 2) >= th) {
				scale *= 2;
			}
		} else {
			// Other modes take the smaller whole ratio as the sample size, which BitmapFactory may
			// round down to a power of 2; 3000x2000 into 400x300 gives min(7, 6) = 6.
			scale = Math.max(1, Math.min(sw / tw, sh / th));
		}
		// Applies to every scale type and can push the sample past what the target asked for, so
		// that neither decoded side exceeds MAX_TEXTURE_SIZE.
		while (sw / scale > max || sh / scale > max) {
			scale *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = scale;
		opts.inPreferredConfig = option.getBitmapConfig();
		Bitmap bitmap = decodeFile(file, opts);
		// Exact scaling needs both requested sides and keeps the aspect ratio. EXACTLY fits inside
		// the target and EXACTLY_STRETCHED covers it: for 750x500 into 400x300 the factors are
		// 0.533 and 0.6, giving 400x267 and 450x300 respectively.
		if (bitmap != null && width > 0 && height > 0
				&& (type == ImageScaleType.EXACTLY || type == ImageScaleType.EXACTLY_STRETCHED)) {
			float fw = (float) tw / bitmap.getWidth();
			float fh = (float) th / bitmap.getHeight();
			float f = type == ImageScaleType.EXACTLY ? Math.min(fw, fh) : Math.max(fw, fh);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * f)),
					Math.max(1, Math.round(bitmap.getHeight() * f)), true);
			// createScaledBitmap can return the same object when the size is unchanged, and
			// recycling it would then destroy the result.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	private static Bitmap decodeFile(File file, BitmapFactory.Options opts) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	private static class LoadTask extends AsyncTaskEntry<Bitmap> {

		private final String uri;
		private final ImageCacheOption option;
		private final int viewWidth;
		private final int viewHeight;

		LoadTask(String uri, ImageCacheOption option, int viewWidth, int viewHeight,
				AsyncTaskListener<Bitmap> listener) {
			this.uri = uri;
			this.option = option;
			this.viewWidth = viewWidth;
			this.viewHeight = viewHeight;
			this.listener = listener;
		}

		@Override
		public int getAsyncTaskExecuteKey() {
			// Derived from the uri's hash, so loads of the same uri share one key; a null uri maps
			// to 0.
			return uri == null ? 0 : uri.hashCode();
		}

		@Override
		public Bitmap execute() throws Exception {
			if (option.isDelayBeforeLoading()) {
				Thread.sleep(option.getDelayBeforeLoading());
			}
			if (TextUtils.isEmpty(uri)) {
				throw new IOException("Empty image uri");
			}
			// Checked again because another task may have cached this uri while this one waited in
			// the queue.
			Bitmap bitmap = getFromMemory(uri, option);
			if (bitmap != null) {
				return bitmap;
			}
			String path = uri.replaceFirst("^file:(//)?", "");
			DiscCacheAware disc = option.isCacheOnDisc() ? option.getDiscCache() : null;
			File file;
			File temp = null;
			if (!path.startsWith("http://") && !path.startsWith("https://")) {
				file = new File(path);
			} else if (disc != null && disc.get(uri).exists()) {
				file = disc.get(uri);
			} else {
				// With a disc cache, the download goes next to the cache file with a ".tmp"
				// suffix, so a half-written file is never found by the exists() check above.
				temp = disc != null ? new File(disc.get(uri).getPath() + ".tmp") : File
						.createTempFile("img", ".tmp");
				try {
					download(temp);
					checkTaskIsInterrupted();
				} catch (Exception e) {
					temp.delete();
					throw e;
				}
				if (disc != null) {
					storeOnDisc(disc, temp);
					// Nulled so that the finally below does not delete the file just handed to the
					// disc cache.
					temp = null;
					file = disc.get(uri);
				} else {
					file = temp;
				}
			}
			// Target size: the view's, else the option's, else the screen's.
			int width = viewWidth > 0 ? viewWidth : option.maxImageWidthForMemoryCache > 0
					? option.maxImageWidthForMemoryCache : EagleUtils.getScreenWidth();
			int height = viewHeight > 0 ? viewHeight : option.maxImageHeightForMemoryCache > 0
					? option.maxImageHeightForMemoryCache : EagleUtils.getScreenHeight();
			try {
				bitmap = decode(file, width, height, option);
			} finally {
				if (temp != null) {
					temp.delete();
				}
			}
			if (bitmap == null) {
				throw new IOException("Cannot decode image " + uri);
			}
			if (option.isCacheInMemory() && option.getMemoryCache() != null) {
				// Cached at the size decoded for this request; a later request for a larger view
				// gets this same bitmap.
				option.getMemoryCache().put(MemoryCacheUtil.generateKey(uri, null), bitmap);
			}
			return bitmap;
		}

		private void download(File target) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(20000);
			try {
				// Any status of 300 or above fails; redirects that HttpURLConnection follows by
				// itself never reach this check.
				if (conn.getResponseCode() >= 300) {
					throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
				}
				int total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buf = new byte[8192];
					long done = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						// Progress is reported only when the length is known: 4096 of 16384 bytes
						// reports 25, and done being a long keeps done * 100 from overflowing.
						if (total > 0) {
							updateExecuteProgress((int) (done * 100 / total));
						}
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		}

		/**
		 * With a disc size limit in the option the file is first re-encoded at that size.
		 */
		private void storeOnDisc(DiscCacheAware disc, File file) throws IOException {
			if (option.maxImageWidthForDiscCache > 0 || option.maxImageHeightForDiscCache > 0) {
				Bitmap small = decode(file, option.maxImageWidthForDiscCache,
						option.maxImageHeightForDiscCache, option);
				if (small != null) {
					OutputStream out = new FileOutputStream(file);
					try {
						small.compress(option.imageCompressFormatForDiscCache,
								option.imageQualityForDiscCache, out);
					} finally {
						out.close();
					}
					small.recycle();
				}
			}
			// Called in every case; with no limits, or when decode returns null, the file is
			// passed on as downloaded.
			disc.put(uri, file);
		}
	}
}
