/*
 * Turns a list of string maps into numbered rows that show each map's "intro" value. A tap on a
 * row passes that row's whole map to ClassDetailActivity.startClassDetailActivity. refresh swaps
 * in a new list and redraws the rows.
 */
package com.selmeno.tiantianke.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.course.activity.ClassDetailActivity;

import java.util.HashMap;
import java.util.List;

/** 课程大纲：每行一个课时，点击打开课时详情 */
public class ClasshourListAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;

	public ClasshourListAdapter(Context context, List<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Stores the reference as given, without a copy, and asks the list to redraw. The list must
	 * not be null, because getCount calls size() on it.
	 */
	public void refresh(List<HashMap<String, String>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when none is recycled; a reused row keeps its old text until
			// the setText below replaces it.
			convertView = View.inflate(context, R.layout.classhour_listview_item, null);
		}
		final HashMap<String, String> map = list.get(position);
		TextView introTxt = (TextView) convertView.findViewById(R.id.classour_intro_textview);
		// Numbering starts at 1 from the position: position 0 with intro "warm-up" shows "1.
		// warm-up", and a map without the key shows "1. null".
		introTxt.setText((position + 1) + ". " + map.get("intro"));
		// The listener is set again on every bind so that a recycled row opens the map of its
		// current position, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClassDetailActivity.startClassDetailActivity(context, map);
			}
		});
		return convertView;
	}
}
