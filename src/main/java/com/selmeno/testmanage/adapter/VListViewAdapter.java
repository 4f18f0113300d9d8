/*
 * Adapter that shows one grade row per StuGradeItemBean, with the second text field chosen by the
 * type fixed at construction.
 */
package com.selmeno.testmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmeno.testmanage.bean.StuGradeItemBean;
import com.selmeno.tiantianke.R;

import java.util.ArrayList;

/**
 * 各测试项成绩：type 0 体测成绩（数据、得分），1 健康评价（等级、评语）
 */
public class VListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private ArrayList<StuGradeItemBean> list = null;
	private int type = 0;

	public VListViewAdapter(Context mContext, ArrayList<StuGradeItemBean> list, int type) {
		mInflater = LayoutInflater.from(mContext);
		this.list = list;
		// Only 0 selects the score form; every other value falls into the level-and-comment form.
		this.type = type;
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
			contentView = mInflater.inflate(R.layout.activity_stu_v_listview_item, null);
		}
		// The first line is the name, a full-width colon, then the data. With type 0, optgrade
		// "85" and optlevel "良好", the second line reads "85分 良好"; otherwise it is optlevel, a
		// space and desc.
		StuGradeItemBean bean = list.get(position);
		((TextView) contentView.findViewById(R.id.activity_stu_v_listview_item_text_name))
				.setText(bean.getOptname() + "：" + bean.getOptdata());
		((TextView) contentView.findViewById(R.id.activity_stu_v_listview_item_grade)).setText(type == 0
				? bean.getOptgrade() + "分 " + bean.getOptlevel() : bean.getOptlevel() + " " + bean.getDesc());
		return contentView;
	}
}
