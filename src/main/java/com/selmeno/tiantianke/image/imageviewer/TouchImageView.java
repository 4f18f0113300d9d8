/*
 * Adds nothing to PhotoView; it gives layouts this name for the pinch, double-tap and drag zoom.
 */
package com.selmeno.tiantianke.image.imageviewer;

import android.content.Context;
import android.util.AttributeSet;

import com.selmeno.tiantianke.image.photoview.PhotoView;

/** 选图后预览用的可触摸缩放图片（即 PhotoView） */
public class TouchImageView extends PhotoView {

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
