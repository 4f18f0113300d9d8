/*
 * Wraps a shared ImageLoader with preset display options for each kind of image: normal images,
 * shop images with rounded corners, large pictures, and avatars drawn as circles. Memory caches
 * are built when the class loads, but the disk caches, the four option sets and the inner loader
 * are set up only by init. init must therefore run before any display or load method, because
 * those methods dereference these fields. The CacheType maps and lookup methods give callers the
 * option set, memory cache or disk cache for a kind, so they can read cached bitmaps synchronously
 * or replace a cached file.
 */
package com.teldara.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.teldara.R;
import com.teldara.utils.cache.asynctask.AsyncTaskListener;
import com.teldara.utils.cache.asynctask.SimpleAsyncTaskListener;
import com.teldara.utils.cache.core.ImageCacheOption;
import com.teldara.utils.cache.core.ImageLoader;
import com.teldara.utils.cache.core.displayer.CircularBitmapDisplayer;
import com.teldara.utils.cache.core.displayer.RoundedBitmapDisplayer;
import com.teldara.utils.cache.disc.DiscCacheAware;
import com.teldara.utils.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.teldara.utils.cache.memory.MemoryCacheAware;
import com.teldara.utils.cache.memory.impl.LRULimitedMemoryCache;
import com.teldara.utils.cache.utils.MemoryCacheUtil;
import com.teldara.utils.cache.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * ImageLoader工具类的封装.
 */
public class ImageLoaderUtils {

	/**
	 * Selects one of three option, memory-cache and disk-cache sets; avatars have no value of
	 * their own and share the Normal caches.
	 */
	public enum CacheType
	{
		Normal,//默认的
		Shop,//店铺头像和头像用这个好了 
		BigImage//大图
	}
	
	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static ImageLoaderUtils sInstance = new ImageLoaderUtils();
	private static ImageLoader sInnerImageLoader;
	
	private static ImageCacheOption sDefaultImageOptions = null;
	private static ImageCacheOption sShopImageOptions = null;
	private static ImageCacheOption sBigImageOptions = null;
	private static ImageCacheOption sDefaultAvatarImageOptions = null;
	
	/**
	 * Limits are in bytes: 5 MB for normal images and avatars, 2 MB for shop images, 1 MB for
	 * large pictures. Each option set built in init points at one of these objects, so lookups
	 * through the map and through the options reach the same cache.
	 */
	private static MemoryCacheAware<String, Bitmap>sDefaultNormalMemoryCache = new LRULimitedMemoryCache(5 * 1024 * 1024);
	private static MemoryCacheAware<String, Bitmap>sDefaultHeaderMemoryCache = new LRULimitedMemoryCache(2 * 1024 * 1024);
	private static MemoryCacheAware<String, Bitmap>sDefaulBigImageMemoryCache = new LRULimitedMemoryCache(1 * 1024 * 1024);
	private static Map<CacheType,MemoryCacheAware<String, Bitmap>>mMemoryCacheSet = new HashMap<CacheType, MemoryCacheAware<String,Bitmap>>();
	static
	{
		mMemoryCacheSet.put(CacheType.Normal, sDefaultNormalMemoryCache);
		mMemoryCacheSet.put(CacheType.Shop, sDefaultHeaderMemoryCache);
		mMemoryCacheSet.put(CacheType.BigImage, sDefaulBigImageMemoryCache);
	}
	
	/**
	 * Filled only by init; until then getDiscCacheByType returns null for every type.
	 */
	private static Map<CacheType,DiscCacheAware>mDiscCacheSet = new HashMap<CacheType, DiscCacheAware>();

	public static ImageLoaderUtils getInstance() {
		// The lock only guards reading a field that is assigned once, at class load.
		synchronized (sInstance) {
			return sInstance;
		}
	}

	private ImageLoaderUtils() {

	}

