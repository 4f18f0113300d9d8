/*
 * A bottom bar that inflates image_bottom_view into itself and forwards taps on its left and right
 * image views as LEFT or RIGHT to one OnBottomBtnClickListener. The center button gets no click
 * listener here; callers can give it a touch listener, toggle its visibility, or read its
 * on-screen rectangle.
 */
package com.selmeno.tiantianke.image.imageviewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selmeno.tiantianke.R;

public class PublisherBottomView extends LinearLayout implements android.view.View.OnClickListener {
	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 3;

	public static final int RECORD_START = 1;
	public static final int RECORD_END = 2;

	private ImageView mLeftBtn;
	private Button mCenterBtn;
	private ImageView mRightBtn;

	private OnBottomBtnClickListener mBottomBtnClickListener;

	public PublisherBottomView(Context context) {
		super(context);
		initView(context);
	}

	public PublisherBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	public PublisherBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Every constructor calls this, so the children exist however the view is created.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.image_bottom_view, this, true);

		mCenterBtn = (Button) findViewById(R.id.center_btn);
		mLeftBtn = (ImageView) findViewById(R.id.left_btn);
		mRightBtn = (ImageView) findViewById(R.id.right_btn);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored; only views that have this as their listener
		// reach here.
		if (mBottomBtnClickListener != null) {
			if (v == mLeftBtn) mBottomBtnClickListener.onBtnClick(LEFT);
			if (v == mCenterBtn) mBottomBtnClickListener.onBtnClick(CENTER);
			if (v == mRightBtn) mBottomBtnClickListener.onBtnClick(RIGHT);
		}
	}

	public void setCenterButtonState(int state) {

	}

	public void setOnBottomBtnClickListenre(OnBottomBtnClickListener listener) {
		this.mBottomBtnClickListener = listener;
	}

	public static interface OnBottomBtnClickListener {
		public void onBtnClick(int position);
	}

	public void setCenterBtnOnTouchListener(OnTouchListener lis) {
		mCenterBtn.setOnTouchListener(lis);
	}

	public void hiddenCenterView() {
		mCenterBtn.setVisibility(View.GONE);
	}

	public void showCenterView() {
		mCenterBtn.setVisibility(View.VISIBLE);
	}

	public boolean isCenterViewVisiable() {
		return mCenterBtn.getVisibility() == View.VISIBLE;
	}

	/**
	 * Fills the caller's Rect with the center button's visible area in screen coordinates.
	 */
	public void getRect(Rect r) {
		mCenterBtn.getGlobalVisibleRect(r);
	}
}
