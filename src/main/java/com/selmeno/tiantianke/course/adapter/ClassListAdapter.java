/*
 * Shows one row per task map with its text and a done count, and picks per row which action icons
 * to show. A map with "is_owner" equal to "1" gets both the check and remind icons, each opening a
 * homework screen with the row's "id". A map with "is_learner" equal to "1" gets only the do-work
 * icon, which opens the task screen with that id parsed as a long. Any other row hides both. Rows
 * are recycled through a Holder kept in the view tag, so every branch sets the visibility of both
 * icons again.
 */
package com.selmeno.tiantianke.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.homework.activity.CheckHomeworkActivity;
import com.selmeno.tiantianke.homework.activity.RemindHomeworkActivity;
import com.selmeno.tiantianke.homework.activity.doSportsTaskActivity;

import java.util.HashMap;
import java.util.List;

public class ClassListAdapter extends BaseAdapter{
	/**
	 * Row maps read under "content", "complete_user_count", "need_complete_user_count",
	 * "is_owner", "is_learner" and "id".
	 */
	private List<HashMap<String, String>> list;
	private Context                 context;
	private View.OnClickListener    mListener;

	public ClassListAdapter(Context context,List<HashMap<String, String>> list) {
		this.list = list;
		this.context = context;
	}
	
	public void setOnClickListener(View.OnClickListener l) {
		mListener = l;
	}

	/**
	 * Replaces the reference rather than copying, so later changes to the passed list show on the
	 * next redraw.
	 */
	public void refresh(List<HashMap<String, String>> list) {
		this.list = list;
		notifyDataSetChanged();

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView = View.inflate(context, R.layout.class_listview_item,null);
			
			holder.contentTxt = (TextView) convertView
					.findViewById(R.id.class_content_id);
			holder.completeTxt = (TextView) convertView
					.findViewById(R.id.class_complete_id);
			holder.doworkImg = (ImageView) convertView
					.findViewById(R.id.dowork_img);
			holder.remindImg  = (ImageView) convertView
					.findViewById(R.id.remind_img);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		final HashMap<String, String> map = list.get(position);
		holder.contentTxt.setText(map.get("content"));
		// For example "3" completed and "10" needed display as 完成人数:3/10.
		holder.completeTxt.setText("完成人数:"+map.get("complete_user_count")+"/"+map.get("need_complete_user_count"));
		// "is_owner" is checked first, so a row flagged both owner and learner shows the owner
		// icons.
		if(map.get("is_owner").equals("1")){   //老板 显示查阅和提醒
			holder.doworkImg.setVisibility(View.VISIBLE);
			holder.remindImg.setVisibility(View.VISIBLE);
			// Listeners are set again on every bind so a recycled view opens the current row's id,
			// not the one it showed before.
			holder.doworkImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, CheckHomeworkActivity.class);
					intent.putExtra("id", map.get("id"));
					context.startActivity(intent);
				}
			});
			holder.remindImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, RemindHomeworkActivity.class);
					intent.putExtra("id", map.get("id"));
					context.startActivity(intent);
				}
			});
		}else if(map.get("is_learner").equals("1")){  //是员工显示去完成按钮
			holder.doworkImg.setVisibility(View.VISIBLE);
			holder.doworkImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,doSportsTaskActivity.class);
					// The "id" value must be a whole number here, because Long.parseLong throws on
					// any other text.
					intent.putExtra("taskid",Long.parseLong(map.get("id")));
					context.startActivity(intent);
				}
			});
			holder.remindImg.setVisibility(View.GONE);
		}else{
			holder.doworkImg.setVisibility(View.GONE);
			holder.remindImg.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	final class Holder {
		TextView  contentTxt;  //内容
		TextView  completeTxt; //完成状态
		ImageView doworkImg;   //去完成按钮
		ImageView remindImg;   //提醒按钮
	}
}
