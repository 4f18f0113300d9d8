/*
 * Zoomable ImageView driven by its own Matrix. Every zoom goes through zoomTo, which rescales
 * relative to the current scale and then calls panBy. panBy keeps the image centred, or keeps it
 * filling the view edge to edge. fit resets the matrix to the whole-image scale; setImageBitmap
 * and onLayout retry it until the view has a real width. mImageWidth and mImageHeight are the
 * bounds used for all fitting and clamping.
 */
package com.selmeno.tiantianke.image.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的图片：用矩阵缩放、平移，getScaleRate 是整图正好放进控件的比例。
 */
public class IronmanBaseImageView extends ImageView {

	private Matrix mMatrix = new Matrix();
	private int mImageWidth, mImageHeight;
	/**
	 * Set only by a fit done with a real width. A new bitmap or a changed layout clears it so the
	 * next fit runs again.
	 */
	private boolean mFitted = false;

	public IronmanBaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm != null) {
			mImageWidth = bm.getWidth();
			mImageHeight = bm.getHeight();
		}
		mFitted = false;
		fit();
	}

	/**
	 * Callers can set the image size directly. The next fit, scale-rate or pan uses these values
	 * instead of the bitmap's.
	 */
	public void setImageWidth(int w) {
		mImageWidth = w;
	}

	public void setImageHeight(int h) {
		mImageHeight = h;
	}

	public int getImageWidth() {
		return mImageWidth;
	}

	private int viewWidth() {
		// Before layout the width is 0, so the screen width stands in; viewHeight does the same
		// with the screen height.
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	private int viewHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	/** 整图放进控件时的比例 */
	public float getScaleRate() {
		if (mImageWidth <= 0 || mImageHeight <= 0)
			return 1f;
		// For example, an 800x1600 image in a 400x600 view gives min(0.5, 0.375) = 0.375.
		return Math.min((float) viewWidth() / mImageWidth, (float) viewHeight() / mImageHeight);
	}

	public float getScale() {
		float[] v = new float[9];
		mMatrix.getValues(v);
		// Reading only the x scale is enough: zoomTo always scales x and y by the same factor.
		return v[Matrix.MSCALE_X];
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed)
			mFitted = false;
		fit();
	}

	/** 未缩放过时整图居中显示 */
	private void fit() {
		if (mFitted || getDrawable() == null)
			return;
		// A fit counts as done only when the view is laid out. A fit made with screen-size
		// fallbacks is repeated on the next onLayout.
		mFitted = getWidth() > 0;
		mMatrix.reset();
		zoomTo(getScaleRate(), 0, 0);
	}

	public void zoomTo(float scale, float centerX, float centerY) {
		float cur = getScale();
		// Guards the division below against a zero scale.
		if (cur <= 0)
			cur = 1f;
		// postScale multiplies, so dividing by the current scale lands exactly on the target. At
		// 0.5, asking for 1.0 multiplies by 2 around (centerX, centerY).
		mMatrix.postScale(scale / cur, scale / cur, centerX, centerY);
		panBy(0, 0);
	}

	/** 在 durationMs 内逐帧缩放到 scale */
	public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		final float from = getScale();
		final long start = SystemClock.uptimeMillis();
		post(new Runnable() {
			public void run() {
				// t is the fraction of time elapsed, capped at 1 so the last frame lands exactly
				// on scale. Frames repeat every 16 ms until then.
				float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / durationMs);
				zoomTo(from + (scale - from) * t, centerX, centerY);
				if (t < 1f)
					postDelayed(this, 16);
			}
		});
	}

	public void zoomToPoint(float scale, float x, float y) {
		zoomTo(scale, x, y);
	}

	public void zoomToPoint(float scale, float x, float y, float durationMs) {
		zoomTo(scale, x, y, durationMs);
	}

	/** 平移；图比控件小时居中，大时不留空边 */
	public void panBy(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		RectF r = new RectF(0, 0, mImageWidth, mImageHeight);
		mMatrix.mapRect(r);
		// After the move, each axis of the mapped image rect is corrected. It is centred when no
		// bigger than the view, otherwise shifted so no gap shows at either edge. Example: view
		// width 400, image 600 wide at left 50 gives fx = -50.
		float w = viewWidth(), h = viewHeight(), fx = 0, fy = 0;
		if (r.width() <= w)
			fx = (w - r.width()) / 2 - r.left;
		else if (r.left > 0)
			fx = -r.left;
		else if (r.right < w)
			fx = w - r.right;
		if (r.height() <= h)
			fy = (h - r.height()) / 2 - r.top;
		else if (r.top > 0)
			fy = -r.top;
		else if (r.bottom < h)
			fy = h - r.bottom;
		mMatrix.postTranslate(fx, fy);
		setImageMatrix(mMatrix);
	}
}
