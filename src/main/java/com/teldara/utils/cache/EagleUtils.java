/*
 * Reads the screen width and height in pixels from the application context's display metrics, and
 * queries the OpenGL ES 2.0 maximum texture size once, when the class loads.
 */
package com.teldara.utils.cache;

import android.opengl.GLES20;

import com.teldara.activity.BaseApplication;

/**
 * 图片加载应用中可能需要一些工具方法，封装于该类中。
 */
public class EagleUtils {
	
	/**
	 * GPU支持的最值纹理尺寸
	 */
	public static final int MAX_TEXTURE_SIZE = getOpengl2MaxTextureSize();

	/**
	 * 得到屏幕宽度
	 * 
	 * @return 屏幕宽度
	 */
	public static int getScreenWidth() {
		return BaseApplication.getmContext().getResources()
				.getDisplayMetrics().widthPixels;
	}

	/**
	 * 得到屏幕高度
	 * 
	 * @return 屏幕高度
	 */
	public static int getScreenHeight() {
		return BaseApplication.getmContext().getResources()
				.getDisplayMetrics().heightPixels;
	}

	/**
	 * 获得GPU支持的纹理最大尺寸
	 * 
	 * @return GPU支持的纹理最大尺寸
	 */
	public static int getOpengl2MaxTextureSize() {
		int[] maxTextureSize = new int[1];
		// Preset so that 2048 is returned if the GL call leaves the array unwritten.
		maxTextureSize[0] = 2048;
		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE,
                maxTextureSize, 0);
		return maxTextureSize[0];
	}
	
}
