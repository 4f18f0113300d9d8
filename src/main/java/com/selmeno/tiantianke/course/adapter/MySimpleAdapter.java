/*
 * Shows IdName options in R.layout.gridview cells. The base ArrayAdapter builds or reuses each
 * cell's TextView, and then the option's name replaces its text.
 */
package com.selmeno.tiantianke.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.course.model.IdName;

import java.util.List;

/** 筛选弹框里的一格：显示名称 */
public class MySimpleAdapter extends ArrayAdapter<IdName> {

	public MySimpleAdapter(Context context, List<IdName> list) {
		super(context, R.layout.gridview, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView fills the cell with IdName's default toString text, and the cast needs the
		// layout root to be a TextView; the next line overwrites that text with getName().
		TextView v = (TextView) super.getView(position, convertView, parent);
		v.setText(getItem(position).getName());
		return v;
	}
}
