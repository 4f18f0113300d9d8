/*
 * Shows a list of IdName entries by name and marks at most one of them, the position last given to
 * refresh, with a selector image. myPosition starts at -1, which matches no row, so nothing is
 * marked until refresh is called. A recycled row hides its image before binding, so a mark never
 * carries over to another position.
 */
package com.selmeno.tiantianke.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.course.model.IdName;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectAdapter extends BaseAdapter{
	private List<IdName> list = new ArrayList<IdName>();
	private Context                 context;
	private int  myPosition = -1;
	public SingleSelectAdapter(Context context,List<IdName> list) {
		this.context = context;
		this.list = list;
	}
	/**
	 * refresh(2), for example, marks the third row, and the full redraw clears the mark from the
	 * row chosen before.
	 */
	public void refresh(int position) {
		this.myPosition = position;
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
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView= View.inflate(context, R.layout.single_selector_item, null);
			holder.priceTextView=(TextView) convertView.findViewById(R.id.price_selector_textview);
			holder.selectorImg=convertView.findViewById(R.id.price_selector_imgview);
			convertView.setTag(holder);
		}else {
			holder= (Holder) convertView.getTag();
			holder.selectorImg.setVisibility(View.GONE);
		}
		if(myPosition == position){
			holder.selectorImg.setVisibility(View.VISIBLE);
		}
		// Only the name is shown; the entry's id is not used by this adapter.
		holder.priceTextView.setText(list.get(position).getName());
		return convertView;
	}
	final class Holder{
		TextView priceTextView;
		View    selectorImg;
	}
	
	
}
