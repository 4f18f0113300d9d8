/*
 * Lets the user pick a semester of their school and returns it to the caller. initView binds an
 * empty list to SelectTimeAdapter and starts the semester request, whose handler logs the raw
 * content and refills that same list. Tapping a row returns its SemesterBean under "selectbean"
 * with result code 2001, and back finishes without a result.
 */
package com.selmeno.testmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.testmanage.adapter.SelectTimeAdapter;
import com.selmeno.testmanage.bean.SemesterBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.net.AppRequestClient;
import com.selmeno.testmanage.net.MyAsyncHttpResponseHandler;
import com.selmeno.testmanage.resole.ResponseText;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;

import java.util.ArrayList;

public class SelectTimeActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String LOGTAG = LogUtil
			.makeLogTag(SelectTimeActivity.class);

	private TextView txtTitle = null;
	private Button btnBack = null;
	private ListView listView = null;
	private ArrayList<SemesterBean> list = null;
	private SelectTimeAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_time);
		initView();
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.activity_select_time_title_content);
		btnBack = (Button) findViewById(R.id.activity_select_time_menu_back);
		listView = (ListView) findViewById(R.id.activity_select_time_listview);
		btnBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		list = new ArrayList<SemesterBean>();
		initAdapter();

		// A failure to start the request is only printed, leaving the list empty.
		try {
			doRequestSemester();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initAdapter() {
		mAdapter = new SelectTimeAdapter(this, list);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.activity_select_time_menu_back) {
			finish();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// position indexes the list the adapter shows, which the response handler fills in place.
		SemesterBean bean = list.get(position);
		callbackData(bean);
	}

	/**
	 * 数据返回接口
	 * 
	 * @param bean
	 */
	private void callbackData(SemesterBean bean) {
		Intent intent = new Intent();
		intent.putExtra("selectbean", bean);
		// The caller's result handling sees 2001 rather than RESULT_OK.
		setResult(2001, intent);
		finish();
	}

	/**
	 * 查询用户所在学校学期信息
	 * 
	 * @throws Exception
	 */
	private void doRequestSemester() throws Exception {
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				SelectTimeActivity.this) {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					SSLog.d(LOGTAG, "content:" + content);
					// 解析内容
					list.clear();
					list.addAll(ResponseText.getUserSemesterInfoText(content));
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		AppRequestClient.getUserSemesterInfo(responseHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dealloc();
	}

	/**
	 * Called after super.onDestroy; clears the list view's drawing cache and drops the view
	 * references.
	 */
	private void dealloc() {
		if (listView != null) {
			listView.destroyDrawingCache();
			listView = null;
		}
		if (btnBack != null) {
			btnBack = null;
		}
		if (txtTitle != null) {
			txtTitle = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and finishes without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
