/*
 * Each string is shown as it is in R.layout.gridview. No text view id is given, so ArrayAdapter
 * needs that layout's root to be a TextView.
 */
package com.selmeno.tiantianke.course.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.selmeno.tiantianke.R;

import java.util.List;

/** 课时作业列表：每行一条作业内容 */
public class ClassWorkSimpleAdapter extends ArrayAdapter<String> {

	public ClassWorkSimpleAdapter(Context context, List<String> list) {
		super(context, R.layout.gridview, list);
	}
}
