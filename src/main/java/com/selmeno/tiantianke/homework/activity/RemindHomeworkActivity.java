/*
 * Lists the users the server returns for one task, with the task id taken from the intent extra
 * "id". Paging uses a cursor that holds the last uid received. A button opens a confirmation
 * dialog and then asks the server to remind the whole task. loadData requests PAGE_SIZE users
 * after a cursor, and parseResult appends each user as a JSONObject numbered by user_no and moves
 * mLastcuid forward. onRefresh clears the rows and restarts from cursor "0", and onLoadMore
 * continues from mLastcuid.
 */
package com.selmeno.tiantianke.homework.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.homework.adapter.UnFinishStudentAdapter;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.DateUtil;
import com.teldara.widget.MyToast;
import com.teldara.widget.YListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemindHomeworkActivity extends BaseActivity implements
		YListView.IYListViewListener {

	/**
	 * Only sent as the page size; whether load-more is enabled depends on the server's has_next,
	 * not on this value.
	 */
	private final String PAGE_SIZE = "10";
	private YListView mListView;
	private UnFinishStudentAdapter mAdapter;
	private List<JSONObject> mListData = new ArrayList<JSONObject>();
	/**
	 * The uid of the last row in the most recent page; "0" asks for the first page.
	 */
	private String mLastcuid = "0";
	private String task_id = "0";
	/**
	 * A running 1-based row number across pages. For example, two pages of 10 give numbers 1 to
	 * 20, and onRefresh sets it back to 1.
	 */
	private long user_no = 1;

	@Override
	protected void setContentView() {
		setContentView(R.layout.remind_homework);
	}

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		// task_id is null if the extra is missing.
		task_id = getIntent().getStringExtra("id");
		mListView = (YListView) findViewById(R.id.unfinish_student_listview);
		mListView.setXListViewListener(this);
		mAdapter = new UnFinishStudentAdapter(this, mListData);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);

		ImageButton remindAllBtn = (ImageButton) findViewById(R.id.homework_remind_btn);
		remindAllBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext)
						.setTitle("一键提醒")
						.setMessage("确定要一键提醒全部用户吗？？")
						.setPositiveButton(
								mContext.getString(R.string.make_sure),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// The empty second argument goes with reminding the whole
										// task. The toast is shown once the server reports
										// success.
										AppRequestClient
												.expediteTask(
														task_id,
														"",
												new MyAsyncHttpResponseHandler(
														mContext) {
													@Override
													public void onSuccess(String content) {
														super.onSuccess(content);
														try {
															// The toast appears only for error_code 0; other
															// codes and parse errors show nothing.
															if (new JSONObject(content).getInt("error_code") == 0) {
																MyToast.show(mContext,
																		"操作成功");
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												});
									}
								})
						.setNegativeButton(
								mContext.getString(R.string.cancel),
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

		loadData(task_id, "0");
	}

	private void loadData(final String task_id, final String cur_id) {
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// new Handler() binds to the calling thread's looper, so this onLoad runs after
				// parseResult has finished. onFinish also calls onLoad, so both paths stop the
				// indicators.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						onLoad();
					}
				});
				parseResult(content);
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if (isLoginSuc) {
					// After a successful login the same page is requested again with the same
					// cursor.
					loadData(task_id, cur_id);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				onLoad();
			}
		};
		// "-1" is passed through unchanged.
		AppRequestClient.getUserInfoByTaskId(task_id, "-1", cur_id, PAGE_SIZE,
				responseHandler);
	}

	private void parseResult(
			String json) {
		try {
			JSONObject jo = new JSONObject(json);
			int errorCode = jo.getInt("error_code");
			if (errorCode != 0) {
				CommonUtils.showToast("获取完成作业用户错误", Toast.LENGTH_SHORT);
			} else {
				int has_next = jo.getInt("has_next");
				// A has_next of 0 turns load-more off, and any other value turns it on.
				if (has_next == 0) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}

				JSONArray dataArray = jo.getJSONArray("data");
				if (dataArray != null) {
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataJo = dataArray.getJSONObject(i);
						String user_id = dataJo.getString("uid");
						String user_name = dataJo.getString("nick");
						String user_head = dataJo.getString("logo");
						// The uid of the last element becomes the cursor for the next load-more.
						if (i == dataArray.length() - 1) {
							mLastcuid = user_id;
						}

						JSONObject d = new JSONObject();
						// The post-increment numbers this row, then advances the counter for the
						// next one.
						d.put("user_no", String.valueOf(user_no++));
						d.put("user_id", user_id);
						d.put("user_head", user_head);
						d.put("user_name", user_name);
						d.put("task_id", task_id);
						mListData.add(d);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					mListView.setPullLoadEnable(false);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void onLoad() {
		String time = DateUtil.getCurrentDate();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// The rows disappear and numbering restarts before the request is sent, so if the request
		// fails the list stays empty.
		mListData.clear();
		mAdapter.notifyDataSetChanged();
		user_no = 1;
		loadData(task_id, "0");

	}

	@Override
	public void onLoadMore() {
		// Passing mLastcuid continues from the last uid parsed; before any page arrives it is
		// still "0".
		loadData(task_id, mLastcuid);
	}
}
