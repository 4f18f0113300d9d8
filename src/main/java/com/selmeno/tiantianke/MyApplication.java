/*
 * Application subclass that sets up process-wide services once at startup: the Baidu map SDK, the
 * stored user info and the image-loading helpers. It keeps static references to itself and to a
 * Handler, so other code can reach a Context and post work without holding an Activity. The
 * constructor creates the Handler on the thread that builds the application, so
 * getApplicationHandler normally just returns that instance.
 */
package com.selmeno.tiantianke;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.teldara.activity.BaseApplication;
import com.teldara.utils.cache.ImageLoaderUtils;

public class MyApplication extends BaseApplication {

	/**
	 * Set in onCreate, so getContext returns null if it is called before the application has been
	 * created.
	 */
	private static Context mContext;

	// 全局handler
	private static Handler mApplicationHandler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the initializers below, so any code they reach can already use
		// getContext.
		mContext = this;
		SDKInitializer.initialize(this);
		UserInfo.getInstance().init(this);
		ImageLoaderUtils.getInstance().init(this);

		// 图片加载配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPoolSize(5)
				.threadPriority(
						Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Applies the loader settings: five threads at priority 3 (NORM_PRIORITY 5 minus 2), one
		// cached bitmap size per URI, MD5-hashed disk cache file names, and LIFO order so the most
		// recently requested image loads first.
		ImageLoader.getInstance().init(config);
	}

	public static MyApplication getContext() {
		return (MyApplication) mContext;
	}

	/**
	 * The framework constructs the application on the main thread, so the Handler created here is
	 * bound to the main Looper.
	 */
	public MyApplication() {
		if (mApplicationHandler == null)
			mApplicationHandler = new Handler();
	}

	/**
	 * Returns the shared Handler; the fallback branch runs only if the constructor never created
	 * one, and it prepares a Looper on the calling thread before creating the Handler.
	 */
	public static Handler getApplicationHandler() {
		if (mApplicationHandler == null) {
			Looper.prepare();
			mApplicationHandler = new Handler();
			Looper.loop();
		}
		return mApplicationHandler;
	}
}
