/*
 * Searches for students as the user types and returns the tapped student to the caller. Each
 * non-empty edit sends a search request for the typed text. A response counts only if the box
 * still holds the text it was sent for. It then replaces the contents of the list that the adapter
 * shows. Tapping a row finishes with result code 3001 and the student under "studentinfo".
 */
package com.selmeno.testmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.testmanage.adapter.SearchStudentAdapter;
import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.net.AppRequestClient;
import com.selmeno.testmanage.net.MyAsyncHttpResponseHandler;
import com.selmeno.testmanage.resole.ResponseText;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;

import java.util.ArrayList;

/**
 * 这个类主要是根据用户输入的信息到后台搜索学生的信息
 */
public class SearchStudentActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public static final int REQUEST_MYCLASS_STUDENT_INFO_CODE = 2000;
	public static final int RESULT_MYCLASS_STUDENT_INFO_CODE = 2001;
	private static final String LOGTAG = LogUtil
			.makeLogTag(SearchStudentActivity.class);
	/**
	 * Static, so its value is shared by every instance.
	 */
	private static int USER_TYPE_TAG = 0;

	private TextView txtTitle = null;
	private Button btnBack = null;
	private ListView listView = null;
	private EditText editInput = null;
	private ArrayList<StudentBean> stulist = null;
	private SearchStudentAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_student);
		// If the views cannot be set up, the screen closes instead of staying half-built.
		try {
			initView();
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}

	// 初始化控件
	private void initView() throws Exception {

		txtTitle = findViewById(R.id.activity_search_student_title_content);
		btnBack = findViewById(R.id.activity_search_student_menu_back);
		listView = findViewById(R.id.activity_search_student_listview);
		editInput = findViewById(R.id.activity_search_student_edit_input);

		btnBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		// The adapter keeps this same list, so later searches must change it in place, not assign
		// a new list.
		stulist = new ArrayList<StudentBean>();
		initAdapter();

		editInput.addTextChangedListener(new MyTextWatchListener());
	}

	private void initAdapter() throws Exception {
		mAdapter = new SearchStudentAdapter(this, stulist);
		listView.setAdapter(mAdapter);

	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.activity_search_student_menu_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The position indexes stulist directly, because the adapter is built on that list.
		StudentBean bean = stulist.get(position);
		callbackData(bean);
	}

	private void callbackData(StudentBean bean) {
		Intent intent = new Intent();
		intent.putExtra("studentinfo", bean);
		// Result code 3001 with the tapped student under "studentinfo"; the caller has to check
		// for this exact code.
		this.setResult(3001, intent);
		finish();
	}

	class MyTextWatchListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Clearing the box sends no request, so the last results stay on screen.
			if (!s.toString().equals("")) {
				try {
					doRequestStudent(s.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	// 加载学生信息
	private void doRequestStudent(final String stuid) throws Exception {
		final MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				this) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					SSLog.d(LOGTAG, "content:" + content);
					// Responses can arrive out of order. One for text the user has since changed
					// is dropped, so older results cannot replace newer ones.
					if (!stuid.equals(editInput.getText().toString())) {
						return;
					}
					// The parsed results are copied before clearing, so the parsing happens before
					// the shown list is emptied.
					ArrayList<StudentBean> result = new ArrayList<StudentBean>(
							ResponseText.getStudentByGroupIdText(content));
					stulist.clear();
					stulist.addAll(result);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		AppRequestClient.searchStudentByNo(stuid, responseHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dealloc();
	}

	// 清除内存
	private void dealloc() {
		// Runs after super.onDestroy. It only drops view references and the list's drawing cache.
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
		boolean bool = false;
		// Back closes the screen without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
}
