/*
 * Shows the detail of one test prescription for a student. It reads the chosen ids and the indoor
 * and equipment flags from the launching Intent and sets the two switches to match. It then asks
 * AppRequestClient for the prescription; the reply's HTML is shown in the WebView and its attached
 * resources fill the horizontal list. Switch changes update the flag strings, and the confirm
 * button sends the request again with the current values. Tapping a list item plays its url
 * through OpenFile.
 */
package com.selmeno.testmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.testmanage.adapter.HExprListViewAdapter;
import com.selmeno.testmanage.bean.AttachResouceBean;
import com.selmeno.testmanage.bean.PrescriptionAttachBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.net.AppRequestClient;
import com.selmeno.testmanage.net.MyAsyncHttpResponseHandler;
import com.selmeno.testmanage.resole.ResponseText;
import com.selmeno.tiantianke.utils.OpenFile;
import com.selmeno.testmanage.view.SwitchButton;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

/**
 * 
 *  实战练习-学生端 详情
 */
public class ExerciseperDetailStuActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, HExprListViewAdapter.OnPlayerListener {

	// ////检验环境
	/** 调试标签 */
	private static final String LOGTAG = LogUtil.makeLogTag(ExerciseperDetailStuActivity.class);
	// //////初始化数据
	// 按钮事件
	/** 返回按钮 */
	private Button btnBack = null;
	/** 确定按钮 */
	private TextView btnConfim = null;
	/** 检测室选择layout */
	private RelativeLayout btnRelRoom = null;
	/** 选择器械layout */
	private RelativeLayout btnRelMachinery = null;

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
	
	/** 展示检测处方 */
	private WebView webView = null;
	/**检测处方实体类*/
	private PrescriptionAttachBean pabean = null;
	
	/**动态扩展listview*/
	private HListView hlistview ;
	/**扩展适配器*/
	private HExprListViewAdapter mHadapter = null;
	/**图片资源集合*/
	private ArrayList<AttachResouceBean> imgList = null;
	

