/*
 * Shows two tabs of tests in one container, swapped by a radio group: the list of tests that can
 * be booked, added once on create, and the list of booked tests, built fresh each time its tab is
 * chosen. The activity is passed into both fragments through newInstance(this) and serves as their
 * item listener. Booking and cancelling both go through doRequestApt, whose answer, on an
 * error_code of 0, rebuilds the fragment of whichever tab is checked. Both the title back button
 * and the back key close the activity, and showMessage shows a one-button notice dialog.
 */
package com.selmeno.testmanage;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selmeno.testmanage.adapter.AllTestAdapter;
import com.selmeno.testmanage.fragment.AllTestFragment;
import com.selmeno.testmanage.fragment.AlreadyAptTestFragment;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.net.AppRequestClient;
import com.selmeno.testmanage.net.MyAsyncHttpResponseHandler;
import com.selmeno.testmanage.view.CustomDialog;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;

import org.json.JSONObject;

/**
 * 
 * <p>
 * 预约测试
 * </p>
 * 
 */
public class AppointmentTestActivity extends FragmentActivity implements
		View.OnClickListener, AllTestAdapter.TestItemListener {

	private static final String LOGTAG = LogUtil
			.makeLogTag(AppointmentTestActivity.class);
	private Button btnBack = null;
	private TextView title = null;
	private RadioButton radioTobeUpload = null;
	private RadioButton radioAlreadyUpload = null;
	/**
	 * The same instance is put back each time the first tab is chosen; only a successful request
	 * in doRequestApt swaps in a new one.
	 */
	private AllTestFragment allTestFragment = null;
	/**
	 * A new instance replaces this one every time initAleradyFragment runs, so the booked list
	 * loads again on each visit.
	 */
	private AlreadyAptTestFragment alreadyAptTestFragment = null;
	private FragmentManager manager = null;
	private boolean isFrist = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apt_tabs);
		// Must be set before initView, because initView commits the first fragment through it.
		manager = getSupportFragmentManager();
		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.activity_apt_title_back);
		title = (TextView) findViewById(R.id.activity_apt_title_content);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.activity_apt_tab_radiogroup);
		radioTobeUpload = (RadioButton) radioGroup.findViewById(R.id.activity_apt_tab_all_test);
		// Gives the first tab its selected colour at start, matching switchMenuTextColor(0), since
		// the change listener fires only when the selection changes.
		radioTobeUpload.setTextColor(getResources().getColor(
				R.color.activity_test_tab_press_text_color));
		radioAlreadyUpload = (RadioButton) radioGroup.findViewById(R.id.activity_apt_tab_already_apt_test);
		// Uses add rather than replace because the container is still empty here.
		initTobeFragment();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switchMenu(group, checkedId);
			}
		});
		btnBack.setOnClickListener(this);
	}

	private void initTobeFragment() {
		allTestFragment = AllTestFragment.newInstance(this);
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.activity_apt_viewpager, allTestFragment,
				"tobeupload");
		transaction.commit();
	}

	private void replaceTobeFragment() {
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.activity_apt_viewpager, allTestFragment,
				"tobeupload");
		transaction.commit();
	}

	private void initAleradyFragment() {
		alreadyAptTestFragment = AlreadyAptTestFragment.newInstance(this);
		FragmentTransaction transaction = manager.beginTransaction();
		// Replace removes whatever fragment the container held, so switching back later needs
		// replaceTobeFragment to restore the first list.
		transaction.replace(R.id.activity_apt_viewpager, alreadyAptTestFragment, "alreadyupload");
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this activity as its click listener, so other ids do
		// nothing.
		if (v.getId() == R.id.activity_apt_title_back) {// 返回
			finish();
		}
	}

	/**
	 * 菜单切换
	 * 
	 * @param group
	 * @param checkedId
	 */
	private void switchMenu(RadioGroup group, int checkedId) {
		if (checkedId == R.id.activity_apt_tab_all_test) { // 可预约
			replaceTobeFragment();
			// Index 0 marks the first tab and 1 the second; any other index leaves both colours
			// unchanged.
			switchMenuTextColor(0);
		} else if (checkedId == R.id.activity_apt_tab_already_apt_test) { // 已预约
			initAleradyFragment();
			switchMenuTextColor(1);
		}
	}

	private void switchMenuTextColor(int index) {
		switch (index) {
		case 0:
			radioTobeUpload.setTextColor(getResources().getColor(
					R.color.activity_test_tab_press_text_color));
			radioAlreadyUpload.setTextColor(getResources().getColor(
					R.color.activity_test_tab_normal_text_color));
			break;
		case 1:
			radioAlreadyUpload.setTextColor(getResources().getColor(
					R.color.activity_test_tab_press_text_color));
			radioTobeUpload.setTextColor(getResources().getColor(
					R.color.activity_test_tab_normal_text_color));
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Returning true consumes the key, so the default back handling does not run after
			// finish().
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the error_code of the last answer to doRequestApt(), or -1 while a request waits for it.
	 */
	private int flag = 0;

	/**
	 * Sends the order request for orderid and status and returns -1, as its answer has not come yet.
	 * An accepted answer reloads the shown tab, so the list shows the booking as the server holds it.
	 */
	private int doRequestApt(String orderid, String status) throws Exception {
		MyAsyncHttpResponseHandler mResponseHandler = new MyAsyncHttpResponseHandler(
				this) {
			@Override
			public void onSuccess(int statusCode, String result) {
				super.onSuccess(statusCode, result);
				try {
					JSONObject jso = new JSONObject(result);
					// A missing error_code key or a non-numeric value throws, is caught below, and
					// leaves flag at -1 with no reload.
					flag = Integer.parseInt(jso.getString("error_code"));
					// The checked tab decides which list is rebuilt; a nonzero code rebuilds
					// neither.
					if (flag == 0 && radioAlreadyUpload.isChecked()) {
						initAleradyFragment();
					} else if (flag == 0) {
						// A new instance is needed here, because replaceTobeFragment alone would
						// reuse the fragment already shown.
						allTestFragment = AllTestFragment.newInstance(AppointmentTestActivity.this);
						replaceTobeFragment();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Set just before the send, so the value returned below marks a request still waiting for
		// its answer.
		flag = -1;
		AppRequestClient.getOrderTest(orderid, status, mResponseHandler);
		return flag;
	}

	@Override
	public int onCancelApt(String orderid, String status) throws Exception {
		// Adding and cancelling send the same request; only the status argument passed in tells
		// them apart.
		return doRequestApt(orderid, status);
	}

	@Override
	public int onAddApt(String orderid, String status) throws Exception {
		SSLog.d(LOGTAG, "**********************************");
		return doRequestApt(orderid, status);
	}

	public interface UploadListener {
		/** 正在处理上传的试卷集合的内容 */
		void onLoading();
	}
	
	@Override
	public void showMessage(String msg) {
		// All three button callbacks only dismiss the dialog.
		new CustomDialog(AppointmentTestActivity.this, new CustomDialog.OnCustomDialogClickListener() {
			@Override
			public void submit(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onConfim(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void cancel(Dialog dialog) {
				dialog.dismiss();
			}
		}).showSingleBtn("注意事项", msg, "", 4, 5, "关闭");
	}

}
