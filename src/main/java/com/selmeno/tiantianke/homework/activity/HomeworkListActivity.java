/*
 * Shows a paged list of homework with pull-to-refresh and load-more. refreshHomework sends a
 * request only when the network is available and no other request is pending. It asks for the
 * first page when no cursor id is given and for the rows after that id otherwise.
 * doGetHomeworkListSucce flattens each homework JSON object into a string map with homework_ keys
 * and appends it to homeworkList, the list the adapter shows. onRefresh and onLoadMore wait 2
 * seconds on mHandler, then call refreshHomework and stop the list's indicators.
 */
package com.selmeno.tiantianke.homework.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.homework.adapter.HomeworkListAdapter;
import com.teldara.activity.BaseActivity;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.utils.DateUtil;
import com.teldara.utils.NetUtil;
import com.teldara.utils.StringUtil;
import com.teldara.widget.YListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkListActivity extends BaseActivity implements
		YListView.IYListViewListener {
	private YListView homeworkListView;
	private List<HashMap<String, String>> homeworkList = new ArrayList<HashMap<String, String>>();
	private HomeworkListAdapter homeworkListAdapter;
	private Handler mHandler;
	/**
	 * True from the moment a request is sent until its onFinish runs. A refresh or load-more asked
	 * for in that window is dropped without notice.
	 */
	private boolean isOnConnect = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.homework_list);

	}

	@Override
	protected void findViews() {

		homeworkListView = (YListView) findViewById(R.id.homework_listview);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.homework_add_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, CreatHomeworkActivity.class);
						startActivity(intent);
					}
				});
	}

	@Override
	protected void initView() {
		mHandler = new Handler();
		homeworkListAdapter = new HomeworkListAdapter(mContext, homeworkList);
		homeworkListView.setXListViewListener(this);
		// Load-more stays off until a response carries exactly 10 rows.
		homeworkListView.setPullLoadEnable(false);
		homeworkListView.setAdapter(homeworkListAdapter);
		refreshHomework(true, false, null);
	}

	public void refreshHomework(
			final boolean isFresh,
			final boolean isMore,
			String curId) {

		// isFresh clears the list before the new rows are appended, isMore turns load-more off on
		// a server error, and a null curId selects the first-page request.
		if (NetUtil.detectAvailable(mContext)
				&& isOnConnect == false) {
			AsyncHttpResponseHandler refreshHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					System.out.println(content);
					doGetHomeworkListSucce(content, isFresh, isMore);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					isOnConnect = false;
				}
			};
			if (curId == null) {
				AppRequestClient.refreshHomework(refreshHandler);
			} else {
				AppRequestClient.moreHomework(refreshHandler, curId);
			}
			isOnConnect = true;
		}

	}

	private void doGetHomeworkListSucce(
			String result,
			boolean isFresh,
			boolean isMore) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String errorCode = jsonObject.get("error_code").toString();
			if (errorCode.equals("0")) {
				// Clearing happens only after a successful response, so a failed refresh keeps the
				// old rows.
				if (isFresh) {
					homeworkList.clear();
				}

				JSONArray coursesJesonArry = jsonObject.getJSONArray("data");

				int count = coursesJesonArry.length();

				// A count of exactly 10 is treated as a full page with more to come. Any other
				// count, for example 7 or 0, turns load-more off.
				if (count == 10) {
					homeworkListView.setPullLoadEnable(true);
				} else {
					homeworkListView.setPullLoadEnable(false);
				}

				for (int i = 0; i < count; i++) {
					JSONObject courseJsonObject = coursesJesonArry
							.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("homework_id", courseJsonObject.get("id")
							.toString());
					map.put("homework_content", courseJsonObject.get("content")
							.toString());
					// The check is made on the text form of "resource". When it is empty, that raw
					// value is stored and the _200 and _type keys are left out of the map.
					if (!StringUtil.isEmpty(courseJsonObject.get("resource")
							.toString())) {
						JSONArray resourceArray = courseJsonObject
								.getJSONArray("resource");
						int resourceCount = resourceArray.length();
						String resource = "";
						String url = "";
						String type = "1";
						// url collects every item's "url", while resource collects "url_200_200"
						// only for items of type "1", each joined by commas. For example, types 1,
						// 2, 1 with thumbnails t0 and t2 give resource "t0,t2" and url "u0,u1,u2".
						for (int j = 0; j < resourceCount; j++) {
							JSONObject resourceJsonObject = resourceArray
									.getJSONObject(j);
							type = resourceJsonObject.getString("type");
							if (j == resourceCount - 1) {
								if (type.equals("1")) {
									resource += resourceJsonObject
											.getString("url_200_200");
								}
								url += resourceJsonObject.getString("url");
							} else {
								if (type.equals("1")) {
									resource += resourceJsonObject
											.getString("url_200_200") + ",";
								}
								url += resourceJsonObject.getString("url") + ",";
							}
						}
						map.put("homework_resource_200", resource);
						map.put("homework_resource", url);
						// Only the last item's type is stored. If the array has no items, the type
						// stays "1" and both strings stay empty.
						map.put("homework_resource_type", type);
					} else {
						map.put("homework_resource", courseJsonObject.get(
								"resource")
								.toString());
					}

					map.put("homework_ctime", courseJsonObject.get("ctime")
							.toString());
					map.put("homework_begin_time", courseJsonObject.get(
							"begin_time").toString());
					map.put("homework_end_time", courseJsonObject.get(
							"end_time").toString());
					map.put("homework_owner", courseJsonObject.get("owner")
							.toString());
					map.put("homework_subject", courseJsonObject.get("subject")
							.toString());
					map.put("homework_course_id", courseJsonObject.get(
							"course_id").toString());
					map.put("homework_chapter_id", courseJsonObject.get(
							"chapter_id").toString());
					map.put("homework_lesson_id", courseJsonObject.get(
							"lesson_id").toString());
					map.put("homework_project", courseJsonObject
							.get("project")
							.toString());
					map.put("homework_class_ids", courseJsonObject.get(
							"class_ids").toString());
					map.put("homework_need_complete_user_ids",
							courseJsonObject
									.get("need_complete_user_ids").toString());
					map.put("homework_complete_user_count",
							courseJsonObject
									.get("complete_user_count").toString());
					map.put("homework_class_names", courseJsonObject
							.get("class_names")
							.toString());
					map.put("homework_need_complete_user_count",
							courseJsonObject
									.get("need_complete_user_count").toString());
					homeworkList.add(map);
				}
				// The adapter is refreshed when rows are loaded or the list was cleared.
				if (homeworkList.size() > 0 || isFresh) {
					homeworkListAdapter.refresh(homeworkList);
				}
			} else {
				String eMsg = jsonObject.get("error_msg").toString();
				if (isMore) {
					homeworkListView.setPullLoadEnable(false);
				}
				// Error 10002 empties both the list and the adapter; other error codes leave the
				// current rows in place.
				if (errorCode.equals("10002")) {
					homeworkList.clear();
					homeworkListAdapter.refresh(homeworkList);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called right after refreshHomework in the delayed runnables, so the indicators stop when the
	 * request is sent, not when its response arrives.
	 */
	void onLoad() {
		String time = DateUtil.getCurrentDate();
		homeworkListView.stopRefresh();
		homeworkListView.stopLoadMore();
		homeworkListView.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshHomework(true, false, null);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The cursor is the id of the last loaded row, or "0" when the list is empty. For
				// example, if the last row has id "57", the request is moreHomework(handler,
				// "57").
				String curId = "0";
				if (homeworkList.size() > 0) {
					curId = homeworkList.get(
							homeworkList.size() - 1)
							.get("homework_id").toString();
				}
				refreshHomework(false, true, curId);
				onLoad();
			}
		}, 2000);
	}
}
