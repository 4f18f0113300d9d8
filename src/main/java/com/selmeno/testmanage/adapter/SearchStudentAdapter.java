/*
 * Adapter that renders each student as one text line: the name, two spaces, then "学号：" followed by
 * the uid.
 */
package com.selmeno.testmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.tiantianke.R;

import java.util.ArrayList;

/**
 * 学生列表：姓名和学号
 */
public class SearchStudentAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private ArrayList<StudentBean> list = null;

	public SearchStudentAdapter(Context mContext, ArrayList<StudentBean> list) {
		mInflater = LayoutInflater.from(mContext);
		// Holds the caller's list by reference; edits show after notifyDataSetChanged.
		this.list = list;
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
		// Row id equals position, so it is not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			// Inflates with no parent, and only when no recycled row is passed in.
			contentView = mInflater.inflate(R.layout.activity_search_student_listview_item, null);
		}
		StudentBean bean = list.get(position);
		((TextView) contentView.findViewById(R.id.activity_select_student_listview_item_text)).setText(bean.getName() + "  学号：" + bean.getUid());
		return contentView;
	}
}
