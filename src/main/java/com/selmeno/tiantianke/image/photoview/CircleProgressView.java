/*
 * Draws a full grey ring with a blue arc on top. The arc starts at the top and sweeps progress/max
 * of a full turn. startCartoom sets the max and resets progress to 0. setMainProgress clamps the
 * value into 0..max and redraws.
 */
package com.selmeno.tiantianke.image.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：setMainProgress 的值按 max（默认 100）画成圆弧。
 */
public class CircleProgressView extends View {

	private int mMax = 100;
	private int mProgress = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMainProgress(int progress) {
		// Clamping keeps the arc from exceeding a full circle or running backwards. With max 50, a
		// progress of 60 is stored as 50.
		mProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	/** 以 max 为满圈重新开始 */
	public void startCartoom(int max) {
		mMax = max > 0 ? max : 100;
		setMainProgress(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke grows with the width, so a 120 px view gets 10 px, but it is never below 4.
		// The oval is inset by the stroke so the line stays within the view.
		float stroke = Math.max(4, getWidth() / 12f);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		mPaint.setColor(Color.GRAY);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(Color.rgb(0x2e, 0x9b, 0xf0));
		// An angle of -90 is straight up. The sweep is computed in float, so 25 of 100 sweeps 90
		// degrees.
		canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
	}
}
