/*
 * Lists groups by name, inflating group_item rows and reusing them through a Holder kept as the
 * view tag. refresh swaps in a new list and redraws, and a listener can be registered to receive a
 * row position.
 */
package com.selmeno.tiantianke.dynamic.adapter;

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

public class ChooseGroupAdapter extends BaseAdapter{
	
	private List<GroupBean> mArray;
	private Context context;
	
	private OnSelectedListener listener;
	
	
	public interface OnSelectedListener{
		void onSelectItem(int position);
	}
	public void setOnSelectedListener(OnSelectedListener listener){
		this.listener = listener;
	}
	
	/**
	 * Keeps the caller's list reference; getCount reads its size, so the list must be non-null.
	 */
	public ChooseGroupAdapter(Context context,List<GroupBean> list){
		this.mArray = list;
		this.context = context;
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

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	public void refresh(List<GroupBean> list) {
		this.mArray = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new Holder is inflated and wired only for new rows; recycled rows get theirs back from
		// the tag.
		if(convertView == null){
            convertView = (LinearLayout) mInflater.inflate(R.layout.group_item,null);//取得界面
            holder = new Holder();
            
            holder.groupTxt = (TextView)convertView.findViewById(R.id.group_title);
            holder.selectedImg = (ImageView)convertView.findViewById(R.id.icon_selected);
            convertView.setTag(holder);
		}else{
            holder = (Holder) convertView.getTag();
        }
		
		// When the list is empty, binding is skipped and the row keeps whatever text it had.
		if(mArray!=null && mArray.size()>0){
			GroupBean bean = mArray.get(position);
			
			holder.groupTxt.setText(bean.getName());
		}
		

		return convertView;
	}

	final class Holder{
		TextView groupTxt;
		ImageView selectedImg;
	}

}
