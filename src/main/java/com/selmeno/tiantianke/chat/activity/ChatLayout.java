/*
 * Layout that reads keyboard opening and closing from its own height changes and reports them to a
 * SoftInputListener. ChatActivity sets the listener to its MiniPublisherView.
 */
package com.selmeno.tiantianke.chat.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ChatLayout extends RelativeLayout {
	private SoftInputListener softInputListener = null;

	public ChatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SoftInputListener getSoftInputListener() {
		return softInputListener;
	}

	public void setSoftInputListener(SoftInputListener softInputListener) {
		this.softInputListener = softInputListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Changes of 50 px or less are ignored; 1000 to 600 counts as opening.
		if (h > oldh + 50) {
			if (softInputListener != null) {
				softInputListener.onSoftInputClose();
			}
		} else if (h < oldh - 50) {
			if (softInputListener != null) {
				softInputListener.onSoftInputOpen();
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
