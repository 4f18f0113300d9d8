/*
 * Lets the user pick one sports group from a list fetched from the server and hands its name and
 * id back to the calling activity. initView starts the request, and a successful response is
 * turned into IdName entries in list, which backs a SingleSelectAdapter. Row taps record the
 * chosen row in myPosition. The confirm button reads list at that position to build the RESULT_OK
 * intent.
 */
package com.selmeno.tiantianke.homework.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.course.adapter.SingleSelectAdapter;
import com.selmeno.tiantianke.course.model.IdName;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkChooseClassActivity extends BaseActivity {

	private ListView classListView;
	private List<IdName> list = new ArrayList<IdName>();
	/**
	 * -1 means nothing is selected; row taps set it and the confirm button reads it.
	 */
	private int myPosition = -1;
	private Boolean network_finish = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.homework_set_class);
	}

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no selection a toast is shown and the activity stays open.
				if (myPosition == -1) {
					MyToast.showAtCenter(mContext,
							getString(R.string.selector));
				} else {
					Intent intent = new Intent();
					// The class_name and class_id extras are what the caller receives with
					// RESULT_OK.
					intent.putExtra("class_name", list.get(myPosition)
							.getName());
					intent.putExtra("class_id", list.get(myPosition).getId());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void initView() {
		doGetClassList();
	}

	public void doGetClassList() {
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				doGetClassListSucce(content);
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				// When the handler reports a successful login, the same request is sent again with
				// a new handler.
				if (isLoginSuc) {
					doGetClassList();
				}
			}

			@Override
			public void onFinish() {
				network_finish = true;
				super.onFinish();
			}
		};
		// Long.parseLong throws NumberFormatException if the stored uid is not numeric; the 1 is
		// passed through unchanged.
		AppRequestClient.getSportsGroupByTeacherId(
				Long.parseLong(UserInfo.getUid()), 1, responseHandler);
	}

	public void doGetClassListSucce(String result) {
		classListView = (ListView) findViewById(R.id.class_listview);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			// Comparing the text form lets both a numeric 0 and a string "0" count as success.
			String errorCode = jsonObject.get("error_code").toString();

			if (errorCode.equals("0")) {
				JSONArray classJsonArray = jsonObject.getJSONArray("sports");
				int class_json_length = classJsonArray.length();
				for (int i = 0; i < class_json_length; i++) {
					// Each element needs string "id" and "name" keys. A missing key throws
					// JSONException, which is caught below and stops the loop, keeping the entries
					// already added.
					JSONObject object = classJsonArray.getJSONObject(i);
					IdName newIdName = new IdName();
					newIdName.setId(object.getString("id"));
					newIdName.setName(object.getString("name"));
					list.add(newIdName);
				}

				SSLog.d("list size = " + list.size());
				// An empty result returns before any adapter is attached, so the confirm button
				// keeps showing the selection toast.
				if (list.size() == 0) {
					MyToast.showAtCenter(mContext, "您还没有创建任何体育群组");
					return;
				}
				final SingleSelectAdapter adapter = new SingleSelectAdapter(mContext, list);
				classListView.setAdapter(adapter);

				classListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> parent,
									View view,
									int position,
									long id) {
								// Tapping the selected row again clears the selection. For
								// example, tapping row 2 gives 2, tapping row 2 again gives -1,
								// and then tapping row 0 gives 0. The adapter is told the new
								// position, including -1.
								if (myPosition != position) {
									myPosition = position;
								} else {
									myPosition = -1;
								}
								adapter.refresh(myPosition);
							}
						});

			} else {
				String eMsg = jsonObject.get("error_msg").toString();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
