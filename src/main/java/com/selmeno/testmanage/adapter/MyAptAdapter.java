/*
 * Adapter that fills one row per AllTestItemBean from the caller's list, reusing recycled rows and
 * rewriting all four text fields on each bind.
 */
package com.selmeno.testmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmeno.testmanage.bean.AllTestItemBean;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 预约测试场次：项目、时间、地点、已预约人数（点击一行即选中该场次）
 */
public class MyAptAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private ArrayList<AllTestItemBean> list = null;

	public MyAptAdapter(Context mContext, ArrayList<AllTestItemBean> list, OnItemCheckedListener listener) {
		mInflater = LayoutInflater.from(mContext);
		// Holds the caller's list by reference, so later edits show after notifyDataSetChanged.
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
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			// Inflated only when the ListView has no recycled row to hand back.
			contentView = mInflater.inflate(R.layout.fragment_myapt_listview_item, null);
		}
		// btime must be a decimal number string, since Long.parseLong throws NumberFormatException
		// on null, empty or non-numeric text. It is formatted through DateUtil with a fresh
		// yyyy-MM-dd pattern. The count line reads, for example, "已预约12人" for 12.
		AllTestItemBean bean = list.get(position);
		((TextView) contentView.findViewById(R.id.activity_stu_v_listview_item_text_testopt)).setText(bean.getTestnmae());
		((TextView) contentView.findViewById(R.id.activity_stu_v_listview_item_text_testtime)).setText(
				DateUtil.getyyyyMMddDate(Long.parseLong(bean.getBtime()), new SimpleDateFormat("yyyy-MM-dd")));
		((TextView) contentView.findViewById(R.id.activity_stu_v_listview_item_text_testadr)).setText(bean.getLocation());
		((TextView) contentView.findViewById(R.id.activity_stu_v_listview_item_text_teststunum))
				.setText("已预约" + bean.getOrderusernum() + "人");
		return contentView;
	}

	public interface OnItemCheckedListener {
		public void onItemChecked(AllTestItemBean bean);

		public void onItemUnChecked(AllTestItemBean bean);
	}
}
