/*
 * Shows a paged list of students who completed a task and lets the teacher approve everyone at
 * once. loadData requests one page after the cursor id, parseResult turns each entry into a row
 * object for FinishStudentAdapter, and onLoad stops the pull indicators. mLastcuid and user_no
 * carry state between pages: a load-more continues from the last id, and a refresh clears the
 * rows, restarts numbering at 1 and requests from "0".
 */
package com.selmeno.tiantianke.homework.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.homework.adapter.FinishStudentAdapter;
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

public class CheckHomeworkActivity extends BaseActivity implements YListView.IYListViewListener{

	private YListView mListView;
	private FinishStudentAdapter mAdapter;
	private List<JSONObject> mListData = new ArrayList<JSONObject>();
	/**
	 * Page size is sent to the server as a string.
	 */
	private final String PAGE_SIZE = "10";
	/**
	 * Cursor: the id of the last row from the most recent page, or "0" for the first page.
	 */
	private String mLastcuid = "0";
	private String task_id = "0";
	/**
	 * Running display number across all loaded pages, reset only by onRefresh.
	 */
	private long user_no = 1;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.check_homework);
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
		Intent intent = getIntent();
		task_id = intent.getStringExtra("id");
		mListView = (YListView) findViewById(R.id.finish_student_listview);
		mListView.setXListViewListener(this);
		mAdapter = new FinishStudentAdapter(this, mListData);
		mListView.setAdapter(mAdapter);
		// Load-more stays off until a response reports has_next.
		mListView.setPullLoadEnable(false);
		ImageButton checkAllBtn = (ImageButton) findViewById(R.id.homework_check_btn);
		checkAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext)
						.setTitle("一键通过")
						.setMessage("确定要一键批改作业吗？").setPositiveButton(mContext.getString(R.string.make_sure), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// An empty user_task_id with status "1" applies the verdict to the
								// task as a whole. The list is not reloaded, so the shown statuses
								// change only after a refresh.
								AppRequestClient.readOverTask(task_id, "", "", "", "1", new MyAsyncHttpResponseHandler(mContext) {
									@Override
									public void onSuccess(String content) {
										super.onSuccess(content);
										try {
											if (new JSONObject(content).getInt("error_code") == 0) {
												MyToast.show(mContext, "操作成功");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						})
						.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});
		
		// The first page always starts from cursor "0".
		loadData(task_id, "0");
	}
	
	private void loadData(final String task_id, final String cur_id){
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// new Handler() binds to the looper of the thread running this callback. onFinish
				// also calls onLoad, so the indicators are stopped on every outcome.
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
					// After a successful re-login the same page is requested again with the same
					// cursor.
					CheckHomeworkActivity.this.loadData(task_id, cur_id);
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				onLoad();
			}
			
		};
		
		AppRequestClient.getCompleteTask(task_id, cur_id, PAGE_SIZE, responseHandler);
	}
	
	private void parseResult(String json){
		try {
			JSONObject jo = new JSONObject(json);
			int errorCode = jo.getInt("error_code");
			// On a server error the rows, cursor and load-more state stay as they were.
			if (errorCode != 0) {
				CommonUtils.showToast("获取完成作业用户错误", Toast.LENGTH_SHORT);
			}else {
				int has_next = jo.getInt("has_next");
				// has_next 0 disables pulling for more; any other value enables it.
				if (has_next == 0) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				JSONArray dataArray = jo.getJSONArray("data");
				if (dataArray != null) {
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataJo = dataArray.getJSONObject(i);
						String user_head = dataJo.getJSONObject("user_info").getString("logo");
						String user_name = dataJo.getJSONObject("user_info").getString("nick");
						String user_answer = dataJo.getString("answer");
						String user_resource = dataJo.getString("resource");
						
						String homework_status = null;
						// Status codes map to labels: 0 unreviewed, 1 passed, 2 failed, and any
						// other code gets the last label.
						if(dataJo.getString("status").equals("0")){
							homework_status = "未批改";
						}else if (dataJo.getString("status").equals("1")) {
							homework_status = "通过";
						}else if (dataJo.getString("status").equals("2")) {
							homework_status = "未通过";
						}else {
							homework_status = "已审批";
						}
						// The cursor moves only when the last entry is reached, so the next
						// load-more starts after this page.
						if (i == dataArray.length() - 1) {
							mLastcuid = dataJo.getString("id");
						}
						JSONObject d = new JSONObject();
						// Numbers continue from the previous page, e.g. the first row of page two
						// is 11 with a page size of 10.
						d.put("user_no", String.valueOf(user_no));
						user_no++;
						d.put("user_task_id", dataJo.getString("id"));
						d.put("user_head", user_head);
						d.put("user_name", user_name);
						d.put("homework_status", homework_status);
						d.put("user_answer", user_answer);
						d.put("user_resource", user_resource);
						// The task id comes from this activity, not the entry, so each row carries
						// what the detail screen needs to submit a verdict.
						d.put("task_id", this.task_id);
						mListData.add(d);
						// Notifying inside the loop redraws once per added row.
						mAdapter.notifyDataSetChanged();
					}
				}else {
					mListView.setPullLoadEnable(false);
				}
				
			}
		} catch (JSONException e) {
			// An entry missing a key stops parsing there. Rows already added stay, and mLastcuid
			// keeps its previous value.
			e.printStackTrace();
		}
	}
	
	/**
	 * 停止刷新并设置时间
	 */
	void onLoad() {
		String time = DateUtil.getCurrentDate();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// Rows and numbering are reset before the reload so the first page is not appended after
		// the old rows.
		mListData.clear();
		mAdapter.notifyDataSetChanged();
		user_no = 1;
		loadData(task_id,"0");
	}

	@Override
	public void onLoadMore() {
		// Continues from the last id of the most recent successful page.
		loadData(task_id,mLastcuid);
	}
	
}
