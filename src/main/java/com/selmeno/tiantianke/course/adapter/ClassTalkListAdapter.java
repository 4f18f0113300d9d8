/*
 * Lists comment maps, each with its author, text and nested replies, and opens
 * InputCommentActivity in mode 1 with the row's map when the comment icon is tapped. Each bind
 * empties the row's LinearLayout, puts the main text view back first, then appends one indented
 * TextView per ReplyBean from the "reply" list. Rows are recycled through a Holder kept in the
 * view tag, so the reply views are rebuilt on each bind.
 */
package com.selmeno.tiantianke.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.course.activity.InputCommentActivity;
import com.selmeno.tiantianke.course.model.ReplyBean;
import com.teldara.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassTalkListAdapter extends BaseAdapter{
	/**
	 * Row maps read under "content", "username" and "reply" (an ArrayList of ReplyBean), plus the
	 * keys InputCommentActivity reads from the same map.
	 */
	private List<HashMap<String, Object>> list;
	private Context                 context;
	
	private View.OnClickListener    mListener;

	public ClassTalkListAdapter(Context context, List<HashMap<String, Object>> list) {
		this.list = list;
		this.context = context;
	}
	
	public void setOnClickListener(View.OnClickListener l) {
		mListener = l;
	}

	public void refresh(List<HashMap<String, Object>> list) {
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

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView = View.inflate(context, R.layout.class_talk_listview_item,null);
			holder.contentTxt = (TextView) convertView
					.findViewById(R.id.content_id);
			holder.nameTxt = (TextView) convertView
					.findViewById(R.id.talk_name_txt);
			holder.commentImg = (ImageView) convertView
					.findViewById(R.id.comment_img);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout_id);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		final HashMap<String, Object> map = list.get(position);
		
		ArrayList<ReplyBean> list = new ArrayList<ReplyBean>();
		list.clear();
		list = (ArrayList<ReplyBean>) map.get("reply");
		// clear replies left over from a recycled row
		holder.contentLayout.removeAllViews();
		// Adding contentTxt back is needed because removeAllViews detached it too; re-adding it
		// first keeps the replies below the comment text.
		holder.contentLayout.addView(holder.contentTxt);
		if(list.size()>0){
			for(int i=0;i<list.size();i++){
				ReplyBean bean = list.get(i);
				TextView txt = new TextView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A 30dp left margin is converted to pixels for the screen's density, so replies
				// sit indented beneath the comment.
				lp.setMargins(DensityUtil.dip2px(context, 30), 0, 0, 0);
				txt.setLayoutParams(lp);
				// A reply named "A" with content "ok" is shown as A:ok.
				txt.setText(bean.replyName+":"+bean.content);
				holder.contentLayout.addView(txt);
			}
		}
		
		holder.contentTxt.setText((String)map.get("content"));
		holder.nameTxt.setText((String)map.get("username"));
		holder.commentImg.setImageResource(R.drawable.reply_comment_05);
		holder.commentImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The whole row map is passed so the input screen can take parent ids from its
				// first reply or from the row itself.
				InputCommentActivity.startInputCommentActivity(context, 1, map);
			}
		});
		return convertView;
	}
	final class Holder {
		TextView     contentTxt;
		TextView     nameTxt;
		ImageView    commentImg;
		LinearLayout contentLayout;
		
	}
	
}
