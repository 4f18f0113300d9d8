/*
 * Shows a student's physical-health assessment: a horizontal list of semesters and, for the chosen
 * semester, a score, a rating and a vertical list of graded items. Setup builds the two adapters
 * over hlist and vlist and then fetches the semesters. When they arrive, the first semester's
 * grades are requested with type "1", and tapping a semester requests that one instead.
 * currentSemesterId is set on every grade request, and replies for any other semester are ignored.
 * A radio group of tabs opens other screens and toggles the menu frame, whose state also decides
 * the menu button's background.
 */
package com.selmeno.testmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
 * classname：StudentHealthAssessmentActivity describle：学生体质健康评价页面
 * 
 */
public class StudentHealthAssessmentActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Tag passed to SSLog for the raw response bodies that both request handlers log.
	 */
	private final static String LOGTAG=LogUtil.makeLogTag(StudentHealthAssessmentActivity.class);
	private Button btnBack = null;//返回
	private Button btnMenu = null;//主菜单
	private ListView listview = null;
	private HListView hlistview = null;
	private HListViewAdapter hmAdapter = null;
	private VListViewAdapter vmAdapter = null;
	private ArrayList<SemesterBean> hlist = null;
	private StuGradeBean stuBeanInfo = null;
	private ArrayList<StuGradeItemBean> vlist = null;
	private RadioButton radioexpr = null;
	private RadioButton radiophe = null;
	private RadioButton radioapt = null;
	
	private TextView txtGrade = null;
	private TextView txtLevel = null;

	private RelativeLayout relFrame = null;
	/**
	 * The menu button's background as loaded from the layout, saved so that closing the menu frame
	 * can restore it.
	 */
	private Drawable menuNormalBg = null;
	/**
	 * Semester id of the latest doRequest call; each grade reply compares its own semester id with
	 * this one before touching the views.
	 */
	private String currentSemesterId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_healt_assessment_main);
		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.activity_stu_main_title_menu_back);
		btnMenu = (Button) findViewById(R.id.activity_stu_mian_title_menu);
		// Must be read here, before any click or tab calls frameMenu, or the saved background
		// would already be the selected one.
		menuNormalBg = btnMenu.getBackground();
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
		// Each tab change is passed to switchMenu with the id of the newly checked button.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int resid) {
				switchMenu(group,  resid);				
			}
		});
		
		btnBack.setOnClickListener(this);
		btnMenu.setOnClickListener(this);
		// These lists are handed to the adapters below and later refilled in place, so they must
		// exist before the adapters are built and must not be reassigned afterwards, or the
		// adapters would keep showing the old lists.
		hlist = new ArrayList<SemesterBean>();
		vlist = new ArrayList<StuGradeItemBean>();
		initHAdpapter();
		initVAdapter();
		// Starts the asynchronous semester fetch; an exception is only printed, and both lists
		// stay empty.
		try {
			initHData();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each known tab opens its screen, clears the checked state of the tab that was picked and
	 * toggles the menu frame; any other id does nothing.
	 */
	private void switchMenu(RadioGroup group, int resid){
		if(resid == R.id.activity_stu_main_tab_expr){
			Intent intent = new Intent(this,ExerciseperStuActivity.class);
			startActivity(intent);
			radioexpr.setChecked(false);
			frameMenu();
		}else if(resid == R.id.activity_stu_main_tab_phe){
			Intent inEx = new Intent(this,ExercisePrescriptionActivity.class);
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
	 * Opening the frame gives the menu button the selected background, and closing it hides the
	 * frame and restores menuNormalBg, so the selected look lasts exactly while the frame is
	 * visible.
	 */
	@SuppressLint("NewApi")
	private void frameMenu() {
		btnMenu.setBackground(getResources().getDrawable(R.drawable.menu_title_select_bg));
		if (relFrame.getVisibility() == View.GONE) {
			relFrame.setVisibility(View.VISIBLE);
		} else {

			relFrame.setVisibility(View.GONE);
			btnMenu.setBackground(menuNormalBg);
		}
	}

	private void initHAdpapter() {
		hmAdapter = new HListViewAdapter(this, hlist);
		hlistview.setAdapter(hmAdapter);
	}

	private void initVAdapter() {
		// The adapter receives the flag 1 here; vlist starts empty and is filled only by doRequest
		// replies.
		vmAdapter = new VListViewAdapter(this, vlist, 1);
		listview.setAdapter(vmAdapter);
	}

	/**
	 * Formats the header: a grade of "85" shows as "85分", and the level is shown after the fixed
	 * label.
	 */
	private void initGradeAndLevel(String grade, String level)
			throws Exception {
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
	 * position indexes hlist directly, which works because the horizontal adapter renders the same
	 * list in the same order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			doRequest("1",
					hlist.get(position).getSid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the first semester once the list has arrived; with no semesters it returns without a
	 * request, leaving the grade views unchanged.
	 */
	private void doRequestDedault() {
		try {
			if(hlist == null || hlist.isEmpty()){
				return;
			}
			doRequest("1", hlist.get(0).getSid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 请求学期列表，随后加载第一个学期的数据
	private void doRequestSemester() throws Exception {

		// On success the semester list is replaced in place and the adapter refreshed, and only
		// then is the first semester requested, since doRequestDedault reads hlist.get(0).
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
					doRequestDedault();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		AppRequestClient.getUserSemesterInfo(responseHandler);
	}

	// 请求学期对应数据
	private void doRequest(String type, final String semesterid) throws Exception {
		// Set before sending, so a later call overwrites it. With requests for A, then B, then A
		// again, B's reply is dropped and both A replies are applied, so whichever A reply arrives
		// last is the one shown.
		currentSemesterId = semesterid;
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				this) {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					SSLog.d(LOGTAG, "content:"+content);
					// Only the response for the semester requested last fills the views.
					if (semesterid == null ? currentSemesterId != null
							: !semesterid.equals(currentSemesterId)) {
						return;
					}
					// An exception from parsing or from the updates below is printed, and any view
					// not yet updated keeps its previous content.
					stuBeanInfo = ResponseText.getTestGradeText(content);
					initGradeAndLevel(stuBeanInfo.getStugrade(),
							stuBeanInfo.getLevel());
					// Cleared and refilled in place because vmAdapter holds this same list.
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
	 * The back key closes the screen and consumes the event; other keys get the default handling.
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
