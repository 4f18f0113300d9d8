/*
 * Builds the bill page that MainActivity shows. The constructor inflates the layout, fills the
 * header from UserInfo, attaches a MyBillAdapter over course_list and requests the bill from the
 * server right away. doGetCourseInfo parses the response, fills the bank card and balance labels,
 * and refills course_list in place so the adapter sees the new rows. Pull-to-refresh and load-more
 * are disabled, and their callbacks do nothing. getMyBillView returns the inflated root so the
 * caller can place it on screen.
 */
package com.selmeno.tiantianke.app.teacher;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.utils.NetUtil;
import com.teldara.utils.cache.ImageLoaderUtils;
import com.teldara.widget.MyToast;
import com.teldara.widget.YListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBillView implements YListView.IYListViewListener{
	private View my_bill_view = null;
	private MainActivity mContext;
	private Handler mHandler;
	private YListView my_bill_list_view;
	/**
	 * This is the same instance given to the adapter; it is cleared and refilled but never
	 * reassigned, so the adapter always reads current data.
	 */
	private List<HashMap<String, String>> course_list = new ArrayList<HashMap<String,String>>();
	private MyBillAdapter my_bill_adapter;
	/**
	 * These three fields hold the values from the most recent successful response.
	 */
	private String bank_name = "";
	private String bank_card = "";
	private String bill = "";
	
	public MyBillView(MainActivity mContext) {
		this.mContext = mContext;
		my_bill_view = View.inflate(mContext, R.layout.my_bill, null);
		mHandler = new Handler();
		// initView needs my_bill_view inflated and mContext set, so it runs last.
		initView();
	}

	private void initView() {
		my_bill_list_view = (YListView)my_bill_view.findViewById(R.id.listview);
		my_bill_list_view.setXListViewListener(this);
		my_bill_list_view.setPullLoadEnable(false);
		my_bill_list_view.setPullRefreshEnable(false);
		
		ImageView user_head = (ImageView)my_bill_view.findViewById(R.id.userImg);
		ImageLoaderUtils.getInstance().displayAvatarImage(UserInfo.getHeadUrl().toString(), user_head);
		TextView user_name = (TextView)my_bill_view.findViewById(R.id.name_textview);
		user_name.setText(UserInfo.getNick().toString());
		TextView school_name = (TextView)my_bill_view.findViewById(R.id.school_name_textview);
		school_name.setText(UserInfo.getSchoolName().toString());
		
		my_bill_adapter = new MyBillAdapter(mContext, course_list);
		my_bill_list_view.setAdapter(my_bill_adapter);
		my_bill_view.findViewById(R.id.main_menu_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The menu button calls MainActivity.mainOpenPane.
				mContext.mainOpenPane();
			}
		});
		// The bill is fetched once, at construction; apart from the login retry below, nothing
		// else triggers a fetch.
		getMyBill();
	}

	public View getMyBillView(){
		return my_bill_view;
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {

	}
	
	private void getMyBill() {
		// With no network, a toast is shown and no request is sent, so the list stays empty.
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, "网络不可用");
			return;
		} else {
			MyAsyncHttpResponseHandler refreshHandler = new MyAsyncHttpResponseHandler(
					mContext) {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					SSLog.d("content:" + content);
					doGetCourseInfo(content);
				}
				@Override
				public void loginSucces(boolean isLoginSuc) {
					super.loginSucces(isLoginSuc);
					if(isLoginSuc){
						getMyBill();
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();
					
				}
			};
			
			AppRequestClient.getBill(refreshHandler);
		}
	}
	private void doGetCourseInfo(String result) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			// The list is cleared before error_code is checked, so an error response also leaves
			// course_list empty.
			course_list.clear();
			// error_code is compared through toString, so both a numeric 0 and the text "0" count
			// as success.
			if (jsonObject.get("error_code").toString().equals("0")) {
				String user_info = jsonObject.get("user_info").toString();
				// user_info is parsed again from its string form; if bank_name, bank_card or bill
				// is missing, getString throws and parsing stops.
				JSONObject user_info_jo = new JSONObject(user_info);
				bank_name = user_info_jo.getString("bank_name");
				bank_card = user_info_jo.getString("bank_card");
				bill = user_info_jo.getString("bill");
				TextView user_bank_card_textview = (TextView)my_bill_view.findViewById(R.id.user_bank_card_textview);
				user_bank_card_textview.setText(bank_card);
				TextView user_bill_textview = (TextView)my_bill_view.findViewById(R.id.user_bill_textview);
				// The balance gets a currency-sign prefix, so a bill of "120.5" displays as
				// ￥120.5.
				user_bill_textview.setText("￥"+bill);
				String course_info = jsonObject.get("course_info").toString();
				JSONArray jesonArry = new JSONArray(course_info);
				int count = jesonArry.length();
				// Each course object must carry all seven keys; a missing key throws and stops the
				// loop, keeping the rows already added.
				for (int i = 0; i < count; i ++) {
					JSONObject object = jesonArry.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", object.getString("name"));
					map.put("logo", object.getString("logo"));
					map.put("begin_time", object.getString("begin_time"));
					map.put("end_time", object.getString("end_time"));
					map.put("unpay", object.getString("unpay"));
					map.put("pay", object.getString("pay"));
					map.put("choose_num", object.getString("choose_num"));
					course_list.add(map);
					
				}
				// The adapter is notified only when at least one course was parsed.
				if(course_list.size() > 0){
					my_bill_adapter.notifyDataSetChanged();
				}
			} else {
				String errorMsg = jsonObject.get("error_msg").toString();
				// The server's error_msg is shown to the user as a toast.
				MyToast.show(mContext, errorMsg);
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged, and labels set before the exception keep their new
			// values.
			e.printStackTrace();
		}
	}
	
}
