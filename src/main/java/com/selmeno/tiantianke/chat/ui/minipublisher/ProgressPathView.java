/*
 * Draws a rounded-square badge: a translucent black filled shape and a red outline of the same
 * shape. The outline is revealed clockwise from twelve o'clock in proportion to the progress
 * value. Both shapes are built once at construction from a fixed 150 dp size, so onDraw only
 * rebuilds the wedge-shaped clip. setProgress stores the value and invalidates, which triggers the
 * redraw measured against MAX_PROGRESS.
 */
package com.selmeno.tiantianke.chat.ui.minipublisher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 
 * 
 *         一个扇形进度条，可设置当前进度
 * 
 */
public class ProgressPathView extends View {

	private Path p = new Path();
	private Path path = new Path();
	private Path arcPath = new Path();

	private int w;
	private int h;
	private int paintL;

	/**
	 * Side of the square drawing area in dp, converted to pixels in init; the view's measured size
	 * is not read.
	 */
	private static final int LENGTH = 150;
	/**
	 * Fractions of the size: corner points sit 15% in from each edge, and Bezier control points at
	 * 28% and 72% pull each side out toward the edge.
	 */
	private static final float COORD_OFFSET = 0.28F;
	private static final float SPAN_TOP_BOTTOM = 0.15F;
	private static final float SPAN_LEFT_RIGHT = 0.15F;

	private static final int STROKE_WIDTH = 2;

	private Paint FILL_PAINT;
	private Paint STROKE_PAINT;

	private int mProgress = 0;

	public ProgressPathView(Context context) {
		super(context);
		init(context);
	}

	public ProgressPathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mProgress = 0;
		w = dip2px(context, LENGTH);
		h = dip2px(context, LENGTH);
		paintL = dip2px(context, STROKE_WIDTH);
		FILL_PAINT = new Paint();
		FILL_PAINT.setColor(0xbf000000);
		FILL_PAINT.setStyle(Paint.Style.FILL);
		FILL_PAINT.setAntiAlias(true);

		STROKE_PAINT = new Paint();
		STROKE_PAINT.setColor(0xFFFA6963);
		// The stroke is centred on the outline path, so a width of twice paintL puts paintL on
		// each side of it.
		STROKE_PAINT.setStrokeWidth(paintL * 2);
		STROKE_PAINT.setStyle(Paint.Style.STROKE);
		STROKE_PAINT.setAntiAlias(true);

		initInnerPath();
		initOuterPath();
	}

	/*
	 * 初始化底部，填充整个路径的画布
	 */
	private void initInnerPath() {
		// Shrinks the fill shape by the stroke size, e.g. 300 px minus 4 px gives a 296 px shape,
		// so the fill stays inside the outline.
		int innerW = w - paintL;
		int innerH = h - paintL;

		// Starts at the top-left corner point and traces four curves: down the left side, across
		// the bottom, up the right side, then back across the top.
		p.moveTo(innerW * SPAN_LEFT_RIGHT, innerH * SPAN_TOP_BOTTOM);
		// 左下
		p.cubicTo(0, innerH * COORD_OFFSET,
				0, innerH * (1 - COORD_OFFSET),
				innerW * SPAN_LEFT_RIGHT, innerH * (1 - SPAN_TOP_BOTTOM));
		// 右下
		p.cubicTo(innerW * COORD_OFFSET, innerH,
				innerW * (1 - COORD_OFFSET), innerH,
				innerW * (1 - SPAN_LEFT_RIGHT), innerH * (1 - SPAN_TOP_BOTTOM));
		// 右上
		p.cubicTo(innerW, innerH * (1 - COORD_OFFSET), innerW,
				innerH * COORD_OFFSET,
				innerW * (1 - SPAN_LEFT_RIGHT), innerH * SPAN_TOP_BOTTOM);
		// 左上
		p.cubicTo(innerW * (1 - COORD_OFFSET), 0, innerW * COORD_OFFSET,
				0, innerW * SPAN_LEFT_RIGHT, innerH * SPAN_TOP_BOTTOM);

		p.close();
	}

	/*
	 * 初始化外圈描边的路径
	 */
	private void initOuterPath() {

		int outerW = w;
		int outerH = h;

		path.moveTo(outerW * SPAN_LEFT_RIGHT, outerH * SPAN_TOP_BOTTOM);
		// 左下
		path.cubicTo(
				0, outerH * COORD_OFFSET,
				0, outerH * (1 - COORD_OFFSET),
				outerW * SPAN_LEFT_RIGHT, outerH * (1 - SPAN_TOP_BOTTOM));
		// 右下
		path.cubicTo(
				outerW * COORD_OFFSET, outerH,
				outerW * (1 - COORD_OFFSET), outerH,
				outerW * (1 - SPAN_LEFT_RIGHT), outerH * (1 - SPAN_TOP_BOTTOM));
		// 右上
		path.cubicTo(
				outerW, outerH * (1 - COORD_OFFSET),
				outerW, outerH * COORD_OFFSET,
				outerW * (1 - SPAN_LEFT_RIGHT), outerH * SPAN_TOP_BOTTOM);
		// 左上
		path.cubicTo(
				outerW * (1 - COORD_OFFSET), 0,
				outerW * COORD_OFFSET, 0,
				outerW * SPAN_LEFT_RIGHT, outerH * SPAN_TOP_BOTTOM);
		path.close();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawPath(p, FILL_PAINT);

		// The clip path is reused between frames but rebuilt from scratch each time, because its
		// sweep depends on mProgress.
		arcPath.reset();

		int offset = -paintL;
		RectF rectClip = new RectF(0 + (2 * offset), 0 + (2 * offset),
				w + paintL, h + paintL);

		arcPath.moveTo(w / 2 + (offset), 0 + (offset));
		arcPath.lineTo(w / 2 + (offset), h / 2 + (offset));
		// The sweep uses integer maths: progress 45 gives 45*360/90 = 180 degrees, half the
		// outline, and progress 1 gives 4 degrees. The -90 start puts the beginning at the top.
		arcPath.addArc(rectClip, -90, ((mProgress * 360) / MAX_PROGRESS));
		arcPath.lineTo(w / 2 + (offset), h / 2 + (offset));
		// Only the part of the outline inside the wedge is stroked; the fill drawn earlier is not
		// clipped.
		canvas.clipPath(arcPath);
		canvas.drawPath(path, STROKE_PAINT);
	}

	public static final int WARING_LENGTH = 84;
	public static final int MAX_PROGRESS = 90;

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	private int dip2px(Context context, int dpVal) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 150 dp at density 2.0 gives 300.5, truncated to 300.
		return (int) (dpVal * scale + 0.5f);
	}

}
