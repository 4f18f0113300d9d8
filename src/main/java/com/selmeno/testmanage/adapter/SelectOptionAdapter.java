/*
 * Adapter that shows each test item's optname in a single text row, reading the caller's list
 * directly.
 */
package com.selmeno.testmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmeno.testmanage.bean.SelectOptionBean;
import com.selmeno.tiantianke.R;

import java.util.ArrayList;

/**
 * 测试项目列表
 */
public class SelectOptionAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private ArrayList<SelectOptionBean> list = null;

	public SelectOptionAdapter(Context mContext, ArrayList<SelectOptionBean> list) {
		mInflater = LayoutInflater.from(mContext);
		// Keeps the caller's list by reference, so changes show after notifyDataSetChanged.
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
		// Row id equals position, so it shifts when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			// Inflated only when the ListView supplies no recycled row; recycled rows just get new
			// text.
			contentView = mInflater.inflate(R.layout.activity_select_option_listview_item, null);
		}
		SelectOptionBean bean = list.get(position);
		((TextView) contentView.findViewById(R.id.activity_select_option_listview_item_text)).setText(bean.getOptname());
		return contentView;
	}
}
