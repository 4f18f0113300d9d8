/*
 * Adapter that fills three text fields per TimingBean from the caller's list, rebinding every
 * field on recycled rows.
 */
package com.selmeno.testmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmeno.testmanage.bean.TimingBean;
import com.selmeno.tiantianke.R;

import java.util.ArrayList;

/**
 * 计时记录：名次、时间、对应的学生
 */
public class TimingAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private ArrayList<TimingBean> list = null;

	public TimingAdapter(Context mContext, ArrayList<TimingBean> list) {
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
			// Inflated only when no recycled row is given.
			contentView = mInflater.inflate(R.layout.activity_timing_listview_item, null);
		}
		// Rank 3 shows as "第3名". A null stuname means no student is linked yet, and the row shows
		// the "选择学生" prompt instead.
		TimingBean bean = list.get(position);
		((TextView) contentView.findViewById(R.id.activity_timing_listview_item_text_num)).setText("第" + bean.getNum() + "名");
		((TextView) contentView.findViewById(R.id.activity_timing_listview_item_text_content)).setText(bean.getContime());
		((TextView) contentView.findViewById(R.id.activity_timing_listview_item_text_content_obj))
				.setText(bean.getStuname() == null ? "选择学生" : bean.getStuname());
		return contentView;
	}
}
