/*
 * Sends every touch to a scale detector and a gesture detector, which turn pinches, double taps
 * and drags into zoomTo and panBy calls on the base view. All limits are relative to getScaleRate,
 * the whole-image scale. Pinches stay between that scale and four times it. A double tap switches
 * between it and 2.5 times it.
 */
package com.selmeno.tiantianke.image.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.selmeno.tiantianke.image.imageviewer.IronmanBaseImageView;

/**
 * 手势缩放的图片：双指缩放、双击放大/还原、放大后拖动。
 */
public class PhotoView extends IronmanBaseImageView {

	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2.5f;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				float rate = getScaleRate();
				// Clamp example: with rate 0.5, current 1.8 and factor 1.25, the result 2.25 is
				// capped at 0.5 * 4 = 2.0.
				float s = Math.max(rate, Math.min(getScale() * d.getScaleFactor(), rate * MAX_ZOOM));
				zoomTo(s, d.getFocusX(), d.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float rate = getScaleRate();
				// Animated over 200 ms around the tapped point.
				zoomTo(isZoomed() ? rate : rate * DOUBLE_TAP_ZOOM, e.getX(), e.getY(), 200);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// When not zoomed, the drag is left unhandled so an enclosing pager can still turn
				// pages.
				if (!isZoomed())
					return false;
				panBy(-dx, -dy);
				return true;
			}
		});
	}

	/** 比整图显示时大 */
	private boolean isZoomed() {
		// The 1% slack means a scale that is slightly off after zooming back out still counts as
		// not zoomed.
		return getScale() > getScaleRate() * 1.01f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 放大或双指时不让外层翻页
		if (getParent() != null && (isZoomed() || event.getPointerCount() > 1))
			getParent().requestDisallowInterceptTouchEvent(true);
		// Both detectors see each event. Returning true keeps the rest of the gesture coming to
		// this view.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}
}
