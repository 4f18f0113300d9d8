/*
 * Gallery subclass with no added behaviour, so layouts can use this name; the deprecation warning
 * of Gallery is suppressed.
 */
package com.selmeno.tiantianke.image.imageviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** 全屏看图的横向画廊，一页一张图 */
@SuppressWarnings("deprecation")
public class ImageGallery extends Gallery {

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
