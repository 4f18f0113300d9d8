/*
 * Binds each course bill map to a list row showing logo, name and selection count. The list is
 * held by reference, so MyBillView can refill it in place and call notifyDataSetChanged. Tapping a
 * row's detail button copies all seven fields of that row into an intent and starts
 * CourseBillDetailActivity.
 */
package com.selmeno.tiantianke.app.teacher;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.HashMap;
import java.util.List;

public class MyBillAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Shared with the caller, not copied; the keys read here are name, logo, begin_time, end_time,
	 * unpay, pay and choose_num.
	 */
	private List<HashMap<String, String>> list;
	private LayoutInflater inflater;

	/**
	 * Caches a row's child views in the row's tag so that a recycled row can skip findViewById.
	 */
	final class Holder {
		ImageView course_logo;
		TextView course_name;
		TextView course_choose_num;
		ImageView course_detail_btn;
	}

	public MyBillAdapter(Context context, List<HashMap<String, String>> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When a view is recycled, this new Holder is replaced by the one already stored in the
		// view's tag.
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_bill_adapter, null);
			holder.course_logo = (ImageView) convertView.findViewById(R.id.course_logo);
			holder.course_detail_btn = (ImageView) convertView.findViewById(R.id.course_detail_btn);
			holder.course_name = (TextView) convertView.findViewById(R.id.course_name);
			holder.course_choose_num = (TextView) convertView.findViewById(R.id.course_choosed_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String name = list.get(position).get("name");
		String logo = list.get(position).get("logo");
		String begin_time = list.get(position).get("begin_time");
		String end_time = list.get(position).get("end_time");
		String unpay = list.get(position).get("unpay");
		String pay = list.get(position).get("pay");
		String choose_num = list.get(position).get("choose_num");
		// Final copies let the click listener capture this row's values; each bind sets a new
		// listener, so a recycled view opens the detail for its current row.
		final String name_f = name;
		final String logo_f = logo;
		final String begin_time_f = begin_time;
		final String end_time_f = end_time;
		final String unpay_f = unpay;
		final String pay_f = pay;
		final String choose_num_f = choose_num;
		if(logo.length() > 0){
			ImageLoaderUtils.getInstance().displayImage(logo, holder.course_logo);
		}
		holder.course_name.setText(name);
		// Inserts the count into a fixed phrase, so a choose_num of "12" displays 已有12人选.
		holder.course_choose_num.setText("已有"+choose_num+"人选");
		holder.course_detail_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The extra keys must match the ones CourseBillDetailActivity.initView reads.
				intent.setClass(context, CourseBillDetailActivity.class);
				intent.putExtra("name", name_f);
				intent.putExtra("logo", logo_f);
				intent.putExtra("begin_time", begin_time_f);
				intent.putExtra("end_time", end_time_f);
				intent.putExtra("unpay", unpay_f);
				intent.putExtra("pay", pay_f);
				intent.putExtra("choose_num", choose_num_f);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
