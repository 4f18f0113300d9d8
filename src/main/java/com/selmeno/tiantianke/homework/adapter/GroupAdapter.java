/*
 * Lists GroupBean names as a single-choice list where a check icon marks the selected group.
 * Tapping a row marks that bean selected and all others unselected, reports the position through
 * OnSelectedListener, and redraws so the icons follow the beans' flags.
 */
package com.selmeno.tiantianke.homework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.contacts.bean.GroupBean;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

	private Context context;
	private List<GroupBean> mArray;

	private OnSelectedListener listener;

	public interface OnSelectedListener {
		void onSelectItem(int position);
	}

	/**
	 * The click handler calls the listener without a null check, so this must run before any row
	 * can be clicked.
	 */
	public void setOnSelectedListener(OnSelectedListener listener) {
		this.listener = listener;
	}

	public GroupAdapter(Context c, List<GroupBean> array) {
		mArray = array;
		this.context = c;
	}

	@Override
	public int getCount() {
		return mArray.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Every row reports type 0, so only one of the two declared view types is used for recycling.
	 */
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public void refresh(List<GroupBean> list) {
		mArray = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Holder holder;
		if (convertView == null) {
			convertView = (LinearLayout) inflater.inflate(R.layout.group_item, null);
			holder = new Holder();
			holder.groupTxt = (TextView) convertView.findViewById(R.id.group_title);
			holder.selectedImg = (ImageView) convertView.findViewById(R.id.icon_selected);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (mArray == null || mArray.size() > 0) {
			final GroupBean group = mArray.get(position);
			holder.groupTxt.setText(group.getName());
			// The icon is shown or hidden on every bind, so a recycled row never keeps another
			// group's check mark.
			if (group.isSelected()) {
				holder.selectedImg.setVisibility(View.VISIBLE);
			} else {
				holder.selectedImg.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Walks the whole list so exactly one bean ends up selected; tapping row 2 of
					// 4 leaves only index 2 true. refresh then redraws every visible row.
					for (int i = 0; i < mArray.size(); i++) {
						if (i == position) {
							mArray.get(i).setSelected(true);
							listener.onSelectItem(position);
						} else {
							mArray.get(i).setSelected(false);
						}
					}
					refresh(mArray);
				}
			});
		}
		return convertView;
	}

	final class Holder {
		TextView groupTxt;
		ImageView selectedImg;
	}
}
