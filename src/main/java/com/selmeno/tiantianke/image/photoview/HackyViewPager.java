/*
 * ViewPager whose intercept step turns an IllegalArgumentException from the base class into "don't
 * intercept". The touch then goes on to the child view instead of ending in a crash.
 */
package com.selmeno.tiantianke.image.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 放大图片时多指手势会让 ViewPager 抛出 IllegalArgumentException，这里吞掉它。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
