/*
 * Shows one row per student JSON object with number, name, avatar and homework status, plus a
 * button that opens CheckEachHomeworkActivity for that student. getView reads eight string fields
 * from the row's object and binds them into views cached in a Holder. Five of those fields go to
 * the button's click handler as Intent extras.
 */
package com.selmeno.tiantianke.homework.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.homework.activity.CheckEachHomeworkActivity;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 提醒作业学生 adapter
 * 
 */
public class FinishStudentAdapter extends BaseAdapter {

	/**
	 * Each JSONObject should hold every key read in getView; getCount calls size() on this list,
	 * so it must not be null.
	 */
	private List<JSONObject> list;
	private Context context;

	public FinishStudentAdapter(Context context, List<JSONObject> list) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Replaces the list reference rather than merging, then notifyDataSetChanged makes the list
	 * call getCount and getView again.
	 */
	public void refresh(List<JSONObject> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	// 获取条目总数量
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

	public View getView(int position, View convertView, ViewGroup parent) {
		// Each field starts empty, so a key that fails to read still leaves something to display.
		String user_no = "";
		String user_task_id = "";
		String task_id = "";
		String user_name = "";
		String user_head = "";
		String user_answer = "";
		String user_resource = "";
		String homework_status = "";
		try {
			// All keys are read in one try, and getString throws JSONException on the first
			// missing key. Every field read after that key keeps its empty default; for example, a
			// row without "user_head" also shows an empty status and passes empty answer and
			// resource extras.
			user_task_id = list.get(position).getString("user_task_id");
			task_id = list.get(position).getString("task_id");
			user_no = list.get(position).getString("user_no");
			user_name = list.get(position).getString("user_name");
			user_head = list.get(position).getString("user_head");
			homework_status = list.get(position).getString("homework_status");
			user_answer = list.get(position).getString("user_answer");
			user_resource = list.get(position).getString("user_resource");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Holder holder;
		// A fresh row is inflated and looked up once; a recycled row reuses the Holder stored as
		// its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.finish_user, null);
			holder.noTextView = (TextView) convertView.findViewById(R.id.user_no);
			holder.userheadImageView = (ImageView) convertView.findViewById(R.id.user_head);
			holder.usernameTextView = (TextView) convertView.findViewById(R.id.user_name);
			holder.homeworkStatusTextView = (TextView) convertView.findViewById(R.id.homework_status);
			holder.remindBtn = (ImageButton) convertView.findViewById(R.id.remain_each_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The number gets a trailing dot, so "7" shows as "7.".
		holder.noTextView.setText(user_no + ".");
		holder.usernameTextView.setText(user_name);
		holder.homeworkStatusTextView.setText(homework_status);
		ImageLoaderUtils.getInstance().displayAvatarImage(user_head, holder.userheadImageView);

		// Final copies let the anonymous listener capture this row's values. The listener is
		// replaced on every bind, so a recycled button always carries the current row's data.
		final String user_name_f = user_name;
		final String user_task_id_f = user_task_id;
		final String task_id_f = task_id;
		final String user_answer_f = user_answer;
		final String user_resource_f = user_resource;

		holder.remindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, CheckEachHomeworkActivity.class);
				intent.putExtra("user_name", user_name_f);
				intent.putExtra("user_task_id", user_task_id_f);
				intent.putExtra("task_id", task_id_f);
				intent.putExtra("user_answer", user_answer_f);
				intent.putExtra("user_resource", user_resource_f);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	final class Holder {
		TextView noTextView;
		ImageView userheadImageView;
		TextView usernameTextView;
		TextView homeworkStatusTextView;
		ImageButton remindBtn;

	}
}
