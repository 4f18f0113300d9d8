/*
 * Transparent drawing layer over a photo. Touches build a smoothed red stroke in mPath, which
 * onDraw paints live over an offscreen bitmap. When the finger lifts, the stroke is baked into
 * that bitmap, so earlier strokes remain while a new one is drawn.
 */
package com.selmeno.tiantianke.image.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * 盖在照片上的透明画板，手指写的笔迹留在上面（随后由 ScreenShot 连同照片一起截下）。
 */
public class HandWritingView extends View {

	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath = new Path();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mX, mY;

	public HandWritingView(Context context, int width, int height) {
		super(context);
		// Each size is clamped to at least 1, because createBitmap rejects a zero width or height.
		mBitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(8);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, null);
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath.reset();
			mPath.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// Curves through the previous point to the midpoint between it and the new point,
			// which smooths the line between touch samples.
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			mPath.lineTo(x, y);
			// Commits the finished stroke into mBitmap. The path is reset right after so onDraw
			// doesn't paint it a second time.
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
			break;
		}
		mX = x;
		mY = y;
		invalidate();
		return true;
	}
}
