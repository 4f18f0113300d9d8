/*
 * ImageView the user moves and resizes by touch. onTouchEvent picks a mode on the first finger
 * (drag, single-finger edge resize, or close from the top-left corner) and switches to two-finger
 * zoom when a second finger lands far enough away. Each ACTION_MOVE then calls setPosition or one
 * of the three scale methods. Those methods set the view's frame directly and copy the new
 * position and size into the SuData note. onDraw also paints the constructor's bitmap and a blue
 * frame while the shared IsDrawBg flag is true.
 */
package com.selmeno.tiantianke.dynamic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.selmeno.tiantianke.dynamic.model.IsDrawBg;
import com.selmeno.tiantianke.dynamic.model.SuData;
import com.teldara.listener.TuYaListener;

/**
 * 可拖动、可缩放的图片控件：按住图片拖动，双指缩放，按住右侧或底部边缘单指缩放，按住左上角关闭
 */
@SuppressLint("WrongCall")
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Current gesture, one of the constants below: set on ACTION_DOWN and ACTION_POINTER_DOWN,
	 * reset to NONE on any finger lift, and read on ACTION_MOVE.
	 */
	private int mode = 0;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int BIGGER = 3;
	static final int SMALLER = 4;
	static final int ONEZOOM = 5;
	/**
	 * In DRAG mode start_x/start_y hold the grab offset and stop_x/stop_y the last raw screen
	 * position. In ONEZOOM mode stop_x/stop_y hold the last local touch point instead.
	 */
	private int start_x;
	private int start_y;
	private int stop_x;
	private int stop_y;
	/**
	 * Fraction of the current width and height added or removed on each side per zoom step, e.g.
	 * 0.03 on a 200px wide view moves each side by 6px.
	 */
	private float scale = 0.03f;
	TuYaListener myHandwritingListener;
	/**
	 * Finger spacing at the last applied zoom step; afterLenght is the spacing in the current move
	 * event.
	 */
	private float beforeLenght;
	private float afterLenght;

	public TuYaListener getHandwritingListener() {
		return myHandwritingListener;
	}

	public void setHandwritingListener(TuYaListener myHandwritingListener) {
		this.myHandwritingListener = myHandwritingListener;
	}

	Bitmap bitmap;
	Bitmap bitmap1;// 放一个IMAGEVIEW中的图片
	Canvas canvas;
	IsDrawBg isDrawBg;

	/**
	 * Only this constructor sets note, bitmap and isDrawBg, which onDraw and every gesture method
	 * read.
	 */
	public MyImageView(Context context, SuData note, Bitmap bm,
			IsDrawBg isDrawBg) {
		super(context);
		this.note = note;
		this.bitmap = bm;
		this.isDrawBg = isDrawBg;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.bitmap1 = bm;
	}

	boolean isDrawb = true;
	private SuData note;
	private int screenW;
	private int screenH;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
		// While the flag is true, the bitmap is drawn at the view's origin over the normal image,
		// followed by a blue outline.
		if (isDrawBg.isDrawBg()) {
			Paint paint = new Paint();
			canvas.drawBitmap(bitmap, 0, 0, paint);
			Rect rec = canvas.getClipBounds();
			// Shrinking the clip rectangle by one pixel keeps the right and bottom stroke inside
			// the drawable area.
			rec.bottom -= 1;
			rec.right -= 1;
			Paint paint2 = new Paint();
			paint2.setColor(Color.BLUE);
			paint2.setStyle(Paint.Style.STROKE);
			canvas.drawRect(rec, paint2);
			// Invalidating from onDraw schedules another draw, so the view keeps redrawing for as
			// long as the flag stays true.
			invalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setMyImageView(int screenW, int screenH) {
		this.screenW = screenW;
		this.screenH = screenH;
	}

	/**
	 * 求两点之间的距离
	 * 
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		// Reads pointer indices 0 and 1; the callers reach it only with two or more fingers down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();// 事件发生点相对于本控件左边的位置
		int y = (int) event.getY();// 事件发生点相对于本控件顶边的位置

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A drag starts from raw screen coordinates because the view moves under the finger,
			// which would shift local coordinates.
			mode = DRAG;
			stop_x = (int) event.getRawX();
			stop_y = (int) event.getRawY();
			start_x = (int) event.getX();// 事件发生点相对于本控件左边的位置
			start_y = stop_y - this.getTop();

			// The close zone is the triangle where x + y < 100, e.g. a touch at (30, 50) sums to
			// 80 and closes. The mode is left as DRAG.
			if (start_x + y < 100) {
				myHandwritingListener.closeImageView(this);
			} else if (start_x > this.getWidth() * 0.8
					|| y > this.getHeight() * 0.7) {
				// The right 20% or bottom 30% of the view resizes instead of dragging, e.g. on a
				// 200x100 view x > 160 or y > 70. From here on the comparisons use local
				// coordinates.
				mode = ONEZOOM;
				stop_x = x;
				stop_y = y;
			}
			if (event.getPointerCount() == 2) {
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;

			break;

		// 有手指离开屏幕，但屏幕还有手指
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers also sets NONE, so the remaining finger neither drags nor
			// zooms until a new ACTION_DOWN.
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 当屏幕上已经有触点（手指），再有一个点被按下时会触发这个事件。
			if (spacing(event) > 10f) {
				// With the fingers 10px apart or closer, the mode stays as it was, e.g. DRAG.
				mode = ZOOM;
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The target left is the raw x minus the grab offset. The move is applied only when
			// the target lies within 88px horizontally and 85px vertically of the current
			// position, so larger jumps between events are dropped. The raw position is stored
			// after the layout, so each move places the view for the previous event's finger
			// position.
			if (mode == DRAG) {
				// 进行拖动图片操作。
				if (Math.abs(stop_x - start_x - this.getLeft()) < 88
						&& Math.abs(stop_y - start_y - this.getTop()) < 85) {
					// 使图片跟着手指移动，
					setPosition(stop_x - start_x, stop_y - start_y,
							stop_x + this.getWidth() - start_x, stop_y
									- start_y + this.getHeight());
					stop_x = (int) event.getRawX();
					stop_y = (int) event.getRawY();

				}
			} else if (mode == ZOOM) {
				// 缩放图片
				if (spacing(event) > 10f) {

					afterLenght = spacing(event);

					// The step size is fixed at scale, whatever the gap. E.g. with a baseline of
					// 100, a spacing of 104 does nothing, while 107 (gap 7) grows the view.
					float gapLenght = afterLenght - beforeLenght;

					if (gapLenght == 0) {
						break;
					} else if (Math.abs(gapLenght) > 5f) {

						if (gapLenght > 0) {

							setScale(scale, BIGGER);

						} else {
							setScale(scale, SMALLER);
						}

						// The baseline advances only after an applied step, so a slow spread
						// accumulates until it passes 5px.
						beforeLenght = afterLenght;
					}

				}
			} else if (mode == ONEZOOM) {
				System.out.println("==单指缩放。。。。。。。。。。");
				// Horizontal and vertical changes are tested separately, so a diagonal move can
				// resize both edges in one event. Only changes beyond 2px count.
				if (x - stop_x > 2) {
					setScaleForOneRight(0.009f, BIGGER);
				} else if (x - stop_x < -2) {
					setScaleForOneRight(0.009f, SMALLER);
				}

				if (y - stop_y > 2) {
					setScaleForOneBottom(0.018f, BIGGER);
				} else if (y - stop_y < -2) {
					setScaleForOneBottom(0.018f, SMALLER);
				}
				// The reference point is updated on every move, so each comparison is against the
				// previous event.
				stop_x = x;
				stop_y = y;
			}
			break;

		}
		return true;
	}

	@SuppressLint("WrongCall")
	private void setScaleForOneBottom(float temp, int flag) {
		// Moves only the bottom edge, by temp times the height truncated to int, e.g. 0.018 on
		// 200px gives 3px. Heights under 56px give 0, so the edge stops moving. This class's
		// onLayout only forwards to super, so the frame from setFrame sets the size.
		invalidate();
		// 进行图片缩放
		if (flag == BIGGER) {// 放大图片

			this.setFrame(getLeft(), getTop(), getRight(),
					getBottom() + (int) (getHeight() * temp));
			this.onLayout(true, getLeft() + (int) (getWidth() * temp), getTop()
					+ (int) (getHeight() * temp), getRight()
					- (int) (getWidth() * temp), getBottom()
					- (int) (getHeight() * temp));

		} else if (flag == SMALLER) {// 缩小图片
			this.setFrame(getLeft(), getTop(), getRight(),
					getBottom() - (int) (getHeight() * temp));

			this.onLayout(true, getLeft() + (int) (getWidth() * temp), getTop()
					+ (int) (getHeight() * temp), getRight()
					- (int) (getWidth() * temp), getBottom()
					- (int) (getHeight() * temp));
		}

		// Copies the frame into note after the change so that it matches the view.
		note.setSuX(this.getLeft());
		note.setSuY(this.getTop());
		note.setSuHeight(this.getHeight());
		note.setSuWidth(this.getWidth());
	}

	@SuppressLint("WrongCall")
	private void setScaleForOneRight(float temp, int flag) {
		// Moves only the right edge, by temp times the width truncated to int. With 0.009, widths
		// under 112px give 0, so shrinking or growing stops there.
		invalidate();
		// 进行图片缩放
		if (flag == BIGGER) {// 放大图片
			this.setFrame(getLeft(), getTop(), getRight()
					+ (int) (getWidth() * temp), getBottom());
			this.onLayout(true, getLeft() + (int) (getWidth() * temp), getTop()
					+ (int) (getHeight() * temp), getRight()
					- (int) (getWidth() * temp), getBottom()
					- (int) (getHeight() * temp));

		} else if (flag == SMALLER) {// 缩小图片
			this.setFrame(getLeft(), getTop(), getRight()
					- (int) (getWidth() * temp), getBottom());

			this.onLayout(true, getLeft() + (int) (getWidth() * temp), getTop()
					+ (int) (getHeight() * temp), getRight()
					- (int) (getWidth() * temp), getBottom()
					- (int) (getHeight() * temp));
		}
		note.setSuX(getLeft());
		note.setSuY(getTop());
		note.setSuHeight(getHeight());
		note.setSuWidth(getWidth());
	}

	private void setScale(float temp, int flag) {
		// Moves all four edges by temp times the size, e.g. 0.03 on a 200x100 view changes each
		// side by 6px and 3px, giving 212x106 when growing. Sizes under 34px give a 0px step.
		invalidate();
		// 进行图片缩放
		if (flag == BIGGER) {// 放大图片
			this.setFrame(getLeft() - (int) (getWidth() * temp), getTop()
					- (int) (getHeight() * temp), getRight()
					+ (int) (getWidth() * temp), getBottom()
					+ (int) (getHeight() * temp));
			this.onLayout(true, getLeft() + (int) (getWidth() * temp), getTop()
					+ (int) (getHeight() * temp), getRight()
					- (int) (getWidth() * temp), getBottom()
					- (int) (getHeight() * temp));

		} else if (flag == SMALLER) {// 缩小图片
			this.setFrame(getLeft() + (int) (getWidth() * temp), getTop()
					+ (int) (getHeight() * temp), getRight()
					- (int) (getWidth() * temp), getBottom()
					- (int) (getHeight() * temp));

			this.onLayout(true, getLeft() + (int) (getWidth() * temp), getTop()
					+ (int) (getHeight() * temp), getRight()
					- (int) (getWidth() * temp), getBottom()
					- (int) (getHeight() * temp));
		}

		note.setSuX(this.getLeft());
		note.setSuY(this.getTop());
		note.setSuHeight(this.getHeight());
		note.setSuWidth(this.getWidth());
	}

	private void setPosition(int left, int top, int right, int bottom) {
		// layout keeps the current size, so only X and Y need to be written to note.
		this.layout(left, top, right, bottom);
		note.setSuX(left);
		note.setSuY(top);

		invalidate();
	}

	@SuppressWarnings("unused")
	private Runnable mLongPressRunnable;

	private TranslateAnimation trans;
}
