/*
 * Student entry screen for a practice test. The user picks a time (semester) and a test item, each
 * on a screen started for result, and sets indoor/outdoor and equipment on two switches. The
 * choices are kept in static fields. The view button checks that a time and an item are set, then
 * starts ExerciseperDetailStuActivity with them as extras. onActivityResult matches each request
 * code to its result code before it reads the returned bean.
 */
package com.selmeno.testmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.testmanage.bean.SelectOptionBean;
import com.selmeno.testmanage.bean.SemesterBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.view.SwitchButton;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;

/**
 *  实战练习-学生端 
 */
public class ExerciseperStuActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	// ////检验环境
	/** 调试标签 */
	private static final String LOGTAG = LogUtil.makeLogTag(ExerciseperStuActivity.class);
	// //////初始化数据
	// 按钮事件
	/** 返回按钮 */
	private Button btnBack = null;
	/** 选择测试时间layout */
	private RelativeLayout btnRelTime = null;
	/** 选择测试项目layout */
	private RelativeLayout btnRelOpt = null;
	/** 检测室选择layout */
	private RelativeLayout btnRelRoom = null;
	/** 选择器械layout */
	private RelativeLayout btnRelMachinery = null;

	/** 选择测试项目 */
	private TextView txtOpt = null;
	/** 室内按钮选择 */
	private TextView txtRoom = null;
	/** 滑动按钮 */
	private SwitchButton swRoombtn = null;
	/** 选择器械text */
	private TextView txtMachinery = null;
	/** 选择测试时间 */
	private TextView txtTime = null;
	/** 切换按钮 */
	private SwitchButton swMachineryBtn = null;

	/** 查看最新检测处方 */
	private Button btnLook = null;

	// ////逻辑
	/** 0=室内  ; 1=室外  */
	private static int isRoomOut =0;
	/** 1=有器械； 0=无器械  */
	private static int isMachinery = 1;
	/** 项目id */
	private static String optid =null;
	/** qualityid */
	private static String qualityid =null;
	/** 学期id */
	private static String semerid =null;
	
	/** 选择时间请求编码 */
	private final static int REQUSET_TIME_CODE = 2000;
	/** 选择时间返回编码 */
	public final static int RESULT_TIME_CODE = 2001;

	/** 选择项目请求编码 */
	private final static int REQUSET_OPT_CODE = 3000;
	/** 选择项目返回编码 */
	public final static int RESULT_OPT_CODE = 3001;

	/**
	 * optid, qualityid, semerid and the two flags are static; the ids are cleared here so that
	 * a screen opened again in the same process starts without an earlier choice.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		optid = null;
		qualityid = null;
		semerid = null;
		setContentView(R.layout.activity_ex_pr_stu);
		// The switches, listeners and pickers are all wired in initView; the data comes in later
		// through onActivityResult.
		initView();// 初始化界面
	}

	/** 初始化界面 */
	private void initView() {
		btnBack = (Button) findViewById(R.id.activity_ex_pr_stu_title_back);
		btnRelTime = (RelativeLayout) findViewById(R.id.activity_ex_pr_rel_selecttime);
		btnRelOpt = (RelativeLayout) findViewById(R.id.activity_ex_pr_rel_selectopt);
		btnRelRoom = (RelativeLayout) findViewById(R.id.activity_ex_pr_rel_room);
		btnRelMachinery = (RelativeLayout) findViewById(R.id.activity_ex_pr_rel_selectmachinery);

		// //仅仅显示数据
		txtTime = (TextView) findViewById(R.id.activity_ex_pr_text_time_right);
		txtOpt = (TextView) findViewById(R.id.activity_ex_pr_text_opt_right);
		txtRoom = (TextView) findViewById(R.id.activity_ex_pr_text_room_right);
		// Unlike the detail screen, these switches are interactive and hold the user's choice.
		swRoombtn = (SwitchButton) findViewById(R.id.activity_ex_pr_switchbtn_room_right);

		swMachineryBtn = (SwitchButton) findViewById(R.id.activity_ex_pr_switchbtn_mac_right);
		txtMachinery = (TextView) findViewById(R.id.activity_ex_pr_text_machinery_right);

		btnLook = (Button) findViewById(R.id.activity_expr_btn_open_test);

		// /// 设置点击事件
		// 返回
		btnBack.setOnClickListener(this);
		// 时间
		btnRelTime.setOnClickListener(this);
		btnRelOpt.setOnClickListener(this);
		btnRelTime.setOnClickListener(this);
		btnRelRoom.setOnClickListener(this);

		btnRelMachinery.setOnClickListener(this);

		swRoombtn.setOnCheckedChangeListener(this);
		swMachineryBtn.setOnCheckedChangeListener(this);// 设置开关事件
		btnLook.setOnClickListener(this);
		// 设置默认滑动按钮
		swRoombtn.setChecked(true);
		// Both switches default to checked, which means indoor and with equipment. This matches
		// the static defaults 0 and 1.
		swMachineryBtn.setChecked(true);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.activity_ex_pr_stu_title_back) {
			this.finish();
		} else if (id == R.id.activity_ex_pr_rel_selecttime) {
			Intent intent = new Intent(ExerciseperStuActivity.this, SelectTimeActivity.class);
			// The chosen semester comes back through onActivityResult under this request code.
			startActivityForResult(intent, REQUSET_TIME_CODE);
		} else if (id == R.id.activity_ex_pr_rel_selectopt) {
			Intent intopt = new Intent(ExerciseperStuActivity.this, SelectOptionActivity.class);
			// The option picker receives the extra "app_user_tag" with the value 6000.
			intopt.putExtra("app_user_tag", 6000);
			startActivityForResult(intopt, REQUSET_OPT_CODE);
		} else if (id == R.id.activity_expr_btn_open_test) {
			// ///// 进入详情界面
			try {
				// isNull aborts with an exception before goIntent, so the detail screen only opens
				// once a time and an item are chosen. The message is shown to the user.
				isNull();
				goIntent();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ExerciseperStuActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean ischeck) {
		// This only updates the label and a static int; goIntent turns the int into the "0"/"1"
		// string the detail screen expects.
		int id = btn.getId();
		if (id == R.id.activity_ex_pr_switchbtn_room_right) {// 室内外切换
			SSLog.d(LOGTAG, "switchButton-roombtn");
			if (btn.isChecked()) {
				txtRoom.setText("室内");
				isRoomOut = 0;
			} else {
				txtRoom.setText("室外");
				isRoomOut = 1;
			}
		} else if (id == R.id.activity_ex_pr_switchbtn_mac_right) {// 切换器械
			SSLog.d(LOGTAG, "switchButton-machinery");
			if (btn.isChecked()) {
				txtMachinery.setText("有器械");
				isMachinery = 1;
			} else {
				txtMachinery.setText("无器械");
				isMachinery = 0;
			}
		}
	}

	/** 判断是否为空 */
	private void isNull() throws Exception {
		// The time is checked first, so if neither is chosen the user sees "请选择测试时间". qualityid is
		// not checked.
		if (semerid == null) {
			throw new IllegalAccessException("请选择测试时间");
		} else if (optid == null) {
			throw new IllegalAccessException("请选择测试项目");
		}
	}

	/** 进入详情页面 */
	private void goIntent() {
		Intent intent = new Intent(ExerciseperStuActivity.this, ExerciseperDetailStuActivity.class);
		intent.putExtra("qualityid", qualityid);
		intent.putExtra("optid", optid);
		intent.putExtra("semerid", semerid);
		// Concatenating with "" turns 0 or 1 into "0" or "1", the form initSwitch compares
		// against.
		intent.putExtra("isroomout", "" + isRoomOut);
		intent.putExtra("ismachinery", "" + isMachinery);
		// This is the label's current text, which onCallBackTimeItem sets to the chosen semester's
		// name.
		intent.putExtra("date", txtTime.getText());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A null result Intent is ignored, and so is a result code other than the matching public
		// RESULT_ constant, so the earlier choice stays.
		if (intent != null) {
			switch (requestCode) {
			case REQUSET_TIME_CODE:
				if (resultCode == RESULT_TIME_CODE) {
					Bundle bundle = intent.getExtras();
					onCallBackTimeItem(bundle);
				}
				break;
			case REQUSET_OPT_CODE:
				if (resultCode == RESULT_OPT_CODE) {
					Bundle bundle = intent.getExtras();
					onCallbackOptItem(bundle);
				}
				break;

			default:
				break;
			}
		}
	}

	/** 点击时间返回 */
	private void onCallBackTimeItem(Bundle bundle) {
		// Both pickers return their choice as a Parcelable under "selectbean", cast here to the
		// type each screen sends.
		SemesterBean selbean = (SemesterBean) bundle.getParcelable("selectbean");
		txtTime.setText(selbean.getName());
		semerid = selbean.getSid();
	}

	/** 返回选择项目 */
	private void onCallbackOptItem(Bundle bundle) {
		SelectOptionBean selbean = (SelectOptionBean) bundle.getParcelable("selectbean");
		txtOpt.setText(selbean.getOptname());
		// One item choice sets both optid and qualityid, so the two always come from the same
		// bean.
		optid = selbean.getOptid();
		qualityid = selbean.getQualityid();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly and returns true, so the event is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Empty: this screen does no cleanup here.
	 */
	@Override
	public void dealloc() {
	}

}
