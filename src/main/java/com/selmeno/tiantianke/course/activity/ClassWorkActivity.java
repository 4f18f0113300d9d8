/*
 * Collects a lesson's homework texts on this screen and returns them as a string list when the
 * user leaves. The add button opens InputCommentActivity with type 4 and request code 100. Each
 * RESULT_OK reply appends its "content" to mListData and refreshes the list. Both the on-screen
 * back button and the hardware back key go through processbackEvent, so leaving always returns the
 * list with RESULT_OK.
 */
package com.selmeno.tiantianke.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.course.adapter.ClassWorkSimpleAdapter;
import com.teldara.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 课时作业页面
 */
public class ClassWorkActivity extends BaseActivity  implements View.OnClickListener{
	
	private ImageView mAddClassWork;
	private ListView mWorkListView;
	private ArrayList<String> mListData = new ArrayList<String>();
	private ClassWorkSimpleAdapter mAdapter;

	@Override
	protected void setContentView() {
		setContentView(R.layout.class_work);
	}

	@Override
	protected void findViews() {
		mAddClassWork = (ImageView) findViewById(R.id.classhour_send_btn);
		mWorkListView = (ListView) findViewById(R.id.work_listview);
		
		mAddClassWork.setOnClickListener(this);
		
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				processbackEvent();
			}
		});
	}
	
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key is handled; held-key repeats go to the default
		// handling. Returning true stops the default back action, which would finish without
		// setting this result.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			processbackEvent();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 处理点击返回事件,把课时作业列表返回至上一页面
	 */
	private void processbackEvent() {
		Intent mIntent = new Intent();
		// The list is returned under "list", and RESULT_OK is set even when the list is empty.
		mIntent.putStringArrayListExtra("list", mListData);
		ClassWorkActivity.this.setResult(Activity.RESULT_OK, mIntent);
		finish();
	}

	@Override
	protected void initView() {
		// The adapter wraps the same mListData instance, so an item added to the list shows up
		// after notifyDataSetChanged.
		mAdapter = new ClassWorkSimpleAdapter(this, mListData);
		mWorkListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classhour_send_btn:
			Intent mIntent = new Intent(this, InputCommentActivity.class);  //类型为4表示课时作业
			mIntent.putExtra("type", 4);  
			ClassWorkActivity.this.startActivityForResult(mIntent,100);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not request code 100, so any RESULT_OK reply reaching
		// this screen appends its "content".
		switch (resultCode) {
		case Activity.RESULT_OK:
			String desc = data.getStringExtra("content");
			mListData.add(desc);
			mAdapter.notifyDataSetChanged();;
			break;
		}
	}

}
