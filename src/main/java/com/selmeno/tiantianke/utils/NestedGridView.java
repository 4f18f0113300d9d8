/*
 * GridView that measures its height as AT_MOST a very large size that still fits in a MeasureSpec.
 * The grid therefore reports the full height of all its rows, and the enclosing list or scroll
 * view does the scrolling.
 */
package com.selmeno.tiantianke.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 放在列表或滚动视图里的 GridView：不滚动，按全部行的高度显示 */
public class NestedGridView extends GridView {

	public NestedGridView(Context context) {
		super(context);
	}

	public NestedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
