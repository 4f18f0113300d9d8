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
import com.selmeno.tiantianke.qa.bean.SportsTypeBean;

import java.util.List;

/**
 * Adapter for a checklist of sports types, where the check mark mirrors each bean's selected flag.
 */
public class SportsTypeSelectAdapter extends BaseAdapter{
	private Context context;
	private List<SportsTypeBean> m_list;
	
	public SportsTypeSelectAdapter(Context context, List<SportsTypeBean> list) {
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
			convertView = (LinearLayout) inflater.inflate(R.layout.sports_type_select_item, null);
			holder = new Holder();
			holder.sports_type_textview = (TextView) convertView.findViewById(R.id.sports_type_textview);
			holder.selectedImg = (ImageView) convertView.findViewById(R.id.select_imageview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (m_list == null || m_list.size() > 0) {
			SportsTypeBean bean = m_list.get(position);
			holder.sports_type_textview.setText(bean.getName());
			// Both branches set an image, so a recycled row never keeps the previous row's mark. A
			// change to isSelected appears only after refresh or notifyDataSetChanged.
			if(bean.isSelected()){
				holder.selectedImg.setImageResource(R.drawable.checkbox_custom_checked_press);
			}else{
				holder.selectedImg.setImageResource(R.drawable.checkbox_custom_checked_normal);
			}
		}
		return convertView;
	}
	
	/**
	 * The given list is kept by reference and is not copied.
	 */
	public void refresh(List<SportsTypeBean> list) {
		this.m_list = list;
		notifyDataSetChanged();
	}
	
	final class Holder {
		ImageView selectedImg;
		TextView sports_type_textview;
	}
}
