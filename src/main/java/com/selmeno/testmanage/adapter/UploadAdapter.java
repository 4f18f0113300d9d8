/*
 * Adapter that writes one text line per TestRecordBean from the caller's list, reusing recycled
 * rows.
 */
package com.selmeno.testmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmeno.testmanage.bean.TestRecordBean;
import com.selmeno.tiantianke.R;

import java.util.ArrayList;

/**
 * 测试记录：项目、测试对象、日期
 */
public class UploadAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private ArrayList<TestRecordBean> list = null;

	public UploadAdapter(Context mContext, ArrayList<TestRecordBean> list) {
		mInflater = LayoutInflater.from(mContext);
		// Keeps the caller's list by reference; edits show after notifyDataSetChanged.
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
			contentView = mInflater.inflate(R.layout.fragment_upload_listview_item, null);
		}
		// optname, classname and testtime are joined with two spaces; a null field prints as
		// "null" through string concatenation.
		TestRecordBean bean = list.get(position);
		((TextView) contentView.findViewById(R.id.fragment_upload_listview_item_text)).setText(bean.getOptname() + "  " + bean.getClassname() + "  " + bean.getTesttime());
		return contentView;
	}
}
