/*
 * Shows one homework per row from string maps: class names, deadline, content, a
 * completed/required count, and an optional attachment. The attachment appears as an image grid, a
 * video button or a voice button. getView binds a recycled Holder, picks the attachment control
 * from homework_resource_type, and wires handlers that open the image viewer, video player, voice
 * player, CheckHomeworkActivity or RemindHomeworkActivity. Both homework buttons send homework_id
 * as the "id" extra.
 */
package com.selmeno.tiantianke.homework.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.ShowListImageActivity;
import com.selmeno.tiantianke.common.VideoViewActivity;
import com.selmeno.tiantianke.dynamic.adapter.DynamicImgGridViewAdapter;
import com.selmeno.tiantianke.homework.activity.CheckHomeworkActivity;
import com.selmeno.tiantianke.homework.activity.RemindHomeworkActivity;
import com.selmeno.tiantianke.utils.OpenFile;
import com.teldara.utils.DateUtil;
import com.teldara.utils.DensityUtil;
import com.teldara.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

/****
 * 微作业 listview adapter
 * 
 */
public class HomeworkListAdapter extends BaseAdapter {

	/**
	 * Each map is one homework keyed by the homework_* strings read in getView; even the end time
	 * and counts are stored as strings.
	 */
	private List<HashMap<String, String>> list;
	private Context context;

	public HomeworkListAdapter(Context context, List<HashMap<String, String>> list) {
		this.list = list;
		this.context = context;
	}

	public void refresh(List<HashMap<String, String>> list) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.homework_listview_item, null);
			holder.classNamesTextView = (TextView) convertView.findViewById(R.id.homework_class_names);
			holder.ctimeTextView = (TextView) convertView.findViewById(R.id.homework_ctime);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.homework_content);
			holder.userinfoTextView = (TextView) convertView.findViewById(R.id.homework_user_info);

			holder.itemGridView = (GridView) convertView.findViewById(R.id.dynamic_item_gridview);

			holder.videoBtn = (ImageButton) convertView.findViewById(R.id.dynamic_video);
			holder.voiceBtn = (ImageButton) convertView.findViewById(R.id.dynamic_voice);
			holder.checkHomeworkBtn = (ImageButton) convertView.findViewById(R.id.piyue_homework_btn);
			holder.remindHomeworkBtn = (ImageButton) convertView.findViewById(R.id.remind_homework_btn);
			convertView.setTag(holder);
		} else {
			// The hiding below matters because each resource branch further down only turns one
			// control visible and never hides the others.
			holder = (Holder) convertView.getTag();

			// 复用的条目先隐藏资源控件
			holder.itemGridView.setVisibility(View.GONE);
			holder.videoBtn.setVisibility(View.GONE);
			holder.voiceBtn.setVisibility(View.GONE);
		}

		String ctime = list.get(position).get("homework_ctime");

		holder.classNamesTextView.setText(list.get(position).get("homework_class_names"));
		// homework_end_time must hold a decimal long, since Long.parseLong throws
		// NumberFormatException on anything else, including null. The parsed value is formatted by
		// DateUtil.getDistanceTime after the label.
		holder.ctimeTextView.setText("截止日期：" + DateUtil.getDistanceTime(Long.parseLong(list.get(position).get("homework_end_time"))));
		holder.contentTextView.setText(list.get(position).get("homework_content"));
		// Shows completed over required, e.g. "12/30" for 12 of 30 students.
		holder.userinfoTextView
				.setText(list.get(position).get("homework_complete_user_count") + "/" + list.get(position).get("homework_need_complete_user_count"));

		// Attachment controls are set up only when homework_resource is non-empty. In that case
		// homework_resource_type must be present, since equals is called on it.
		if (!StringUtil.isEmpty(list.get(position).get("homework_resource"))) {
			if (list.get(position).get("homework_resource_type").equals("1")) {
				// 图片资源处理
				final String path = list.get(position).get("homework_resource_200").toString();
				String imgs[] = path.split(",");
				final int len = imgs.length;
				holder.itemGridView.setVisibility(View.VISIBLE);
				DensityUtil du = new DensityUtil();
				LinearLayout.LayoutParams layoutParams = null;
				// Grid height steps with the image count: more than 6 gets 270dp, 4 to 6 gets
				// 180dp, and up to 3 gets 90dp. For example, 5 paths give 180dp. The casts assume
				// the grid sits in a LinearLayout.
				if (len > 6) {
					layoutParams = (LinearLayout.LayoutParams) holder.itemGridView.getLayoutParams();
					layoutParams.height = DensityUtil.dip2px(context, 270);

					holder.itemGridView.setLayoutParams(layoutParams);
				} else if (len > 3) {
					layoutParams = (LinearLayout.LayoutParams) holder.itemGridView.getLayoutParams();
					layoutParams.height = DensityUtil.dip2px(context, 180);
					holder.itemGridView.setLayoutParams(layoutParams);
				} else {
					layoutParams = (LinearLayout.LayoutParams) holder.itemGridView.getLayoutParams();
					layoutParams.height = DensityUtil.dip2px(context, 90);
					holder.itemGridView.setLayoutParams(layoutParams);
				}

				// A new image adapter is built on every bind, so a recycled grid shows the current
				// row's images.
				DynamicImgGridViewAdapter myAdatper = new DynamicImgGridViewAdapter(context, imgs);
				holder.itemGridView.setAdapter(myAdatper);

				holder.itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// The viewer gets the whole path string plus the tapped index, not the
						// single image.
						showImgs(path, arg2);
					}
				});
			} else if (list.get(position).get("homework_resource_type").equals("2")) {
				holder.videoBtn.setVisibility(View.VISIBLE);
			} else if (list.get(position).get("homework_resource_type").equals("3")) {
				holder.voiceBtn.setVisibility(View.VISIBLE);
			}

			// Both listeners are set for any resource type. They read the resource from the list
			// at click time through the captured position.
			holder.videoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VideoViewActivity.startVideoViewActivity(context, list.get(position).get("homework_resource"));
				}
			});

			holder.voiceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OpenFile openFile = OpenFile.getInstance();
					openFile.openVoice(list.get(position).get("homework_resource"));
				}
			});
		}

		// Captured once so both button handlers send the same id.
		final String task_id = list.get(position).get("homework_id").toString();

		holder.checkHomeworkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, CheckHomeworkActivity.class);
				intent.putExtra("id", task_id);
				context.startActivity(intent);
			}
		});

		holder.remindHomeworkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, RemindHomeworkActivity.class);
				intent.putExtra("id", task_id);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Passes type "1", the start index as "num" and the comma-separated list as "path".
	 */
	private void showImgs(String path, int arg2) {
		Intent intent = new Intent();
		intent.setClass(context, ShowListImageActivity.class);
		intent.putExtra("type", "1");
		intent.putExtra("num", arg2);
		intent.putExtra("path", path);
		context.startActivity(intent);
	}

	final class Holder {
		TextView classNamesTextView;
		TextView ctimeTextView;
		TextView contentTextView;
		TextView userinfoTextView;
		GridView itemGridView;
		ImageButton videoBtn;
		ImageButton voiceBtn;
		ImageButton checkHomeworkBtn;
		ImageButton remindHomeworkBtn;
	}
}
