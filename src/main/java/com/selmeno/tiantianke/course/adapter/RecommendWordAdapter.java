/*
 * Each word is shown as it is in a R.layout.gridview cell. No text view id is given, so
 * ArrayAdapter needs the layout root to be a TextView.
 */
package com.selmeno.tiantianke.course.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.selmeno.tiantianke.R;

import java.util.List;

/** 热词/最新词的一格 */
public class RecommendWordAdapter extends ArrayAdapter<String> {

	public RecommendWordAdapter(Context context, List<String> list) {
		super(context, R.layout.gridview, list);
	}
}