	/**
	 * 初始化configuration
	 */
	public void init(Context context) {
	
		/** thumbnails-图片分类*/

		File cacheDir = StorageUtils.getOwnCacheDirectory(
				context.getApplicationContext(), "");
		// 50 MB limit, shared by normal images and avatars.
		DiscCacheAware defaultDiskCache = new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024);
		mDiscCacheSet.put(CacheType.Normal, defaultDiskCache);
		sDefaultImageOptions = new ImageCacheOption.Builder().showStubImage(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc()
				.memoryCache(sDefaultNormalMemoryCache).discCache(defaultDiskCache)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		/**店铺的瓦片-shop_avatar 店招,banner*/
		DiscCacheAware SHOP_AVATAR_DiskCache = new TotalSizeLimitedDiscCache(cacheDir, 80 * 1024 * 1024);
		// The 80 MB shop disk cache is created on the same directory as the normal one, so two
		// size-limited caches track files in one folder.
		mDiscCacheSet.put(CacheType.Shop, SHOP_AVATAR_DiskCache);
		// Corners are rounded with radius 5, and loading starts without delay.
		sShopImageOptions = new  ImageCacheOption.Builder().showStubImage(R.drawable.default_img) 
	        	   .showImageForEmptyUri(R.drawable.default_img).resetViewBeforeLoading() 
	        	   .cacheInMemory().cacheOnDisc().memoryCache(sDefaultHeaderMemoryCache)
	     		   .delayBeforeLoading(0).displayer(new RoundedBitmapDisplayer(5))
	        	   .discCache(SHOP_AVATAR_DiskCache)
	        	   .bitmapConfig(Bitmap.Config.RGB_565) 
	        	   .build();
		
		/**大图配置*/
		File pictureCacheDir = StorageUtils.getOwnCacheDirectory(
				context.getApplicationContext(), "BigPicture");
		// Large pictures get their own subdirectory, kept apart from the other two disk caches.
		DiscCacheAware bigImageDiscCache = new TotalSizeLimitedDiscCache(pictureCacheDir,
				100 * 1024 * 1024);// 100M pictures cache size
		mDiscCacheSet.put(CacheType.BigImage, bigImageDiscCache);
		// Unlike the other option sets, no stub image is set here; the view is only reset before
		// loading.
		sBigImageOptions = new ImageCacheOption.Builder()
				.showImageForEmptyUri(R.drawable.default_img)
				.resetViewBeforeLoading().cacheInMemory().memoryCache(sDefaulBigImageMemoryCache).cacheOnDisc().delayBeforeLoading(0)
				.discCache(bigImageDiscCache)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		/**个人头像配置*/
		sDefaultAvatarImageOptions = new ImageCacheOption.Builder()
				.showStubImage(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.resetViewBeforeLoading().cacheInMemory().cacheOnDisc().memoryCache(sDefaultNormalMemoryCache).displayer(new CircularBitmapDisplayer())
				.discCache(defaultDiskCache)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Assigned last, so every display or load call made before init reaches a null loader.
		sInnerImageLoader = ImageLoader.getInstance();
	}
	
	public ImageCacheOption getImageCacheOptionByType(CacheType cacheType)
	{
		ImageCacheOption imageCacheOption = null;
		// A null cacheType throws NullPointerException at the switch; the default branch cannot be
		// reached with the three current values.
		switch (cacheType) {
		case Normal:
			imageCacheOption = sDefaultImageOptions;
			break;
		case Shop:
			imageCacheOption = sShopImageOptions;
			break;
		case BigImage:
			imageCacheOption = sBigImageOptions;
			break;
		default:
			throw new IllegalArgumentException("Unknown cacheType!!!");
		}
		return imageCacheOption;
	}
	
	/**
	 * Reads a map filled at class load, so this works even before init.
	 */
	public MemoryCacheAware<String, Bitmap>getMemoryCacheByType(CacheType cacheType)
	{
		return mMemoryCacheSet.get(cacheType);
	}
	
	public DiscCacheAware getDiscCacheByType(CacheType cacheType)
	{
		return mDiscCacheSet.get(cacheType);
	}
	/**
	 * 显示网络图片
	 * 
	 * @param url
	 *            网络图片地址
	 * @param imageView
	 *            显示图片的控件
	 */
	public void displayImage(String url, ImageView imageView) {
		// Uses the Normal option set, which shares its 5 MB memory cache and 50 MB disk cache with
		// avatar images.
		sInnerImageLoader.displayImage(url, imageView, sDefaultImageOptions);
	}

	/**
	 * 显示网络图片，添加下载两端的回调listener
	 * 
	 * @param url
	 *            网络图片地址
	 * @param imageView
	 *            显示图片的控件
	 * @param listener
	 *            下载的回调listener
	 */
	public void displayImage(String url, ImageView imageView,
			AsyncTaskListener<Bitmap> listener) {
		sInnerImageLoader.displayImage(url, imageView, sDefaultImageOptions,
				listener);
	}

	/**
	 * 显示用户的头像
	 * 
	 * @param url
	 *            头像地址
	 * @param imageView
	 *            显示图片的控件
	 */
	public void displayAvatarImage(String url, ImageView imageView) {
		// Same caches as displayImage, but the bitmap is drawn through CircularBitmapDisplayer.
		sInnerImageLoader.displayImage(url, imageView,
				sDefaultAvatarImageOptions);
	}

	/**
	 * 显示店铺的图片
	 * 
	 * @param url
	 *            店铺图片地址
	 * @param imageView
	 *            显示图片的控件
	 */
	public void displayShopImage(String url, ImageView imageView) {
		sInnerImageLoader.displayImage(url, imageView, sShopImageOptions);
	}

	/**
	 * 显示店铺的图片
	 * 
	 * @param url
	 *            店铺图片地址
	 * @param imageView
	 *            显示图片的控件
	 * @param shopTypeBackgroudRes
	 *            数据为空时，显示的图片资源文件
	 */
	public void displayShopImage(String url, ImageView imageView,
			int shopTypeBackgroudRes) {
		// Changes the shared shop option set in place, so the stub and empty-uri image set here
		// also apply to later displayShopImage(url, imageView) calls until they are changed again.
		sShopImageOptions.setStubImage(shopTypeBackgroudRes);
		sShopImageOptions.setImageForEmptyUri(shopTypeBackgroudRes);
		sInnerImageLoader.displayImage(url, imageView, sShopImageOptions);
	}

	/**
	 * 显示店铺的图片
	 * 
	 * @param url
	 *            店铺图片地址
	 * @param imageView
	 *            显示图片的控件
	 * @param shopTypeBackgroudRes
	 *            数据为空时，显示的图片资源文件
	 * @param listener
	 *            下载的回调listener
	 */
	public void displayShopImage(String url, ImageView imageView,
			int shopTypeBackgroudRes, AsyncTaskListener<Bitmap> listener) {
		// Same in-place change to the shared shop options as the three-argument overload.
		sShopImageOptions.setStubImage(shopTypeBackgroudRes);
		sShopImageOptions.setImageForEmptyUri(shopTypeBackgroudRes);
		sInnerImageLoader
				.displayImage(url, imageView, sShopImageOptions, listener);
	}

	/**
	 * 显示大图片
	 * 
	 * @param url
	 *            图片地址
	 * @param imageView
	 *            显示图片的控件
	 */
	public void displayBigImage(String url, ImageView imageView) {
		sInnerImageLoader.displayImage(url, imageView, sBigImageOptions);
	}

	/**
	 * 显示大图片，添加下载监听
	 * 
	 * @param uri
	 *            图片地址
	 * @param imageView
	 *            显示图片的控件
	 * @param listener
	 *            下载的回调listener
	 */
	public void displayBigImage(String uri, ImageView imageView,
			AsyncTaskListener<Bitmap> listener) {
		// 此处加个try，以防止本地有的图片为空引起crash
		try {
			// Exceptions thrown synchronously by displayImage are printed and otherwise dropped.
			sInnerImageLoader.displayImage(uri, imageView, sBigImageOptions,
					listener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 下载图片，背后要加载的话，必须执行imageloader的resume方法
	 * 
	 * @param uri
	 *            图片地址
	 * @param listener
	 *            下载的监听器
	 * @param cacheType
	 *            缓存类型
	 */
	public void loadBitmap(String uri, SimpleAsyncTaskListener<Bitmap> listener,CacheType cacheType) {
		// A null cacheType fails inside getImageCacheOptionByType before any loading starts.
		sInnerImageLoader.loadImage(uri, getImageCacheOptionByType(cacheType), listener);
	}
	
	
	/**
	 * 直接从内存缓存中读取
	 */
	public Bitmap loadBitmapBySync(String uri,CacheType cacheType)
	{
		Bitmap bitmap = null;
		ImageCacheOption imageCacheOption = getImageCacheOptionByType(cacheType);
		// Reads only the memory cache, never disk or network, and returns null when the bitmap is
		// not in memory or the options have no memory cache.
		if(imageCacheOption.getMemoryCache() != null)
		{
			// The lookup key is built from the uri with a null second argument.
			bitmap = imageCacheOption.getMemoryCache().get(MemoryCacheUtil.generateKey(uri, null));
		}
		return bitmap;
	}

	/**
	 * 从本地读取图片，背后到时执行imageloader的resume方法
	 * 
	 * @param filePath
	 *            本地文件路径
	 * @param listener
	 *            读图结束的回调
	 */
	public void loadBitmapFromLocal(String filePath,
			SimpleAsyncTaskListener<Bitmap> listener) {
		// Local files reuse the large-picture options, and with them the 1 MB memory cache and the
		// BigPicture disk cache.
		sInnerImageLoader.loadImage(filePath, sBigImageOptions, listener);
	}

	/**
	 * 更新某个对应url的文件缓存
	 * 
	 * @param url
	 *            缓存对应的url
	 * @param filePath
	 *            新文件的路径
	 * @param cacheType
	 *            缓存类型
	 * @return true-更新成功 false-更新失败
	 */
	public boolean updateCache(String url, String filePath,CacheType cacheType) {
		boolean result = false;
		ImageCacheOption option = getImageCacheOptionByType(cacheType);
		DiscCacheAware discCacheAware = option.getDiscCache();
		// With no disc cache there is nothing to replace, and the method returns false.
		if (discCacheAware != null) {
			File newFile = new File(filePath);
			// Moves the new file onto the file the disc cache gives for the url; the result is
			// false when renameTo fails.
			result = newFile.renameTo(discCacheAware.get(url));
		}
		return result;
	}
}
