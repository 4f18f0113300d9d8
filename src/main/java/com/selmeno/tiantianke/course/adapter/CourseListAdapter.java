/*
 * Lists course maps, showing per row either a join/leave icon or edit and delete icons depending
 * on the signed-in user. When UserInfo.getUserType() is 2, only the join/leave icon shows; its
 * image is picked by "choose_flag", and its click goes to the listener given to
 * setOnClickListener, with the flag and course id stored as keyed tags. Otherwise the edit and
 * delete icons show only on courses whose "course_user_uid" equals the current uid. Delete goes to
 * the same shared listener with the course id as its tag, and edit opens CreatCourseActivity with
 * the whole row map. Each bind also fills the name, time, intro, price, status and logo.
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
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.course.activity.CreatCourseActivity;
import com.teldara.utils.DateUtil;
import com.teldara.utils.StringUtil;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.HashMap;
import java.util.List;

public class CourseListAdapter extends BaseAdapter{
	
	private List<HashMap<String, String>> list;
	private Context                 context;
	
	/**
	 * Read during each bind, so rows bound before setOnClickListener is called keep the previous
	 * listener until they are bound again.
	 */
	private View.OnClickListener    mListener;
	
	public CourseListAdapter(Context context,List<HashMap<String, String>> list) {
		this.list = list;
		this.context = context;
	}
	
	public void setOnClickListener(View.OnClickListener l) {
		mListener = l;
	}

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
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView = View.inflate(context, R.layout.course_listview_item, null);
			
			holder.userNameTextView=(TextView) convertView.findViewById(R.id.course_username_textview);
			holder.courseTimeTextView=(TextView) convertView.findViewById(R.id.course_time_textview);
			holder.courseNameTextView=(TextView) convertView.findViewById(R.id.course_name_textview);
			holder.courseIntroTextView=(TextView) convertView.findViewById(R.id.course_intro_textview);
			holder.coursePriceTextView=(TextView) convertView.findViewById(R.id.course_price_textview);
			holder.courseStatusTextView=(TextView) convertView.findViewById(R.id.course_status_textview);
			holder.logoImageView=(ImageView) convertView.findViewById(R.id.course_logo);
			
			holder.joinQuitImg = (ImageView) convertView.findViewById(R.id.join_quit_id);
			holder.editClassImg = (ImageView) convertView.findViewById(R.id.edit_class_id);
			holder.delClassImg = (ImageView) convertView.findViewById(R.id.delete_class_id);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		final HashMap<String, String>map=list.get(position);
		String ctime=map.get("course_ctime");
		
		holder.userNameTextView.setText(list.get(position).get("course_user_nick"));
		// "course_ctime" is parsed as a long and turned into a relative time by DateUtil; text
		// that is not a number throws NumberFormatException.
		holder.courseTimeTextView.setText(DateUtil.getDistanceTime(Long.parseLong(ctime)));
		holder.courseNameTextView.setText(list.get(position).get("course_name"));
		holder.courseIntroTextView.setText(list.get(position).get("course_intro"));
		// The price is shown as given after a yuan sign, for example "99" becomes ￥99.
		holder.coursePriceTextView.setText("￥"+list.get(position).get("course_price"));
		if(UserInfo.getUserType() == 2) {
			holder.joinQuitImg.setVisibility(View.VISIBLE);
			holder.editClassImg.setVisibility(View.GONE);
			holder.delClassImg.setVisibility(View.GONE);
			
            String chooseflag=map.get("choose_flag");//如果选择标记＝1 则图标为取消，否则为加入
			
			// "1" means the course is already chosen and shows the cancel icon; any other value
			// shows the choose icon.
			if(chooseflag.equals("1")){
				holder.joinQuitImg.setImageResource(R.drawable.cancel_course);
			}else{
				holder.joinQuitImg.setImageResource(R.drawable.choose_course);
			}
			
			holder.joinQuitImg.setOnClickListener(mListener);
			// The two resource ids serve only as tag keys: the listener reads the flag under
			// course_my_list_text and the course id under course_all_list_text.
			holder.joinQuitImg.setTag(R.id.course_my_list_text, chooseflag);
			holder.joinQuitImg.setTag(R.id.course_all_list_text, map.get("course_id"));
			
		}else {
			if(map.get("course_user_uid").equals(UserInfo.getUid())){
				holder.editClassImg.setVisibility(View.VISIBLE);
				holder.delClassImg.setVisibility(View.VISIBLE);
				holder.delClassImg.setOnClickListener(mListener);
				// The delete icon carries the course id as its plain tag, not under a key as the
				// join/leave icon does.
				holder.delClassImg.setTag(map.get("course_id"));
				holder.editClassImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//编辑课程
						Intent intent = new Intent();
						intent.setClass(context,CreatCourseActivity.class);
						// The row map goes to the edit screen as a serializable extra, so the
						// course is edited from the values already on screen.
						intent.putExtra("map", map);
						context.startActivity(intent);
					}
				});
			}else{
				holder.editClassImg.setVisibility(View.GONE);
				holder.delClassImg.setVisibility(View.GONE);
			}
			holder.joinQuitImg.setVisibility(View.GONE);
		}
	   // "1" displays as 发布, and any other value as 未发布.
	   String courseStatus= map.get("course_status").equals("1")?"发布":"未发布";
		holder.courseStatusTextView.setText("状态:"+courseStatus);
		// A missing or empty logo uses the default drawable; setting it here also replaces any
		// image left on a recycled row.
		if(!StringUtil.isEmpty(list.get(position).get("course_logo"))){
			ImageLoaderUtils.getInstance().displayImage(list.get(position).get("course_logo"), holder.logoImageView);
		}else {
			holder.logoImageView.setImageResource(R.drawable.course_default_image_03);
		}
		return convertView;
	}
	
	final class Holder{
		TextView   userNameTextView;
		TextView   courseTimeTextView;
		TextView   courseNameTextView;
		TextView   courseIntroTextView;
		TextView   coursePriceTextView;
		TextView   courseStatusTextView;
		
		ImageView  logoImageView;
		
		ImageView joinQuitImg;   //加入或退出图标
		ImageView editClassImg;  //编辑课程
		ImageView delClassImg;   //删除课程
    }
}
