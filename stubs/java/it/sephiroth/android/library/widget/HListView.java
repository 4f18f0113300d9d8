// Stand-in for the hlistview library's HListView (not served): a small horizontal list that lays
// out every view of its adapter, then its footers, left to right; it is filled again when the
// data change, can be dragged sideways, and a tap on an item is an item click.
package it.sephiroth.android.library.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Builds one child per adapter item and then the footers whenever the adapter, its data or the
 * footers change. It measures and places these children side by side and scrolls them by dragging,
 * kept between the start and the content's right edge. A tap without a drag becomes an item click
 * for the child under the tap's x position.
 */
public class HListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private final List<View> mFooters = new ArrayList<View>();
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};
	private final int mTouchSlop;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fill();
	}

	public void addFooterView(View v) {
		mFooters.add(v);
		fill();
	}

	public boolean removeFooterView(View v) {
		boolean removed = mFooters.remove(v);
		if (removed) {
			fill();
		}
		return removed;
	}

	public int getFooterViewsCount() {
		return mFooters.size();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** No selection in this stand-in. */
	@Override
	public void setSelection(int position) {
	}

	private void fill() {
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each item view is made anew with no convertView, so, unlike the library's list, no
			// view is reused and every item exists at once.
			add(mAdapter.getView(i, null, this));
		}
		for (View footer : mFooters) {
			add(footer);
		}
		scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	private void add(View child) {
		if (child.getParent() instanceof ViewGroup) {
			((ViewGroup) child.getParent()).removeView(child);
		}
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, -1, lp, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
				getPaddingTop() + getPaddingBottom(), LayoutParams.WRAP_CONTENT);
		int width = getPaddingLeft() + getPaddingRight();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int w = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int h = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: childHeightSpec;
			child.measure(w, h);
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private int maxScroll() {
		int right = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
		return Math.max(0, right + getPaddingRight() - getWidth());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				int x = getScrollX() + (int) (mLastX - ev.getX());
				scrollTo(Math.max(0, Math.min(x, maxScroll())), 0);
			}
			mLastX = ev.getX();
			return true;
		// Only dragging scrolls: after lifting the finger there is no fling, which the library's
		// list has.
		case MotionEvent.ACTION_UP:
			if (!mDragging && mAdapter != null) {
				int x = (int) ev.getX() + getScrollX();
				for (int i = 0; i < mAdapter.getCount() && i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			mDragging = false;
			return true;
		default:
			mDragging = false;
			return true;
		}
	}
}
