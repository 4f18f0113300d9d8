/*
 * Student home screen with a horizontal list of semesters and, for the chosen one, a score, a
 * rating and a list of graded items. Setup fetches the semesters, refills hlist in place and then
 * requests the first semester's grades with type "0"; tapping a semester requests that one. Each
 * grade request takes a new number from gradeRequestSeq, and a reply is applied only if no newer
 * request was made in the meantime. The tab group opens other screens, one of them the health
 * assessment screen, and toggles the menu frame, whose visibility decides which background
 * drawable the menu button shows.
 */
package com.selmeno.testmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.testmanage.adapter.HListViewAdapter;
import com.selmeno.testmanage.adapter.VListViewAdapter;
import com.selmeno.testmanage.bean.SemesterBean;
import com.selmeno.testmanage.bean.StuGradeBean;
import com.selmeno.testmanage.bean.StuGradeItemBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.net.AppRequestClient;
import com.selmeno.testmanage.net.MyAsyncHttpResponseHandler;
import com.selmeno.testmanage.resole.ResponseText;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

/**
 * 
 * classname：StudentMainActivity describle：学生主页面
 * 
 */
public class StudentMainActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private final static String LOGTAG=LogUtil.makeLogTag(StudentMainActivity.class);
	private Button btnBack = null;//返回
	private Button btnMenu = null;//主菜单
	private ListView listview = null;
	private HListView hlistview = null;
	private HListViewAdapter hmAdapter = null;
	private VListViewAdapter vmAdapter = null;
	private ArrayList<SemesterBean> hlist = null;
	private StuGradeBean stuBeanInfo = null;
	/**
	 * Counter of grade requests: each doRequest increments it and its reply handler keeps the
	 * value it got, so the current value identifies the newest request.
	 */
	private int gradeRequestSeq = 0;
	private ArrayList<StuGradeItemBean> vlist = null;
	private RadioButton radioexpr = null;
	private RadioButton radiophe = null;
	private RadioButton radioapt = null;
	
	private TextView txtGrade = null;
	private TextView txtLevel = null;

	private RelativeLayout relFrame = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stuent_main);
		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.activity_stu_main_title_menu_back);
		btnMenu = (Button) findViewById(R.id.activity_stu_mian_title_menu);
		txtGrade = (TextView) findViewById(R.id.activity_stu_main_text_gread);
		txtLevel = (TextView) findViewById(R.id.activity_stu_main_text_level);
		hlistview = (HListView) findViewById(R.id.activity_stu_main_hListView1);
		hlistview.setOnItemClickListener(this);
		listview = (ListView) findViewById(R.id.activity_stu_main_listview);
		relFrame = (RelativeLayout) findViewById(R.id.activity_stu_main_menu_frame);
		
		radioexpr = (RadioButton)findViewById(R.id.activity_stu_main_tab_expr);
		radiophe = (RadioButton)findViewById(R.id.activity_stu_main_tab_phe);
		radioapt = (RadioButton)findViewById(R.id.activity_stu_main_tab_apt);
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.activity_stu_main_tab_radiogroup);
		// Tab changes go to switchMenu with the id of the newly checked button.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int resid) {
				switchMenu(group,  resid);				
			}
		});
		
		btnBack.setOnClickListener(this);
		btnMenu.setOnClickListener(this);
		// Shared with the adapters built next and refilled in place later; replacing these
		// references would leave the adapters showing the old lists.
		hlist = new ArrayList<SemesterBean>();
		vlist = new ArrayList<StuGradeItemBean>();
		initHAdpapter();
		initVAdapter();
		// The semester fetch is asynchronous; an exception here is only printed, and the screen
		// stays empty.
		try {
			initHData();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each known tab starts its activity, unchecks that tab and toggles the menu frame; other ids
	 * are ignored.
	 */
	private void switchMenu(RadioGroup group, int resid){
		if(resid == R.id.activity_stu_main_tab_expr){
			Intent intent = new Intent(this,ExerciseperStuActivity.class);
			startActivity(intent);
			radioexpr.setChecked(false);
			frameMenu();
		}else if(resid == R.id.activity_stu_main_tab_phe){
			Intent inEx = new Intent(this,StudentHealthAssessmentActivity.class);
			startActivity(inEx);
			radiophe.setChecked(false);
			frameMenu();
		}else if(resid == R.id.activity_stu_main_tab_apt){
			Intent inUp = new Intent(this,AppointmentTestActivity.class);
			startActivity(inUp);
			radioapt.setChecked(false);
			frameMenu();
		}
	}

	/**
	 * An open frame means the selected background, and closing it switches the button back to
	 * menu_title_bg, so the two resources stay paired with the frame state.
	 */
	private void frameMenu() {
		btnMenu.setBackgroundResource(R.drawable.menu_title_select_bg);
		if (relFrame.getVisibility() == View.GONE) {
			relFrame.setVisibility(View.VISIBLE);
		} else {

			relFrame.setVisibility(View.GONE);

			btnMenu.setBackgroundResource(R.drawable.menu_title_bg);
		}
	}

	private void initHAdpapter() {
		hmAdapter = new HListViewAdapter(this, hlist);
		hlistview.setAdapter(hmAdapter);
	}

	private void initVAdapter() {
		// The adapter flag is 0 on this screen; vlist stays empty until a grade reply fills it.
		vmAdapter = new VListViewAdapter(this, vlist, 0);
		listview.setAdapter(vmAdapter);
	}

	/**
	 * For grade "92" the score view reads "92分", and the level follows a fixed label.
	 */
	private void initGradeAndLevel(String grade, String level) throws Exception {
		txtGrade.setText(grade + "分");
		txtLevel.setText("评级等级：" + level);
	}

	private void initHData() throws Exception {
		doRequestSemester();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_stu_main_title_menu_back:
			finish();

			break;
		case R.id.activity_stu_mian_title_menu:
			frameMenu();
			break;
		default:
			break;
		}

	}

	@Override
	public void dealloc() {
	}

	/**
	 * position is used as an index into hlist, which is valid because the horizontal adapter shows
	 * the same list in order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			doRequest("0",
					hlist.get(position).getSid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called after the semester list is loaded; with an empty list no grade request is made.
	 */
	private void doRequestDeatil() {
		try {
			if(hlist == null || hlist.isEmpty()){
				return;
			}
			doRequest("0", hlist.get(0).getSid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 请求学期列表，随后加载第一个学期的数据
	private void doRequestSemester() throws Exception {

		// Replaces the semester list in place and refreshes the adapter before requesting the
		// first semester, which reads hlist.get(0).
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				this) {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					SSLog.d(LOGTAG, "content:"+content);
					hlist.clear();
					hlist.addAll(ResponseText.getUserSemesterInfoText(content));
					hmAdapter.notifyDataSetChanged();
					doRequestDeatil();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		AppRequestClient.getUserSemesterInfo(responseHandler);
	}

	// 请求学期对应数据
	private void doRequest(String type, String semesterid) throws Exception {
		// Example: semester A is requested as 1 and B as 2. If A's reply comes after B was sent, 1
		// differs from 2 and the reply is dropped. A repeated request for the same semester also
		// makes the earlier reply stale.
		final int requestSeq = ++gradeRequestSeq;
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				this) {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					SSLog.d(LOGTAG, "content:"+content);
					// Only the response to the most recent request is shown.
					if (requestSeq != gradeRequestSeq) {
						return;
					}
					// Any exception from parsing or updating is printed, and views not yet updated
					// keep their earlier content.
					stuBeanInfo = ResponseText.getTestGradeText(content);
					initGradeAndLevel(stuBeanInfo.getStugrade(),
							stuBeanInfo.getLevel());
					// Refilled in place since vmAdapter renders this same list.
					vlist.clear();
					vlist.addAll(stuBeanInfo.getItemList());
					vmAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		AppRequestClient.getTestGrade(type, semesterid, responseHandler);
	}
	
	/**
	 * The back key finishes the screen and consumes the event; other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
