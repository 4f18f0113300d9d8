/*
 * Times a training item with a stopwatch, records lap times into a list shown through
 * TimingAdapter, and saves them against students. start() stores startTime and posts
 * updateTimerThread, which reposts itself and writes the running total to txtMs. stop() and
 * opause() fold the elapsed time into timeSwapBuff, so a later start() keeps adding to the same
 * total. Stopping records a final lap and hands the laps to SelectStudentActivity in the incoming
 * bundle; the laps returned from there replace the list. Confirming then goes through onChecked, a
 * dialog and onSaveData, which writes one record per student per lap and then calls resetTimes().
 */
package com.selmeno.testmanage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selmeno.testmanage.adapter.TimingAdapter;
import com.selmeno.testmanage.bean.BeginTestBean;
import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.testmanage.bean.TimingBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.model.server.TimingServerImpl;
import com.selmeno.testmanage.model.server.impl.TimingServer;
import com.selmeno.testmanage.utils.MyContants;
import com.selmeno.testmanage.utils.Tools;
import com.selmeno.testmanage.view.CustomDialog;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;

import java.util.ArrayList;
import java.util.Collections;

public class TimingActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/** LOGTAG */
	private static final String LOGTAG = LogUtil.makeLogTag(TimingActivity.class);

	private String currtentTime;

	private Button btnBack = null;
	private TextView title = null;
	private TextView btnConfim = null;

	/**
	 * viewSwitcher changes once when timing first starts, viewSwitcherContent changes on the first
	 * lap, and viewBtnContrl flips between the running controls and the keep-on/reset controls.
	 */
	private ViewSwitcher viewSwitcher = null;
	private ViewSwitcher viewSwitcherContent = null;
	private ViewSwitcher viewBtnContrl = null;
	private RelativeLayout btnCircleStart = null;
	private Button btnSwtichStart = null;
	private Button btnSwtichStop = null;
	private Button btnKeepon = null;
	private Button btnRecount = null;
	private TextView txtMs = null;
	/**
	 * Keeps viewSwitcherContent from advancing again after the first lap press.
	 */
	private boolean isNext = false;

	private ListView listView = null;
	private TimingAdapter mAdapter = null;
	/**
	 * Lap rows: rememberTimes appends to it, callbackDataToo replaces its contents, and resetTimes
	 * clears it; the adapter reads the same instance.
	 */
	private ArrayList<TimingBean> list = null;

	/**
	 * The lap last tapped in the list; callbackData writes the chosen students into it.
	 */
	private TimingBean itemBean = null;
	/** bundle 是上个页面传递过来的数据 */
	private Bundle bundle = null;
	/** optType:训练项目的类型，确定测试时归类到怎样的项目中  */
	private String optType = "";
	/** optid:训练项目的ID，确定测试时归类到怎样的项目中 */
	private String optid = "";

	/**
	 * onActivityResult handles only this request code paired with RESULT_CODE.
	 */
	private static final int REQUEST_CODE = 2003;
	public static final int RESULT_CODE = 2004;
	/** 是否点击停止按钮  */
	private boolean isStop = false;
	/** 是否是重新开始计时，用于重新计时时，第一次点击的是开始还是暂停  */
	private boolean isReset = false;
	
	/** 圈数 */
	private int circle = 1;
	private TextView circleTv = null;
	private Button circleBtn = null;
	
	/**
	 * Built when the activity is constructed, so updateTimerThread runs on the main looper and can
	 * set txtMs directly.
	 */
	private Handler customHandler = new Handler();
	/**
	 * timeInMilliseconds is the time since the latest start(), timeSwapBuff holds the totals of
	 * earlier runs, and updatedTime is their sum as last displayed.
	 */
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	private long startTime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timing);
		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.activity_timing_back);
		title = (TextView) findViewById(R.id.activity_timing_title);
		btnConfim = (TextView) findViewById(R.id.activity_timing_confim);
		txtMs = (TextView) findViewById(R.id.activity_timing_text_ms);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.activity_timing_viewswitch_bottom);

		viewSwitcherContent = (ViewSwitcher) findViewById(R.id.activity_timing_viewswitcher_content);

		btnCircleStart = (RelativeLayout) findViewById(R.id.activity_timing_bottom_rel_circle_menustart);
		btnSwtichStart = (Button) findViewById(R.id.activity_timing_bottom_viewswitch_btn_start);
		btnSwtichStop = (Button) findViewById(R.id.activity_timing_bottom_viewswitch_btn_stop);
		btnKeepon = (Button) findViewById(R.id.activity_timing_bottom_viewswitch_btn_keepon);
		btnRecount = (Button) findViewById(R.id.activity_timing_bottom_viewswitch_btn_reset);
		viewBtnContrl = (ViewSwitcher) findViewById(R.id.activity_timing_bottom_viewswitch_btn_view);
		listView = (ListView) findViewById(R.id.activity_timing_listview);
		
		circleTv = (TextView) findViewById(R.id.activity_timing_text_circle);
		circleBtn = (Button) findViewById(R.id.activity_timing_bottom_viewswitch_btn_circle);
		
		
		circleBtn.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);
		btnConfim.setOnClickListener(this);
		btnCircleStart.setOnClickListener(this);
		btnSwtichStart.setOnClickListener(this);
		btnSwtichStop.setOnClickListener(this);
		btnKeepon.setOnClickListener(this);
		btnRecount.setOnClickListener(this);

		list = new ArrayList<TimingBean>();
		try{
			initData();
		}catch(Exception e){
			e.printStackTrace();
		}
		initAdapter();
	}

	/**
	 * A missing extras bundle or "beingtest" entry throws here; initView catches it, so the title
	 * stays unset and optType and optid stay "".
	 */
	private void initData() throws Exception {
		bundle = getIntent().getExtras();
		BeginTestBean btBean = bundle.getParcelable("beingtest");
		title.setText(btBean.getOptbean().getOptname());
		this.optType = btBean.getOptbean().getType();
		this.optid = btBean.getOptbean().getOptid();
	}

	private void initAdapter() {
		mAdapter = new TimingAdapter(this, list);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void dealloc() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.activity_timing_back) {
			onBack();
		} else if (id == R.id.activity_timing_confim) {
			try{
				// onChecked returns true when every lap has a student, which selects the normal
				// confirmation text (flag 0); otherwise flag 1 selects the empty-data warning.
				if(onChecked()){
					onConfim(0);
				}else{
					onConfim(1);
				}
				Log.i("test", "confirm");
			}catch(Exception e){
				e.printStackTrace();
			}
		} else if (id == R.id.activity_timing_bottom_rel_circle_menustart) {
			// The large start control starts the clock and swaps the bottom area to the lap and
			// stop buttons.
			start();
			viewSwitcher.showNext();
		} else if (id == R.id.activity_timing_bottom_viewswitch_btn_start) {
			if (!isNext) {
				viewSwitcherContent.showNext();
			}
			isNext = true;
			rememberTimes();
		} else if (id == R.id.activity_timing_bottom_viewswitch_btn_stop) {
			// After resetTimes this button is labelled "开始" with isReset true, so its first press
			// restarts the clock. Otherwise it stops the clock, records the final lap, shows the
			// keep-on/reset pane and opens student selection.
			if (isReset && !isStop) {
				start();
				isReset = false;
			} else {
				stop();
				viewBtnContrl.showNext();
				isStop = true;
				Log.i("test", "确定");
				onConfirm();
			}
		} else if (id == R.id.activity_timing_bottom_viewswitch_btn_keepon) {
			keepon();
			viewBtnContrl.showPrevious();
		} else if (id == R.id.activity_timing_bottom_viewswitch_btn_reset) {
			// Clearing is destructive, so resetTimes runs only from the dialog's submit callback.
			CustomDialog dialog = new CustomDialog(this, new CustomDialog.OnCustomDialogClickListener(){
				@Override
				public void submit(Dialog dialog) {
					dialog.dismiss();
					resetTimes();
				}
				@Override
				public void cancel(Dialog dialog) {
					dialog.dismiss();
				}
				@Override
				public void onConfim(Dialog dialog) {
				}
			}); 
			String title = "提示";
			String content ="您确定要清空数据么？清空不能恢复";
			String contentMsg="";
			int percentageH = 3,percentageW=5;
			String leftBtn = "取消",reightBtn="确定";
			dialog.show(title,content,contentMsg,percentageH,percentageW,leftBtn,reightBtn);
		} else if (id == R.id.activity_timing_bottom_viewswitch_btn_circle) {
			// The lap-circle counter only changes the label and is not stored on any lap.
			circle++;
			circleTv.setText("第"+circle+"圈");
		}
	}

	/**
	 * The laps are put into the same bundle that came in, so later intents built from this bundle,
	 * such as the one in onItemClick, also carry them under "data".
	 */
	private void onConfirm() {
		Intent intent = new Intent(this, SelectStudentActivity.class);
		bundle.putParcelableArrayList("data", list);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View parentView, int position,
			long id) {
		// The tapped lap is kept in itemBean before student selection opens, so callbackData has a
		// target row.
		TimingBean bean = list.get(position);
		setItemBean(bean);

		Intent intent = new Intent(this, SelectStudentActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Folds the elapsed time into timeSwapBuff and removes pending updates, so the clock stops
		// ticking while the screen is not in front.
		opause();
	}

	private void keepon() {
		start();
	}

	private void stop() {
		// Accumulating before zeroing keeps the run total. rememberTimes then captures the last
		// text the runnable wrote to txtMs.
		timeSwapBuff += timeInMilliseconds;
		timeInMilliseconds = 0L;
		customHandler.removeCallbacks(updateTimerThread);
		rememberTimes();
	}

	private void rememberTimes() {
		TimingBean bean = new TimingBean();
		bean.setContime(txtMs.getText().toString());
		// The lap number is one past the current count, so with two laps recorded the new one gets
		// 3. The list is then reordered with ComparatorNumber.
		bean.setNum(list.size() + 1);
		list.add(bean);
		// 重新排序
		Collections.sort(list, new ComparatorNumber());
		mAdapter.notifyDataSetChanged();
	}

	private void resetTimes() {
		customHandler.removeCallbacks(updateTimerThread);
		// The stop button is relabelled as a start button, and the lap button is disabled until
		// start() enables it again.
		btnSwtichStop.setText("开始");
		btnSwtichStart.setEnabled(false);
		list.clear();
		mAdapter.notifyDataSetChanged();
		timeInMilliseconds = 0L;
		timeSwapBuff = 0L;
		updatedTime = 0L;
		startTime = 0L;
		txtMs.setText("00:00,00");
		// Flips viewBtnContrl back from the keep-on/reset pane to the stop pane.
		viewBtnContrl.showNext();
		isReset = true;
		isStop = false;
		
		circle = 1;
		circleTv.setText("第"+circle+"圈");
	}

	/**
	 * Example: updatedTime 125023 gives secs 125, then mins 2 and secs 5, and milliseconds 23,
	 * shown as "02:05,023". The zero-delay repost keeps it running on every looper pass until
	 * removeCallbacks is called.
	 */
	private Runnable updateTimerThread = new Runnable() {
		public void run() {
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;
			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;
			int milliseconds = (int) (updatedTime % 1000);
			txtMs.setText(String.format("%02d:%02d,%03d", mins, secs,
					milliseconds));
			customHandler.postDelayed(this, 0);
		}
	};

	private void start() {
		// Only the time since this call goes into timeInMilliseconds; earlier runs come from
		// timeSwapBuff, so keepon continues from the paused total.
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);
		btnSwtichStart.setEnabled(true);
		btnSwtichStop.setText("停止计时");
	}

	private void opause() {
		timeSwapBuff += timeInMilliseconds;
		timeInMilliseconds = 0L;
		customHandler.removeCallbacks(updateTimerThread);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same exit dialog as the back button instead of closing at
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public TimingBean getItemBean() {
		return itemBean;
	}

	public void setItemBean(TimingBean itemBean) {
		this.itemBean = itemBean;
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, or with another request or result code, leaves the list
		// unchanged.
		if (data != null) {
			System.out.println("onActivityResult...");
			if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
				Bundle bundle = data.getExtras();
				try{
					callbackDataToo(bundle);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * <p>Function Name:  callbackDataToo</p>
	 * <p>Description:     通过完全更新数据的方式获取回调数据，学生、测试数据填充</p>
	 * @param bundle
	 */
	private void callbackDataToo(Bundle bundle){
		// If "listData" is absent, tmpList is null, and addAll throws after clear().
		// onActivityResult catches that, leaving the list empty.
		ArrayList<TimingBean> tmpList = bundle.getParcelableArrayList("listData");
		System.out.println("tmpList:"+tmpList);
		list.clear();
		list.addAll(tmpList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Joins the returned students into comma-separated names and uids on itemBean. For example,
	 * students A (uid 1) and B (uid 2) give "A,B" and "1,2", and an empty list gives "".
	 */
	private void callbackData(Bundle bundle) throws Exception {
		ArrayList<StudentBean> tmplist = bundle.getParcelableArrayList("studata");

		StringBuffer stringBuffer = new StringBuffer();
		StringBuffer struid = new StringBuffer();

		int count = tmplist.size();
		for (int i = 0; i < count; i++) {
			StudentBean bean = tmplist.get(i);
			stringBuffer.append(bean.getName());
			if (i != count - 1) {
				stringBuffer.append(",");
			}
			struid.append(bean.getUid());
			if (i != count - 1) {
				struid.append(",");
			}
		}
		getItemBean().setStuname(stringBuffer.toString());
		getItemBean().setStuid(struid.toString());
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * <p>Function Name:  onChecked</p>
	 * <p>Description:     检测学生测试成绩是否填写完全</p>
	 * @return
	 * @throws Exception
	 */
	private Boolean onChecked() throws Exception{
	    Boolean result = true;
	    // Stops at the first lap with a null or empty stuid; an empty list returns true.
	    for(int i=0;i<list.size();i++){
			TimingBean tmpBean = list.get(i);
			
			if(tmpBean.getStuid()==null||tmpBean.getStuid().equals("")){
				result = false;
				break;
			}
		}
	    return result;
	}

	/**
	 * <p>Function Name:  onConfim</p>
	 * <p>Description:     数据确认完成情况下保存数据处理</p>
	 * @throws Exception
	 */
	private void onConfim(final int checkFlag) throws Exception {
		// Only submit saves; the left "重选" button only closes the dialog so the user can change
		// selections.
		CustomDialog dialog = new CustomDialog(this, new CustomDialog.OnCustomDialogClickListener() {
			@Override
			public void submit(Dialog dialog) {
				dialog.dismiss();
				try {
					onSaveData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void cancel(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onConfim(Dialog dialog) {
			}
		});
		String title = "提示";
		String content = "您确定所选的学生信息与测试成绩是正确的，如果确定，该信息将不能被修改？";
		
		if(checkFlag!=0){
			content="当前存在空数据，是否继续操作？";
		}
		String contentMsg = "";
		int percentageH = 3, percentageW = 5;
		String leftBtn = "重选", reightBtn = "确定";
		dialog.show(title, content, contentMsg, percentageH, percentageW,
				leftBtn, reightBtn);
	}

	/**
	 * <p>Function Name:  onSaveData</p>
	 * <p>Description:     数据保存操作处理</p>
	 * @throws Exception
	 */
	private void onSaveData() throws Exception {
		// Every record written in this save gets the same test time.
		String testtime = Tools.dateFormat();
		for (int i = 0; i < list.size(); i++) {
			TimingBean tbean = list.get(i);
			// Laps with a null or empty stuid are skipped. A lap whose stuid is "a,b" yields two
			// records with the same number and time.
			if(tbean.getStuid()!=null&&!tbean.getStuid().equals("")){
				String[] stuid = tbean.getStuid().split(",");
				for (String uid : stuid) {
					TimingBean timingBean = new TimingBean();
					timingBean.setUserid(MyContants.APP_LOGIN_USERNAME);
					timingBean.setNum(tbean.getNum());
					timingBean.setStuid(uid);
					timingBean.setContime(getCurrtenttime(tbean.getContime()));
					timingBean.setOptid(optid);
					timingBean.setOpttype(optType);
					timingBean.setTesttime(testtime);
					SSLog.d(LOGTAG, "timingBean:"+timingBean);
					long row = createTimeRecord(timingBean);
					SSLog.d(LOGTAG, "create-row:"+row);
				}
			}
		}
		// 再调用一次清空数据的按钮单击事件，那么数据被清零
		resetTimes();
	}

	/**
	 * Converts a "mm:ss,mmm" time text into "seconds.millis".
	 */
	private String getCurrtenttime(String strtime) throws Exception {
		// Example: "02:05,023" gives min 120, sec 5, mil "023", returned as "125.023". Text without
		// ":" returns "0.0". Without "," after the colon only minutes count, so "02:05" gives
		// "120.0".
		long min = 0, sec = 0;
		String mil = "0";
		String[] sectime ;
		if (strtime.contains(":")) {
			String[] times = strtime.split(":");
			min = Long.parseLong(times[0]) * 60;
			if (times[1].contains(",")) {
				sectime = times[1].split(",");
				sec = Long.parseLong(sectime[0]);
				mil = sectime[1];
			}
		}
		return new StringBuilder(String.valueOf(min+sec)).append(".").append(mil).toString();
	}
	
	/**
	 * Builds a new TimingServerImpl for each record and returns the row value that onSaveData
	 * logs.
	 */
	private long createTimeRecord(TimingBean bean){
		TimingServer server = new TimingServerImpl();
		return server.create(this, bean);
	}
	
	private void onBack(){
		// Here finish() runs from the cancel callback, while submit only dismisses and keeps
		// timing.
		CustomDialog dialog = new CustomDialog(this, new CustomDialog.OnCustomDialogClickListener(){
		@Override
		public void submit(Dialog dialog) {
			dialog.dismiss();
		}
		@Override
		public void cancel(Dialog dialog) {
			dialog.dismiss();
			finish();
		}
		@Override
		public void onConfim(Dialog dialog) {
		}
	   }); 
	   String title = "提示";
	   String content ="您确定要退出么，退出后你所测试的项目将不能在测试，请确认是否退出？";
	   String contentMsg="";
	   int percentageH = 3,percentageW=5;
	   String leftBtn = "退出",reightBtn="取消";
	   dialog.show(title,content,contentMsg,percentageH,percentageW,leftBtn,reightBtn);
	}
}
