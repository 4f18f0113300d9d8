/*
 * Adapter for a checkbox list of students whose checked state is kept in the checked set, so
 * recycled rows are redrawn from that set rather than from the old view. A user toggle adds or
 * removes the bean and then calls onChecked or onUnChecked, so the listener receives picks in the
 * order the user makes them.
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

import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.tiantianke.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 按名次选学生：勾选一个学生即记入下一个名次
 */
public class SelectStudentAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private ArrayList<StudentBean> list = null;
	private OnEditorCheckedListener listener = null;
	/**
	 * StudentBean has no equals or hashCode override, so lookups are by identity; a student
	 * rebuilt from a Parcel or from the database is a different key.
	 */
	private HashSet<StudentBean> checked = new HashSet<StudentBean>();

	public SelectStudentAdapter(Context mContext, ArrayList<StudentBean> list, OnEditorCheckedListener listener) {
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
			contentView = mInflater.inflate(R.layout.activity_select_student_listview_item, null);
		}
		final StudentBean bean = list.get(position);
		((TextView) contentView.findViewById(R.id.activity_select_student_listview_item_text))
				.setText(bean.getName() + "  学号：" + bean.getUid());
		CheckBox box = (CheckBox) contentView.findViewById(R.id.activity_select_student_listview_item_checked);
		// Detaching before setChecked stops the recycled box from reporting the previous student's
		// change to the listener.
		box.setOnCheckedChangeListener(null);
		box.setChecked(checked.contains(bean));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				if (isChecked) {
					checked.add(bean);
					listener.onChecked(bean);
				} else {
					checked.remove(bean);
					listener.onUnChecked(bean);
				}
			}
		});
		return contentView;
	}

	public interface OnEditorCheckedListener {
		public void onChecked(StudentBean bean);

		public void onUnChecked(StudentBean bean);
	}
}
