package com.teldara.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teldara.listener.TuYaListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦画布: draws what the finger traces with the current colour and pen size, as a free stroke or
 * a shape (setAction), with undo (backPressed), redo (forwardPress) and clear (removeAll). The
 * canvas is transparent, so the layers under it show through; the eraser is the white pen.
 */
public class GraffitiView extends View {

	/** 0 free pen, 1 line, 2 rectangle, 3 circle, 4 filled rectangle, 5 filled circle */
	private int action = 0;
	private int color = 0xff000000;
	private int penSize = 5;
	private final List<Stroke> strokes = new ArrayList<Stroke>();
	/** Strokes taken back by backPressed, newest last, for forwardPress. */
	private final List<Stroke> undone = new ArrayList<Stroke>();
	private Stroke current;
	private float startX;
	private float startY;
	private TuYaListener myListener;

	private static class Stroke {
		final Path path = new Path();
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public GraffitiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyListener(TuYaListener listener) {
		myListener = listener;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setPenSize(int size) {
		penSize = size;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/** 撤销: takes back the last stroke. */
	public void backPressed() {
		if (!strokes.isEmpty()) {
			undone.add(strokes.remove(strokes.size() - 1));
			invalidate();
		}
	}

	/** 恢复: puts back the stroke taken back last. */
	public void forwardPress() {
		if (!undone.isEmpty()) {
			strokes.add(undone.remove(undone.size() - 1));
			invalidate();
		}
	}

	/** 清空 */
	public void removeAll() {
		strokes.clear();
		undone.clear();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The view's own handling keeps the long press (hand mode) working.
		super.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			current = new Stroke();
			current.paint.setColor(color);
			current.paint.setStrokeWidth(penSize);
			current.paint.setStrokeCap(Paint.Cap.ROUND);
			current.paint.setStrokeJoin(Paint.Join.ROUND);
			current.paint.setStyle(action == 4 || action == 5 ? Paint.Style.FILL : Paint.Style.STROKE);
			current.path.moveTo(x, y);
			startX = x;
			startY = y;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (current == null) {
				break;
			}
			shape(x, y);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				strokes.add(current);
				undone.clear();
				current = null;
				if (myListener != null) {
					myListener.isOndraw();
				}
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	/** Extends the free stroke to (x, y), or redraws the shape from the start point to it. */
	private void shape(float x, float y) {
		Path path = current.path;
		if (action == 0) {
			path.lineTo(x, y);
			return;
		}
		path.reset();
		if (action == 1) {
			path.moveTo(startX, startY);
			path.lineTo(x, y);
		} else if (action == 2 || action == 4) {
			path.addRect(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x),
					Math.max(startY, y), Path.Direction.CW);
		} else {
			path.addCircle(startX, startY, (float) Math.hypot(x - startX, y - startY), Path.Direction.CW);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Stroke s : strokes) {
			canvas.drawPath(s.path, s.paint);
		}
		if (current != null) {
			canvas.drawPath(current.path, current.paint);
		}
	}
}
