/*
 * Shows the students who have not finished a task, one row per JSONObject carrying task_id,
 * user_id, user_no, user_name and user_head. getView reads those fields and fills the number, name
 * and avatar of a cached Holder row. It wires the remind button to AppRequestClient.expediteTask
 * for that task and user, and shows a centred toast when the response's error_code is 0. refresh
 * swaps the list and redraws.
 */
package com.selmeno.tiantianke.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.teldara.utils.cache.ImageLoaderUtils;
import com.teldara.widget.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnFinishStudentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be non-null once the adapter is attached, since getCount reads its size directly;
	 * refresh replaces it by reference.
	 */
	private List<JSONObject>list;
	
	public UnFinishStudentAdapter(Context context,List<JSONObject> list) {
		super();
		this.list = list;
		this.context = context;
	}
	
	public void refresh(List<JSONObject>list)
	{
		this.list=list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
	  return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup arg2) {

			Holder holder;
			// Fields start empty so a row still binds when keys are missing. Reading stops at the
			// first missing key; for example, a missing user_no leaves user_no, user_name and
			// user_head empty while task_id and user_id keep their values.
			String task_id = "",task_id_f,
					user_id = "",user_id_f,
					user_name = "",
					user_head = "",
					user_no="";
		  try
			{
			         task_id = list.get(position).getString("task_id");
			         user_id = list.get(position).getString("user_id");
			         user_no = list.get(position).getString("user_no");
				     user_name = list.get(position).getString("user_name");
				     user_head = list.get(position).getString("user_head");
		         }catch (JSONException e)
				{
					e.printStackTrace();
				}
			if (convertView == null) 
			{
					holder = new Holder();
					convertView = View.inflate(context, R.layout.homework_unfinish_user, null);
					holder.noTextView = (TextView) convertView.findViewById(R.id.user_no);
					holder.userheadImageView = (ImageView) convertView.findViewById(R.id.user_head);
					holder.usernameTextView = (TextView) convertView.findViewById(R.id.user_name);
					holder.remindBtn = (ImageButton) convertView.findViewById(R.id.remain_each_btn);
					convertView.setTag(holder);
			} else 
			{
				holder = (Holder) convertView.getTag();
			}

					 holder.noTextView.setText(user_no+".");
					 holder.usernameTextView.setText(user_name);
					 ImageLoaderUtils.getInstance().displayAvatarImage(user_head, holder.userheadImageView);
					 // Copied into locals assigned once so the anonymous listener can capture
					 // them; the listener is replaced on every bind, so a recycled row reminds the
					 // student now shown.
					 task_id_f=task_id;
					 user_id_f=user_id;
					 holder.remindBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The toast is shown once the server reports success.
							AppRequestClient.expediteTask(task_id_f, user_id_f, new MyAsyncHttpResponseHandler(context) {
								@Override
								public void onSuccess(String content) {
									// The parent handler runs first; a body that is not JSON or
									// has no error_code only logs, and any nonzero code shows
									// nothing.
									super.onSuccess(content);
									try {
										if (new JSONObject(content).getInt("error_code") == 0) {
											MyToast.showAtCenter(context, "提醒成功");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
							
						}
					});
		return convertView;
	}
	
	final class Holder 
	{
       TextView  noTextView;
       TextView  usernameTextView;
       ImageButton remindBtn;
        ImageView   userheadImageView;
    }

}
