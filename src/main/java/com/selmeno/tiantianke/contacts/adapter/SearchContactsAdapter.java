/*
 * Adapter for search results, in which each row shows a contact's avatar and nickname with any
 * leading '#' removed from the nickname. refresh swaps in a new list and tells the ListView to
 * redraw.
 */
package com.selmeno.tiantianke.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.contacts.bean.ContactBean;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.List;

public class SearchContactsAdapter  extends BaseAdapter{
	private List<ContactBean> contactsList;
	private Context context;
	private Holder holder;
	class Holder{
		TextView contactName;
		ImageView logoImg;
	}
	
	public SearchContactsAdapter(Context context,List<ContactBean> contactsList){
		this.contactsList=contactsList;
		this.context=context;
	}

	@Override
	public int getCount() {
		return contactsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public void refresh(List<ContactBean> list){
		this.contactsList=list;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new Holder and a new row are built on every call, so the holder field always refers to
		// the row built most recently.
		holder=new Holder();
		convertView=LayoutInflater.from(context).inflate(R.layout.search_result_item, null);
		holder.contactName=(TextView) convertView.findViewById(R.id.contact_name);
		holder.logoImg=(ImageView)convertView.findViewById(R.id.user_imageview);
		ImageLoaderUtils.getInstance().displayAvatarImage(contactsList.get(position).getLogo(), holder.logoImg);
		String showString=contactsList.get(position).getNickName();
        // The empty check keeps substring from running on an empty string; '#Mia' displays as
        // 'Mia'.
        if(!showString.equals("") && showString.substring(0, 1).equals("#")){
        	showString = showString.substring(1, showString.length());
        }
		holder.contactName.setText(showString);
		return convertView;
	}
}
