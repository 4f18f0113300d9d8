/*
 * Lets the user tick one or more classes and returns them to the screen that started it. On
 * creation it builds an adapter over an empty list and fetches all classes from the server into
 * it. The adapter reports each tick and untick through onItemChecked and onItemUnChecked, which
 * keep listClBean up to date. Confirm returns listClBean under "classobj" with MainActivity's
 * object result code.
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

import com.selmeno.testmanage.adapter.MyClassAdapter;
import com.selmeno.testmanage.bean.MyClassBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.net.AppRequestClient;
import com.selmeno.testmanage.net.MyAsyncHttpResponseHandler;
import com.selmeno.testmanage.resole.ResponseText;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;

import java.util.ArrayList;

/**
 * 添加测试对象
 */
public class SelectClassObjectActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		MyClassAdapter.OnItemCheckedListener {

	private static final String LOGTAG = LogUtil
			.makeLogTag(SelectClassObjectActivity.class);

	private TextView txtTitle = null;
	private TextView btnConfim = null;
	private Button btnBack = null;
	private ListView listView = null;
	/**
	 * All classes loaded from the server, shared with the adapter and refilled in place.
	 */
	private ArrayList<MyClassBean> list = null;
	private MyClassAdapter mAdapter = null;
	/**
	 * Currently ticked classes, in the order they were ticked; this is what confirm returns.
	 */
	private ArrayList<MyClassBean> listClBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_class_object);
		initView();
	}

	// 初始化数据
	private void initView() {
		txtTitle = this.findViewById(R.id.activity_select_class_title_content);
		btnConfim = this.findViewById(R.id.activity_select_class_confim);
		btnBack = this.findViewById(R.id.activity_select_class_menu_back);
		listView = this.findViewById(R.id.activity_select_class_listview);

		btnBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		btnConfim.setOnClickListener(this);

		list = new ArrayList<MyClassBean>();
		listClBean = new ArrayList<MyClassBean>();

		initAdapter();
		try {
			doRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initAdapter() {
		// This activity is both the context and the tick listener, so ticks arrive through
		// onItemChecked and onItemUnChecked, not onItemClick.
		mAdapter = new MyClassAdapter(this, list, this);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.activity_select_class_menu_back) {
			finish();
		} else if (id == R.id.activity_select_class_confim) {
			callbackData();
		}
	}

	private void callbackData() {
		Intent intent = new Intent();
		// An empty list is still sent if nothing is ticked, so the caller receives a non-null,
		// empty "classobj" list.
		intent.putParcelableArrayListExtra("classobj", listClBean);
		// This matches MainActivity's code for the object picker, so onActivityResult passes the
		// data to callbackObj.
		this.setResult(MainActivity.RESULT_SELECT_OBJ_CODE, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	// 加载数据
	private void doRequest() throws Exception {
		final MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				this) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					
					SSLog.d(LOGTAG, "content:" + content);
					// The list is refilled in place because the adapter holds this same instance.
					list.clear();
					list.addAll(ResponseText.getAllClassText(content));
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Starts the request that fills the class list; when it succeeds, the list is reloaded and
		// the adapter redrawn.
		AppRequestClient.getAllClass(responseHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dealloc();
	}

	// 清除内存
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

	// 监听返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	public void onItemChecked(MyClassBean bean) {
		// Each tick adds an entry, so a class ticked twice would appear twice.
		listClBean.add(bean);
	}

	@Override
	public void onItemUnChecked(MyClassBean bean) {
		// Removes the first matching entry by equals, leaving any other copies in place.
		listClBean.remove(bean);
	}
}