	// ////逻辑
	/** 0=室内  ; 1=室外  */
	private static int isRoomOut =0;
	/** 1=有器械； 0=无器械  */
	private static int isMachinery = 1;
	/** 室内室外 */
	private String isroomout ;
	/** 器械 选择 */
	private String ismachinery ;
	/** 项目id */
	private static String optid ;
	/**
	 * Sent as the first argument of every request; it only comes from the Intent extras read in
	 * initData.
	 */
	private String qualityid;
	/** 学期id */
	private static String semerid ;
	/**
	 * Only used for display, as the text after "测试时间：" in txtTime.
	 */
	private String strDate ;// 日期
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ex_pr_detail_stu);
		// Setup, the extras and the first request all run from initView, so the screen does its
		// work once per creation.
		initView();// 初始化界面
	}

	/** 初始化界面 */
	private void initView() {
		btnBack = (Button) findViewById(R.id.activity_ex_pr_detail_stu_title_back);
		btnConfim = (TextView) findViewById(R.id.activity_ex_pr_detail_stu_confim);

		btnRelRoom = (RelativeLayout) findViewById(R.id.activity_ex_pr_detail_rel_room);
		webView = (WebView) findViewById(R.id.activity_ex_pr_detail_webview);
		hlistview = (HListView) findViewById(R.id.activity_expr_hListView1);
		btnRelMachinery = (RelativeLayout) findViewById(R.id.activity_ex_pr_detail_rel_selectmachinery);

		/** 设置listview颜色 */
		hlistview.setBackgroundColor(getResources().getColor(R.color.white));

		// //仅仅显示数据
		txtRoom = (TextView) findViewById(R.id.activity_ex_pr_detail_text_room_right);
		swRoombtn = (SwitchButton) findViewById(R.id.activity_ex_pr_detail_switchbtn_room_right);

		swMachineryBtn = (SwitchButton) findViewById(R.id.activity_ex_pr_detail_switchbtn_mac_right);
		txtMachinery = (TextView) findViewById(R.id.activity_ex_pr_detail_text_machinery_right);
		txtTime = (TextView) findViewById(R.id.activity_ex_pr_detail_test_time);

		// /// 设置点击事件
		// 返回
		btnBack.setOnClickListener(this);
		btnRelRoom.setOnClickListener(this);

		btnRelMachinery.setOnClickListener(this);

		// Listeners are attached before the default setChecked(true) calls below, so any change
		// notification from those calls reaches onCheckedChanged.
		swRoombtn.setOnCheckedChangeListener(this);
		swMachineryBtn.setOnCheckedChangeListener(this);// 设置开关事件
		btnConfim.setOnClickListener(this);
		// 设置默认滑动按钮
		swRoombtn.setChecked(true);
		swMachineryBtn.setChecked(true);

		// //图片资源处理集合
		imgList = new ArrayList<AttachResouceBean>();
		// The list is created before the adapter receives it. doRequest later clears and refills
		// this same list object, not a new one, then calls notifyDataSetChanged.
		initImageAdapter();

		
		
		
		// Both calls share one try, so if initWebView throws, initData is skipped and the first
		// request is never sent. Errors are only printed.
		try {
			initWebView();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		String content = "";
		// This runs after initData has started the request, which does not block. The "结果为空!" page
		// shows until a reply with content replaces it.
		initWebViewData(content);
		

	}
	

	@SuppressLint("SetJavaScriptEnabled")
	/**
	 * 初始化WebView
	 * */
	private void initWebView() throws Exception {
		// A private app directory named "ttk" is created if needed and used as the WebView's app
		// cache location.
		String appCachePath = this.getDir("ttk", Context.MODE_PRIVATE).getAbsolutePath();
		WebSettings webSetting = webView.getSettings();

		webSetting.setDefaultTextEncodingName("UTF-8");

		// JavaScript is on for the prescription HTML, while file access is turned off. The two
		// file-URL settings exist only from API 16, hence the JELLY_BEAN check.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSetting.setAllowFileAccessFromFileURLs(false);
			webSetting.setAllowUniversalAccessFromFileURLs(false);
		}
		webSetting.setAppCachePath(appCachePath);
		webSetting.setAppCacheEnabled(true);
		webView.setFocusable(true);
		webView.requestFocus();
		webView.setFocusableInTouchMode(true);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.activity_ex_pr_detail_stu_title_back) {
			this.finish();
		} else if (id == R.id.activity_ex_pr_detail_stu_confim) {
			try {
				// Uses the field values, so switch changes made since the last request are sent. A
				// throw is only printed.
				request(qualityid,isroomout, ismachinery, optid, semerid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 初始化扩展adapter
	 * */
	private void initImageAdapter(){
		 // Passing this as the third argument routes the adapter's play events to onPlayer.
		 mHadapter = new HExprListViewAdapter(this, imgList, this);
		 hlistview.setAdapter(mHadapter);
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean ischeck) {
		int id = btn.getId();
		// Checked means indoor ("0") and unchecked means outdoor ("1"). The string fields are what
		// request sends.
		if (id == R.id.activity_ex_pr_detail_switchbtn_room_right) {// 室内外切换
			SSLog.d(LOGTAG, "switchButton-roombtn");
			if (btn.isChecked()) {
				txtRoom.setText("室内");
				isRoomOut = 0;
				isroomout="0";
			} else {
				txtRoom.setText("室外");
				isRoomOut = 1;
				isroomout="1";
			}
		} else if (id == R.id.activity_ex_pr_detail_switchbtn_mac_right) {// 切换器械
			SSLog.d(LOGTAG, "switchButton-machinery");
			// Checked means with equipment ("1") and unchecked means without ("0").
			if (btn.isChecked()) {
				txtMachinery.setText("有器械");
				isMachinery = 1;
				ismachinery="1";
			} else {
				txtMachinery.setText("无器械");
				isMachinery = 0;
				ismachinery="0";
			}
		}
	}

	/**
	 * 初始化数据和显示数据 
	 * */
	private void initData() throws Exception {
		// The keys match those put by ExerciseperStuActivity.goIntent. The flags arrive as the
		// strings "0" or "1", made from its int fields.
		Bundle bundle = getIntent().getExtras();
		SSLog.d(LOGTAG, "bundle:"+bundle.toString());
		qualityid = bundle.getString("qualityid");
		isroomout = bundle.getString("isroomout");
		ismachinery=bundle.getString("ismachinery");
		optid = bundle.getString("optid");
		semerid = bundle.getString("semerid");
		strDate = bundle.getString("date");
		txtTime.setText("测试时间：" + strDate);
		// 初始化选择器
		initSwitch();
		// /以下为请求数据
		request(qualityid,isroomout, ismachinery, optid, semerid);

	}

	/**
	 * 初始化选择器
	 */
	private void initSwitch() {
		// Only "0" checks the room switch and only "1" checks the equipment switch; any other
		// value leaves it unchecked. A null flag throws, and the try in initView catches it, so
		// the request below is not sent.
		if(isroomout.equals("0")) {
			swRoombtn.setChecked(true);
			} else {
				swRoombtn.setChecked(false);
			}
		if(ismachinery.equals("1")) {
			swMachineryBtn.setChecked(true);
		} else {
			swMachineryBtn.setChecked(false);
		}

	}

	private void request(String quailityID, String roomOutFlag,
			String maTag, String optid, String sid) throws Exception {
		
		// Only forwards; every request path (initData and the confirm button) goes through here.
		doRequest(quailityID, roomOutFlag, maTag, optid, sid);

	}

	/**
	 * 初始化WebViewData
	 * */
	private void initWebViewData(String content) {
		// An empty string becomes a short centred "结果为空!" page, so the view never shows blank.
		if (content.equals("")) {
			content = "<html><body> <div align=\"center\"><h3 align=\"center\">结果为空!</h3></div></body></html>";
		}
		// Relative references in the HTML resolve against the app's asset folder because of this
		// base URL.
		webView.loadDataWithBaseURL("file:///android_asset/close_comparison.png",
				content, "text/html", "UTF-8", null);
	}

	/** 请求检测处方数据 */
	private void doRequest(String quailityID, String roomOutFlag,
			String maTag, String optid, String sid) throws Exception {
		
		MyAsyncHttpResponseHandler handler = new MyAsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					SSLog.d(LOGTAG, "content:"+content);
					// If parsing gives null, nothing changes and the previous page and list stay
					// on screen.
					pabean = ResponseText.getTestPrescriptionText(content);
					
					if(pabean !=null ) {
						//初始化数据
						initWebViewData(pabean.getPrescrip().getContent());
						//初始化图片资源数据
						if(imgList !=null) {
							// Clearing before addAll leaves only this reply's resources. Two
							// replies with 3 and 2 items show 2, not 5.
							imgList.clear();
						}
						imgList.addAll(pabean.getAttch().getResource());
						
						mHadapter.notifyDataSetChanged();
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// The argument order must match getTestPrescription: quality, room flag, equipment flag,
		// item, semester.
		AppRequestClient.getTestPrescription(quailityID, roomOutFlag, maTag, optid, sid, handler);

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

	@Override
	public void onPlayer(String url) throws Exception {
		// Gets the url of the tapped resource from the adapter.
		OpenFile.getInstance().openVoice(url);
		
	}

	@Override
	public void dealloc() {
	}

}
