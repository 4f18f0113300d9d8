package com.selmeno.tiantianke.qa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.qa.bean.QaListItemBean;
import com.selmeno.tiantianke.utils.DateUtil;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.List;

/**
 * Adapter for the Q&A conversation list. The unread badge follows the logged-in user's role rather
 * than the row's author.
 */
public class QaListAdapter extends BaseAdapter{
	private Context context;
	private List<QaListItemBean> mList;
	
	public QaListAdapter(Context context, List<QaListItemBean> list) {
		this.context = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder = null;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = (LinearLayout) inflater.inflate(R.layout.qa_list_item, null);
			holder = new Holder();
			holder.userHeadImageView = (ImageView) convertView.findViewById(R.id.user_head_imageview);
			holder.userNameTextView = (TextView) convertView.findViewById(R.id.user_name_textview);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time_textview);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content_textview);
			holder.unreadNumTextView = (TextView) convertView.findViewById(R.id.unread_num_textview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (mList == null || mList.size() > 0) {
			QaListItemBean bean = mList.get(position);
			ImageLoaderUtils.getInstance().displayAvatarImage(
					bean.userLogo.toString(), holder.userHeadImageView);
			holder.userNameTextView.setText(bean.userNick);
			// ctime holds seconds, and the 1000L keeps the millisecond product in long.
			holder.timeTextView.setText(DateUtil.getDate(Integer
					.parseInt(bean.ctime) * 1000L));
			holder.contentTextView.setText(bean.content);
			// Role 1 reads teacherUnreadNum, and any other role reads userUnreadNum. Only the
			// exact string "0" hides the badge, and INVISIBLE keeps its space. Both branches set
			// visibility because views are recycled.
			if(UserInfo.getUserType()==1){//老师
				if(bean.teacherUnreadNum.equals("0")){
					holder.unreadNumTextView.setVisibility(View.INVISIBLE);
				}else{
					holder.unreadNumTextView.setVisibility(View.VISIBLE);
					holder.unreadNumTextView.setText(bean.teacherUnreadNum);
				}
			}else{//学生
				if(bean.userUnreadNum.equals("0")){
					holder.unreadNumTextView.setVisibility(View.INVISIBLE);
				}else{
					holder.unreadNumTextView.setVisibility(View.VISIBLE);
					holder.unreadNumTextView.setText(bean.userUnreadNum);
				}
			}
			
		}
		return convertView;
	}
	
	/**
	 * Keeps the given list by reference, then redraws.
	 */
	public void refresh(List<QaListItemBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	
	final class Holder {
		ImageView userHeadImageView;
		TextView userNameTextView;
		TextView timeTextView;
		TextView contentTextView;
		TextView unreadNumTextView;
	}
}
