/*
 * Shows system messages as rows with content, formatted time and an icon picked from the message
 * type. Type 4 shows the course drawable. Type 119 parses the message's resource string as JSON
 * and picks a drawable from its "type" field, 1 or 2. Views are kept in a Holder stored as the
 * row's tag, and refresh swaps the whole list.
 */
package com.selmeno.tiantianke.chat.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;
import com.selmeno.tiantianke.utils.DateUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageAdapter extends BaseAdapter {

	private Context context;
	private List<ChatMessageMode> list;

	public SystemMessageAdapter(Context context, List<ChatMessageMode> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list reference and rebinds all visible rows.
	 */
	public void refresh(List<ChatMessageMode> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates and looks up views only for a new row; recycled rows get them back through
		// getTag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.sys_msg_item_layout,
					null);
			holder.mContentTxt = (TextView) convertView
					.findViewById(R.id.content_id);
			holder.mTimeTxt = (TextView) convertView
					.findViewById(R.id.current_time_id);
			holder.mSysIconImg = (ImageView) convertView
					.findViewById(R.id.sys_icon_id);
			
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		
		ChatMessageMode mode = list.get(position);
		holder.mContentTxt.setText(mode.getMsgContent());
		
		holder.mTimeTxt.setText(DateUtil.getDate1000(mode.getMsgDate()));
		
		// For other msg types, an unknown JSON type or unparsable JSON, the icon is left empty.
		holder.mSysIconImg.setImageDrawable(null);
		// For example, a type 119 message whose resource is {"type":2} gets main_check, and
		// {"type":3} leaves the cleared icon blank.
		if(mode.getMsgType()==4){
			holder.mSysIconImg.setImageResource(R.drawable.main_course);
		}else if(mode.getMsgType() == 119){
			String msgResource = mode.getMsgResource();
			try {
				JSONObject object = new JSONObject(msgResource);
				int type = object.getInt("type");
				if(type == 1){//1.天气预报
					holder.mSysIconImg.setImageResource(R.drawable.main_sunny);
				}else if(type == 2){//2.签到
					holder.mSysIconImg.setImageResource(R.drawable.main_check);
				}
			} catch (JSONException e) {
				// A parse failure is only logged, and the row still shows its content and time.
				e.printStackTrace();
			}
		}
		
		return convertView;
	}

	final class Holder {
		TextView mContentTxt;
		TextView mTimeTxt;
		ImageView mSysIconImg;
	}

}
