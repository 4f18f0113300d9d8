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
import com.selmeno.tiantianke.qa.bean.QaTeacherInfoBean;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.List;

/**
 * Adapter for teacher cards with avatar, nick, follow and question counts, and field of expertise.
 */
public class TeacherQaInfoAdapter extends BaseAdapter {
	private Context context;
	private List<QaTeacherInfoBean> m_list;

	public TeacherQaInfoAdapter(Context context, List<QaTeacherInfoBean> list) {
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
			convertView = (LinearLayout) inflater.inflate(R.layout.qa_teacher_info_item, null);
			holder = new Holder();
			holder.user_head_imageview = (ImageView) convertView.findViewById(R.id.user_head_imageview);
			holder.user_name_textview = (TextView) convertView.findViewById(R.id.user_name_textview);
			holder.qa_info_textview = (TextView) convertView.findViewById(R.id.qa_info_textview);
			holder.good_at_field_textview = (TextView) convertView.findViewById(R.id.good_at_field_textview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (m_list == null || m_list.size() > 0) {
			QaTeacherInfoBean bean = m_list.get(position);
			ImageLoaderUtils.getInstance().displayAvatarImage(
					bean.user_logo, holder.user_head_imageview);
			holder.user_name_textview.setText(bean.user_nick);
			// For example, 12 follows and 4 questions give "12个关注    问题4个". The four spaces are
			// part of the text.
			holder.qa_info_textview.setText(bean.attention_num + "个关注    "
					+ "问题" + bean.question_num + "个");
			// String concatenation renders a null description as "擅长领域：null".
			holder.good_at_field_textview.setText("擅长领域：" + bean.good_at_field_desc);
		}
		return convertView;
	}

	/**
	 * Keeps the given list by reference, then redraws.
	 */
	public void refresh(List<QaTeacherInfoBean> list) {
		this.m_list = list;
		notifyDataSetChanged();
	}

	final class Holder {
		ImageView user_head_imageview;
		TextView user_name_textview;
		TextView qa_info_textview;
		TextView good_at_field_textview;
	}
}
