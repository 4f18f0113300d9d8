/*
 * Lets the user pick one group type from a list fetched from the server and returns its name to
 * the caller. initView requests the tags; on error_code "0" each entry of data.second becomes an
 * IdName in list, and the list view is bound to a single-select adapter. myPosition tracks the
 * chosen row, with -1 meaning none. The confirm button either warns or returns the chosen name as
 * the "group_type" result extra.
 */
package com.selmeno.tiantianke.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.course.adapter.SingleSelectAdapter;
import com.selmeno.tiantianke.course.model.IdName;
import com.teldara.activity.BaseActivity;
import com.teldara.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSportsTypeActivity extends BaseActivity {
	private ListView group_type_listview;
	private List<IdName> list = new ArrayList<IdName>();
	/**
	 * -1 means no row is selected; the confirm button refuses to finish while it holds.
	 */
	private int myPosition = -1;
	@Override
	protected void setContentView() {
		setContentView(R.layout.choose_sports_group_type);
	}

	@Override
	protected void findViews() {
		group_type_listview = (ListView) findViewById(R.id.sports_group_type_listview);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (myPosition == -1) {
					MyToast.showAtCenter(mContext, getString(R.string.selector));
				} else {
					Intent intent = new Intent();
					// myPosition indexes list, which matches the adapter rows because the adapter
					// is built from the same list.
					intent.putExtra("group_type", list.get(myPosition).getName());
					setResult(RESULT_OK,intent);
					finish();
				}
			}
			
		});
	}

	
	@Override
	protected void initView() {
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				mContext) {
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Any other error_code shows the server's error_msg and leaves the list empty.
					if (jsonObject.get("error_code").toString().equals("0")) {
						JSONObject jsonObject_data = jsonObject.getJSONObject("data");
						JSONArray jsonArray = jsonObject_data.getJSONArray("second");
						for (int i =0;  i < jsonArray.length(); i++) {
							JSONObject jsonObject1 = jsonArray.getJSONObject(i);
							IdName idName = new IdName();
							idName.setId(jsonObject1.getString("id"));
							idName.setName(jsonObject1.getString("name"));
							list.add(idName);
						}
						final SingleSelectAdapter adapter = new SingleSelectAdapter(mContext, list);
						group_type_listview.setAdapter(adapter);
						group_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// Tapping a new row selects it and tapping the selected row again
								// clears it: tapping row 2 sets 2, tapping 2 again gives -1, then
								// tapping row 3 gives 3.
								if (myPosition != position) {
									myPosition = position;
								} else {
									myPosition = -1;
								}
								// The adapter is passed the new position, -1 included.
								adapter.refresh(myPosition);
							}
							
						});
					} else {
						String errorMsg = jsonObject.get("error_msg").toString();
						MyToast.showAtCenter(mContext, errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {

			}

			public void onFinish() {

				super.onFinish();
			}
		};

		AppRequestClient.getGroupTags(responseHandler);
	}

}
