/*
 * Lets the user choose a test paper type and returns it to the caller. initView binds an empty
 * list to SelectOptionAdapter, reads the user type from the "app_user_tag" extra and, for types
 * 5000 and 6000, requests all test types. The response handler refills that same list and notifies
 * the adapter. Tapping an item returns its SelectOptionBean under "selectbean" with result code
 * 3001.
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

import com.selmeno.testmanage.adapter.SelectOptionAdapter;
import com.selmeno.testmanage.bean.SelectOptionBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.net.AppRequestClient;
import com.selmeno.testmanage.net.MyAsyncHttpResponseHandler;
import com.selmeno.testmanage.resole.ResponseText;
import com.selmeno.tiantianke.R;

import java.util.ArrayList;

/**
 * 试卷类型选择
 */
public class SelectOptionActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	private static final String LOGTAG = LogUtil
			.makeLogTag(SelectOptionActivity.class);
	
	private TextView txtTitle = null;
	private Button btnBack = null;
	private ListView listView = null;
	private ArrayList<SelectOptionBean> list = null;
	private SelectOptionAdapter mAdapter = null;
	/**
	 * Static, so the last user type read stays set across instances of this activity within the
	 * process.
	 */
	private static int USER_TYPE_TAG = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_option);
		initView();
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.activity_select_option_title_content);
		btnBack = (Button) findViewById(R.id.activity_select_option_menu_back);
		listView = (ListView) findViewById(R.id.activity_select_option_listview);

		btnBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		
		list = new ArrayList<SelectOptionBean>();

		initAdapter();
		
		// Any exception from reading the extra or starting the request is only printed, and the
		// list then stays empty.
		try {
			doRequest(initUserType());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取用户的身份类型
	 * 
	 * @throws Exception
	 */
	private int initUserType() throws Exception {
		// Also stores the type in USER_TYPE_TAG; an absent key yields 0, which falls to the
		// default branch of doRequest and sends no request.
		return USER_TYPE_TAG = SelectOptionActivity.this.getIntent().getExtras().getInt("app_user_tag");
	}

	private void initAdapter() {
		mAdapter = new SelectOptionAdapter(this, list);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_select_option_menu_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// position indexes the same list instance the adapter was built with, so it matches the
		// row shown.
		SelectOptionBean bean = list.get(position);
		callbackData(bean);
	}

	/**
	 * 数据返回接口
	 * 
	 * @param bean
	 */
	private void callbackData(SelectOptionBean bean) {
		Intent intent = new Intent();
		intent.putExtra("selectbean", bean);
		// Returns with result code 3001 rather than RESULT_OK, so the caller's result handling
		// sees 3001.
		setResult(3001, intent);
		finish();
	}

	/**
	 * 根据用户权限回调对应的数据
	 * 
	 * @throws Exception
	 */
	private void doRequest(int type) throws Exception {
		// Both known types fetch every test type; any other value sends no request and leaves the
		// list empty.
		switch (type) {
		case 5000:
			doAllTestTypeRequest();
			break;
		case 6000:
			 doAllTestTypeRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取所有试卷类型
	 * 
	 * @throws Exception
	 */
	private void doAllTestTypeRequest() throws Exception {
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				SelectOptionActivity.this) {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					// Clears and refills in place because the adapter holds this same instance;
					// assigning a new list to the field would leave the adapter showing the old
					// one.
					list.clear();
					list.addAll(ResponseText.getAllMyTestTypeText(content));
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		AppRequestClient.getAllTestType(responseHandler);
		
	}

	/**
	 * 老师版获取我创建的试卷类型
	 * 
	 * @throws Exception
	 */
	private void doAllMyTestTypeRequest() throws Exception {
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				SelectOptionActivity.this) {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					list.clear();
					list.addAll(ResponseText.getAllMyTestTypeText(content));
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Uses the same parser and in-place refill as doAllTestTypeRequest and differs only in the
		// endpoint it calls.
		AppRequestClient.getAllMyTestType(responseHandler);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dealloc();
	}

	/**
	 * Runs after super.onDestroy and drops the view references; mAdapter and list are left as they
	 * are.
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
		// Back finishes with no result set and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
