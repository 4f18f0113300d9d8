/*
 * A two-way or one-way confirm dialog: the constructor wires all three buttons to onClick, and
 * each show method sets the button labels before open() fills the texts. open() then flips the
 * ViewSwitcher to the right button set, sizes the window as a fraction of the screen and shows it.
 * Clicks are routed to the listener by view id.
 */
package com.selmeno.testmanage.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selmeno.tiantianke.R;

/**
 * 提示框：标题、内容，左右两个按钮（左 cancel，右 submit）或一个按钮（onConfim）
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

	public interface OnCustomDialogClickListener {
		/** 单按钮 */
		public void onConfim(Dialog dialog);

		/** 右按钮 */
		public void submit(Dialog dialog);

		/** 左按钮 */
		public void cancel(Dialog dialog);
	}

	/**
	 * Called without a null check on every click, so it must be non-null.
	 */
	private OnCustomDialogClickListener listener;

	/**
	 * All three buttons exist in the layout at once; open() decides which of them is visible
	 * through the ViewSwitcher.
	 */
	public CustomDialog(Context context, OnCustomDialogClickListener listener) {
		super(context, R.style.custom_dialog_layout_style);
		this.listener = listener;
		setContentView(R.layout.custom_dialog_layout);
		findViewById(R.id.custom_dialog_txtbtn_cancel).setOnClickListener(this);
		findViewById(R.id.custom_dialog_txtbtn_comfirm).setOnClickListener(this);
		findViewById(R.id.custom_dialog_txtbtn_single_comfirm).setOnClickListener(this);
	}

	/** percentageH、percentageW：高占屏幕的十分之几，宽占屏幕的六分之几 */
	public void show(String title, String content, String contentMsg, int percentageH, int percentageW,
			String leftBtn, String reightBtn) {
		((TextView) findViewById(R.id.custom_dialog_txtbtn_cancel)).setText(leftBtn);
		((TextView) findViewById(R.id.custom_dialog_txtbtn_comfirm)).setText(reightBtn);
		// Child 0 of the ViewSwitcher is the pair of left and right buttons.
		open(title, content, contentMsg, percentageH, percentageW, 0);
	}

	public void showSingleBtn(String title, String content, String contentMsg, int percentageH, int percentageW,
			String btn) {
		((TextView) findViewById(R.id.custom_dialog_txtbtn_single_comfirm)).setText(btn);
		// Child 1 of the ViewSwitcher is the single button.
		open(title, content, contentMsg, percentageH, percentageW, 1);
	}

	private void open(String title, String content, String contentMsg, int percentageH, int percentageW, int btns) {
		((TextView) findViewById(R.id.custom_dialog_title)).setText(title);
		((TextView) findViewById(R.id.custom_dialog_content)).setText(content);
		((TextView) findViewById(R.id.custom_dialog_content_msg)).setText(contentMsg);
		((ViewSwitcher) findViewById(R.id.custom_dialog_btn_viewswitcher)).setDisplayedChild(btns);
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// Multiplying before dividing keeps small fractions from truncating to zero. For example,
		// a 1080-pixel-wide screen with percentageW 5 gives 1080 * 5 / 6 = 900, and a
		// 1920-pixel-high screen with percentageH 6 gives 1920 * 6 / 10 = 1152.
		getWindow().setLayout(dm.widthPixels * percentageW / 6, dm.heightPixels * percentageH / 10);
		super.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.custom_dialog_txtbtn_cancel) {
			listener.cancel(this);
		} else if (id == R.id.custom_dialog_txtbtn_comfirm) {
			listener.submit(this);
		} else {
			// Any id other than the two named ones, including the single button, goes to onConfim.
			listener.onConfim(this);
		}
	}
}
