/*
 * Adapts a list of SportsTeacherBean to rows, reusing each row's view holder. Each row loads the
 * teacher's avatar through ImageLoaderUtils and shows the nick, school and intro texts. refresh
 * swaps in a new list and redraws.
 */
package com.selmeno.tiantianke.choose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.List;

/**
 * Rows of AllTeacherActivity: a teacher's avatar, nick, school and intro.
 */
public class SportsTeacherAdapter extends BaseAdapter {
	private Context context;
	private List<SportsTeacherBean> mList;

	public SportsTeacherAdapter(Context context, List<SportsTeacherBean> list) {
		this.context = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because it is read without a check.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_listview_item, null);
			holder = new Holder();
			holder.avatarImg = (ImageView) convertView.findViewById(R.id.avatar_id);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.name_id);
			holder.schoolTxt = (TextView) convertView.findViewById(R.id.school_id);
			holder.introTxt = (TextView) convertView.findViewById(R.id.intro_id);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so its child views are not looked up
			// again.
			holder = (Holder) convertView.getTag();
		}
		SportsTeacherBean bean = mList.get(position);
		// Each bind sets all four views afresh, so a recycled row shows no data left over from its
		// previous teacher.
		ImageLoaderUtils.getInstance().displayAvatarImage(bean.logo, holder.avatarImg);
		holder.nameTxt.setText(bean.nickName);
		holder.schoolTxt.setText(bean.schooleName);
		holder.introTxt.setText(bean.mIntro);
		return convertView;
	}

	/**
	 * Keeps the given list by reference, then redraws.
	 */
	public void refresh(List<SportsTeacherBean> list) {
		// Changes made later to the same list object appear only after the next
		// notifyDataSetChanged.
		this.mList = list;
		notifyDataSetChanged();
	}

	final class Holder {
		ImageView avatarImg;
		TextView nameTxt;
		TextView schoolTxt;
		TextView introTxt;
	}
}
