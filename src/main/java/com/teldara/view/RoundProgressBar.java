/*
 * Draws a circular progress indicator whose colours, sizes, max and style are read once from XML
 * attributes in the constructor. onDraw paints the background ring, then the progress as an arc or
 * a filled sector starting at the top, then, in stroke style only, the whole-number percent.
 * setMax and setProgress store values under the object lock and ask for a redraw through
 * postInvalidate, so they can be called off the main thread.
 */
package com.teldara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.teldara.R;

/**
 * 圆环进度条: a ring with the progress drawn over it as an arc (style STROKE) or a filled sector
 * (style FILL), and the percent in the middle.
 */
public class RoundProgressBar extends View {

	private static final int STROKE = 0;
	private static final int FILL = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The default sizes are in dp and are converted here, e.g. a 5 dp ring is 10 px wide at
		// density 2.
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(0x33, 0x99, 0x33));
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.DKGRAY);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 14 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max_prog, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = getWidth() / 2f;
		// Half the stroke is taken off so the ring stays inside the smaller side; e.g. a 200x100
		// view with a 10 px ring gives radius 45.
		float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
		paint.setStrokeWidth(roundWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, getHeight() / 2f, radius, paint);

		oval.set(centre - radius, getHeight() / 2f - radius, centre + radius, getHeight() / 2f + radius);
		paint.setColor(roundProgressColor);
		paint.setStyle(style == FILL ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
		// With max 0 nothing is swept instead of dividing by zero; 25 of 100 sweeps 90 degrees,
		// and FILL passes useCenter to close a sector.
		float sweep = max > 0 ? 360f * progress / max : 0;
		canvas.drawArc(oval, -90, sweep, style == FILL, paint);

		// The long product avoids int overflow, and the division truncates, so 2 of 3 shows 66%.
		int percent = max > 0 ? (int) (100L * progress / max) : 0;
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// Moving the baseline by half of ascent plus descent centres the text vertically.
			float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(percent + "%", centre, baseline, paint);
		}
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	/**
	 * Kept within 0..max; may be called from any thread.
	 */
	public synchronized void setProgress(int progress) {
		// Clamped against the current max, so setMax must come first when both change.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}
}
