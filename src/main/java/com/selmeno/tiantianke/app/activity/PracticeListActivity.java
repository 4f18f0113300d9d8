/*
 * Shows completion statistics for one of two practice types, and choose_btn switches between them.
 * refreshList picks the request, logo and title from type; when the response arrives,
 * doGetListSucceed turns data.percent_info into string maps tagged with the logo and type and
 * hands them to PracticeAdapter. remind_btn asks for confirmation, then sends a remind request for
 * the current type. Both pull gestures are turned off, so the list listener methods do nothing.
 */
package com.selmeno.tiantianke.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.adapter.PracticeAdapter;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.teldara.activity.BaseActivity;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.utils.NetUtil;
import com.teldara.widget.YListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeListActivity extends BaseActivity implements YListView.IYListViewListener {
	private YListView listview;
	private PracticeAdapter mAdapter;
	private Handler mHandler;
	/**
	 * The adapter receives this same list, which is cleared and refilled on each successful
	 * response.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	private TextView title_textview;

	// type 1:阳光长跑 2:考勤锻炼
	private long type = 1;
	
	/**
	 * logo_res and title are set in refreshList and copied into every row at parse time, together
	 * with the current type.
	 */
	private long logo_res = 0;
	
	private String title = "";

	@Override
	protected void setContentView() {
		setContentView(R.layout.practice);
	}

	@Override
	protected void findViews() {
		listview = (YListView) findViewById(R.id.listview);

		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		findViewById(R.id.choose_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggles between 1 and 2 and reloads at once; any value other than 1
						// becomes 1.
						if(type == 1) {
							type = 2;
						} else {
							type = 1;
						}
						refreshList();
					}
				});
		
		findViewById(R.id.remind_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						new AlertDialog.Builder(mContext)
						.setTitle("一键提醒")
						.setMessage("确定要一键提醒全部用户吗？")
						.setPositiveButton(mContext.getString(R.string.make_sure),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// The type is sent as its decimal string; the other
										// arguments are fixed.
										AppRequestClient.remind(""+type, "", "", "20|40|60|80", new MyAsyncHttpResponseHandler(mContext));
									}
								})
						.setNegativeButton(mContext.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
					}
				});
	}

	@Override
	protected void initView() {
		mHandler = new Handler();
		mAdapter = new PracticeAdapter(mContext, list);
		listview.setXListViewListener(this);
		// Both pull gestures are disabled, which is why onRefresh and onLoadMore stay empty.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setAdapter(mAdapter);
		
		title_textview = (TextView)findViewById(R.id.content_title);

		// The first load uses the initial type 1.
		refreshList();
	}
	
	public void refreshList() {
		// With no network nothing is requested and the title stays as it was.
		if (NetUtil.detectAvailable(mContext)) {
			AsyncHttpResponseHandler refreshHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					System.out.println(content);
					doGetListSucceed(content);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			};
			// The request is sent before logo_res and title are updated; the parse reads them only
			// when the response arrives.
			if(type == 2) {
				//考勤锻炼
				AppRequestClient.getExerciseCompletedInfo(refreshHandler);
				logo_res = R.drawable.k_kqdl_bg;
				title = "考勤锻炼";
			} else {
				//阳光长跑
				AppRequestClient.getSunshineRunCompletedInfo(refreshHandler);
				logo_res = R.drawable.list_runapp_icon;
				title = "阳光长跑";
			}
			title_textview.setText(title);
		}
	}

	private void doGetListSucceed(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Comparing via toString matches both a numeric 0 and the string "0".
			if (jsonObject.get("error_code").toString().equals("0")) {
				// The list is cleared only on success, so an error response keeps the rows already
				// shown.
				list.clear();
				JSONArray percent_info_ja = jsonObject.getJSONObject("data").getJSONArray("percent_info");
				int count = percent_info_ja.length();
				for(int i=0;i<count;i++) {
					JSONObject percent_info_jo = percent_info_ja.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("rate", percent_info_jo.getString("rate"));
					map.put("user_num", percent_info_jo.getString("user_num"));
					map.put("percent", percent_info_jo.getString("percent"));
					// The user array is kept as its JSON text because the row map holds only
					// strings.
					map.put("user", percent_info_jo.getJSONArray("user").toString());
					map.put("logo", "" + logo_res);
					map.put("practice_type", "" + type);
					list.add(map);
				}
				
				mAdapter.refresh(list);
			} else {
				jsonObject.get("error_msg").toString();
			}
		} catch (JSONException e) {
			// A missing key throws from getString or getJSONArray, ending the parse before
			// mAdapter.refresh is called.
			e.printStackTrace();
		}
	}


	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		

	}
}
