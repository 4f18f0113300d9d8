package com.selmeno.tiantianke.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selmeno.tiantianke.contacts.adapter.ContactsListViewAdapter;

/**
 * The letter index beside a contact list: shows the list's initials (ContactsListViewAdapter's
 * sections, read again on each setListView); touching one scrolls the list to its first row and
 * sends the letter to the handler as message 1 (UPDATE_VIEW_TIPS of its users).
 */
public class SideBar extends View {

	private char[] sections = new char[0];
	private ListView listView;
	private Handler handler;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x55, 0x55, 0x55));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof ContactsListViewAdapter) {
			sections = ((ContactsListViewAdapter) adapter).getSectionArray();
		}
		invalidate();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (sections.length == 0 || getHeight() == 0) {
			return true;
		}
		int i = (int) (event.getY() / rowHeight());
		i = Math.max(0, Math.min(sections.length - 1, i));
		int position = ((ContactsListViewAdapter) listView.getAdapter()).getPositionForSection(sections[i]);
		if (position != -1) {
			listView.setSelection(position);
		}
		if (handler != null) {
			handler.obtainMessage(1, String.valueOf(sections[i])).sendToTarget();
		}
		return true;
	}

	/** The letters stand from the top, one row each, at most 1.2 widths high. */
	private float rowHeight() {
		return Math.min(getHeight() / (float) sections.length, getWidth() * 1.2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (sections.length == 0) {
			return;
		}
		float h = rowHeight();
		paint.setTextSize(h * 0.7f);
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(String.valueOf(sections[i]), getWidth() / 2f, h * (i + 0.75f), paint);
		}
	}
}
