/*
 * Renders each entry of a list of string maps as a card with a percentage, a user count, a logo
 * and a round progress gauge, plus a button that asks whether to remind the entry's users. For
 * each row, getView parses the "user" JSON array into a "|"-joined id string and a comma-joined
 * nickname string. The button's confirmation dialog then passes those ids with "practice_type" and
 * "rate" to AppRequestClient.remind. Card colours come from a fixed four-row table indexed by
 * position, and refresh swaps in a new list and redraws.
 */
package com.selmeno.tiantianke.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.teldara.view.RoundProgressBar;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeAdapter extends BaseAdapter
{
	private List<HashMap<String, String>> list;
	private Context context;
	/**
	 * Each row is a pair of #RRGGBB strings for Color.parseColor, [0] for the left panel and [1]
	 * for the right; rows are picked by list position, so the table covers positions 0 to 3.
	 */
	private String[][] color_arr = new String[4][2];
	
	public PracticeAdapter(Context context, List<HashMap<String, String>> list)
	{
		
		this.list = list;
		this.context = context;
		
		color_arr[0][0] = "#f87861";
		color_arr[0][1] = "#ff9175";
		
		color_arr[1][0] = "#7bc8ba";
		color_arr[1][1] = "#93d8cc";
		
		color_arr[2][0] = "#9a7bc5";
		color_arr[2][1] = "#ac90d0";
		
		color_arr[3][0] = "#d39f4c";
		color_arr[3][1] = "#ca8618";
		
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int item)
	{
		return null;
	}

	@Override
	public long getItemId(int id)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		
		
		
		Holder holder;

		// Child views are looked up only when a new row is inflated; a recycled row gets them back
		// from its tag.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = View.inflate(context, R.layout.percent_info, null);
			
			holder.percent_textview			= (TextView)		convertView.findViewById(R.id.percent_textview);
			holder.user_num_textview		= (TextView)		convertView.findViewById(R.id.user_num_textview);
			holder.logo_imageview			= (ImageView)		convertView.findViewById(R.id.logo_imageview);
			holder.rate_progressbar			= (RoundProgressBar)	convertView.findViewById(R.id.rate);
			
			convertView.setTag(holder);

		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		
		// All values are strings; "rate" and "logo" go through Integer.valueOf below, so they must
		// hold decimal integers or a NumberFormatException is thrown.
		final String rate = list.get(position).get("rate");
		String user_num = list.get(position).get("user_num");			
		String percent = list.get(position).get("percent");
		String logo	= list.get(position).get("logo");
		String user = list.get(position).get("user");
		final String practice_type = list.get(position).get("practice_type");
		
		// For example, a "user" of [{"uid":"7","nick":"A"},{"uid":"9","nick":"B"}] yields user_ids
		// "7|9" and user_names "A,B"; the separator is added only once user_ids is non-empty.
		String user_ids = "";
		String user_names = "";
		try{
			JSONArray ja = new JSONArray(user);
			int count = ja.length();
			for(int i = 0; i < count; i++){
				JSONObject jo = ja.getJSONObject(i);
				if(user_ids.length() > 0){
					user_ids = user_ids + "|" + jo.getString("uid");
					user_names = user_names + "," + jo.getString("nick");
				}else
				{
					user_ids = jo.getString("uid");
					user_names = jo.getString("nick");
				}
				
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		// Final copies let the anonymous click listeners capture the parsed values.
		final String user_names_f = user_names;
		final String rate_f = rate;
		final String user_ids_f = user_ids;
		holder.percent_textview.setText(percent);
		holder.user_num_textview.setText(user_num);
		
		// These two panels are looked up on every bind rather than cached in the holder.
		convertView.findViewById(R.id.left).setBackgroundColor(Color.parseColor(color_arr[position][0]));
		convertView.findViewById(R.id.right).setBackgroundColor(Color.parseColor(color_arr[position][1]));
		holder.logo_imageview.setImageResource(Integer.valueOf(logo));
		// With the maximum at 100, "rate" acts as a percentage: a value of 75 fills three quarters
		// of the ring.
		holder.rate_progressbar.setMax(100);
		holder.rate_progressbar.setProgress(Integer.valueOf(rate));
		
		// A new listener is attached on every bind, so a recycled row's button always acts on the
		// current position's data.
		convertView.findViewById(R.id.remind_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// An empty id string means no users were parsed, so a notice dialog is shown
				// instead and no request is sent.
				if(user_ids_f.length() > 0){
					new AlertDialog.Builder(context) 
					.setTitle("提醒") 
					.setMessage("确定要用户 "+user_names_f+"吗？") 
					.setPositiveButton(context.getString(R.string.make_sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// The request goes out only after the positive button is pressed;
								// its response is handled by a MyAsyncHttpResponseHandler built on
								// the same context.
								AppRequestClient.remind( practice_type , "", user_ids_f, rate_f , new MyAsyncHttpResponseHandler(context));
							}
					})
					.setNegativeButton(context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
					})
					.show();
				}else {
					new AlertDialog.Builder(context) 
					.setTitle("提醒") 
					.setMessage("没有学生可提醒") 
					.setPositiveButton(context.getString(R.string.make_sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								
							}
					})
					.show();
				}
								
			}
		});
		
		
		return convertView;
	}

	/**
	 * Caches the child views found when a row is inflated and is stored as that row's tag.
	 */
	final class Holder
	{
		TextView percent_textview;
		TextView rate_textview;
		TextView user_num_textview;
		ImageView logo_imageview;
		RoundProgressBar rate_progressbar;
		ImageButton remind_btn;
	}

	/**
	 * Swaps the list reference without copying it; the next getView calls read from list2.
	 */
	public void refresh(List<HashMap<String, String>> list2)
	{
		list = list2;
		notifyDataSetChanged();

	}
}
