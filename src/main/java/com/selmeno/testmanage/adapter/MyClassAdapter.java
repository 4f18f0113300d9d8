/*
 * Adapter for a checkbox list of classes whose checked state lives in the checked set, not in the
 * row views, so a recycled row always shows its current bean's state. Each user toggle updates the
 * set first and then calls the listener.
 */
package com.selmeno.testmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selmeno.testmanage.bean.MyClassBean;
import com.selmeno.tiantianke.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 班级列表，每行一个勾选框，勾选/取消时回调
 */
public class MyClassAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private ArrayList<MyClassBean> list = null;
	private OnItemCheckedListener listener = null;
	/**
	 * MyClassBean does not override equals or hashCode, so membership is by object identity: a
	 * rebuilt bean with the same id counts as unchecked.
	 */
	private HashSet<MyClassBean> checked = new HashSet<MyClassBean>();

	public MyClassAdapter(Context mContext, ArrayList<MyClassBean> list, OnItemCheckedListener listener) {
		mInflater = LayoutInflater.from(mContext);
		this.list = list;
		this.listener = listener;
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
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.fragment_myclass_listview_item, null);
		}
		// Final so that the anonymous listener below captures this row's bean.
		final MyClassBean bean = list.get(position);
		((TextView) contentView.findViewById(R.id.fragment_myclass_listview_item_text)).setText(bean.getName());
		CheckBox box = (CheckBox) contentView.findViewById(R.id.fragment_myclass_listview_item_checked);
		// Removing the old listener first keeps setChecked on a recycled row from firing the
		// previous bean's callback.
		box.setOnCheckedChangeListener(null);
		box.setChecked(checked.contains(bean));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				if (isChecked) {
					checked.add(bean);
					listener.onItemChecked(bean);
				} else {
					checked.remove(bean);
					listener.onItemUnChecked(bean);
				}
			}
		});
		return contentView;
	}

	public interface OnItemCheckedListener {
		public void onItemChecked(MyClassBean bean);

		public void onItemUnChecked(MyClassBean bean);
	}
}
