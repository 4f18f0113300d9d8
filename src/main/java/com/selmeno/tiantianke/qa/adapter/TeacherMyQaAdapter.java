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
import com.selmeno.tiantianke.qa.bean.QaTeacherStatBean;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.List;

/**
 * Adapter for per-sport question statistics on the teacher's own page.
 */
public class TeacherMyQaAdapter extends BaseAdapter {
	private Context context;
	private List<QaTeacherStatBean> m_list;

	public TeacherMyQaAdapter(Context context, List<QaTeacherStatBean> list) {
		this.context = context;
		this.m_list = list;
	}

	@Override
	public int getCount() {
		return m_list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = (LinearLayout) inflater.inflate(R.layout.qa_teacher_my_item, null);
			holder = new Holder();
			holder.sports_name_textview = (TextView) convertView.findViewById(R.id.sports_name_textview);
			holder.user_head_imageview = (ImageView) convertView.findViewById(R.id.user_head_imageview);
			holder.desc_textview = (TextView) convertView.findViewById(R.id.desc_textview);
			holder.unread_num_textview = (TextView) convertView.findViewById(R.id.unread_num_textview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (m_list == null || m_list.size() > 0) {
			QaTeacherStatBean bean = m_list.get(position);
			// Every row shows the logged-in user's avatar, not one taken from the bean.
			ImageLoaderUtils.getInstance().displayAvatarImage(UserInfo.getHeadUrl().toString(), holder.user_head_imageview);
			holder.sports_name_textview.setText(bean.getSportsName());
			// For example, 3 askers, 5 questions and 2 unanswered give "3人提问5个问题，未回答2个".
			holder.desc_textview.setText(bean.getQuestionUserNum() + "人提问"
					+ bean.getQuestionNum() + "个问题，未回答"
					+ bean.getUnfinishNum() + "个");
			// Only the exact string "0" hides the badge. GONE frees its space, unlike the
			// INVISIBLE used in QaListAdapter. Both branches set visibility because rows are
			// recycled.
			if(bean.getUnreadNum().equals("0")){
				holder.unread_num_textview.setVisibility(View.GONE);
			}else{
				holder.unread_num_textview.setVisibility(View.VISIBLE);
				holder.unread_num_textview.setText(bean
						.getUnreadNum());
			}
		}
		return convertView;
	}

	/**
	 * Keeps the given list by reference, then redraws.
	 */
	public void refresh(List<QaTeacherStatBean> list) {
		this.m_list = list;
		notifyDataSetChanged();
	}

	final class Holder {
		ImageView user_head_imageview;
		TextView sports_name_textview;
		TextView desc_textview;
		TextView unread_num_textview;
	}
}
