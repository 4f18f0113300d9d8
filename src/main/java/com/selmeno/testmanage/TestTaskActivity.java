/*
 * Lets the user pick assessment targets on a screen with two tabs, my class and appointment tests,
 * which swap two fragments in and out of one container. The class fragment reports each ticked or
 * unticked class through onChecked and onUnChecked, and the activity keeps those in listClBean.
 * Students picked on a child screen come back through onActivityResult and are passed to the
 * fragment that asked for them. The confirm button, or a click on an appointment item, builds a
 * result intent from whichever fragment is visible, sets result code 2001 and finishes.
 */
package com.selmeno.testmanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selmeno.testmanage.bean.AllTestItemBean;
import com.selmeno.testmanage.bean.MyClassBean;
import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.testmanage.fragment.AppointmentTestFragment;
import com.selmeno.testmanage.fragment.MyClassFragment;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;

import java.util.ArrayList;

/*
 * 描述：选择测评任务页面
 */
public class TestTaskActivity extends FragmentActivity implements
		View.OnClickListener, MyClassFragment.OnCheckBoxListener, AppointmentTestFragment.onItemlitenter {

	/**
	 * Request codes are matched in onActivityResult to tell which fragment's child screen is
	 * returning. A return counts only when its result code equals RESULT_STUDENT_INFO_CODE.
	 */
	public static final int REQUEST_MYCLASS_STUDENT_INFO_CODE = 2000;
	public static  final int RESULT_STUDENT_INFO_CODE = 3001;
	public static  final int REQUEST_MYAPT_STUDENT_INFO_CODE = 3000;

	private static final String LOGTAG = LogUtil
			.makeLogTag(TestTaskActivity.class);
	
	private Button btnBack = null;
	private TextView textTilte = null;
	private TextView btnConfim = null;

	private FragmentPagerAdapter adapter = null;
	private ViewPager pager = null;

	private RadioButton radioMyclass = null;
	private RadioButton radioAppoinment = null;

	private ArrayList<MyClassBean> listClBean = null;

	private MyClassFragment myClassFragment = null;
	private AppointmentTestFragment aptTestFragment = null;
	
	private FragmentManager manager = null;
	
	/**
	 * Both listeners are the fragments themselves, assigned in initFragment, so they must not be
	 * used before initView has run.
	 */
	private OnSearchStudentListener onClassListener = null;
	private OnSearchStudentListener onAptListener =null;
	
	/**
	 * Set only by onItemClick, and sent back as "aptinfo" when the appointment tab is confirmed.
	 */
	private AllTestItemBean alltestBean = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testtask_tabs);
		manager = this.getSupportFragmentManager();
		initView();
	}

	private void initView() {
		btnBack = (Button) this.findViewById(R.id.testtask_menu_back);
		textTilte = (TextView) this.findViewById(R.id.testtask_title_content);
		btnConfim = (TextView) this
				.findViewById(R.id.activity_testtask_title_confim);

		btnBack.setOnClickListener(this);
		btnConfim.setOnClickListener(this);

		RadioGroup radioGroup = (RadioGroup) this
				.findViewById(R.id.activity_testtask_tab_radiogroup);

		radioMyclass = (RadioButton) radioGroup
				.findViewById(R.id.activity_testtask_tab_myclass);
		// The class tab starts with the pressed colour because initMyClass puts myClassFragment
		// into the container first.
		radioMyclass.setTextColor(getResources().getColor(
				R.color.activity_test_tab_press_text_color));

		radioAppoinment = (RadioButton) radioGroup
				.findViewById(R.id.activity_testtask_tab_appointment);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switchMenu(group, checkedId);
			}
		});

		// Must exist before initFragment, since the class fragment's check callbacks add to and
		// remove from this list.
		listClBean = new ArrayList<MyClassBean>();
		initFragment();

	}

	/**
	 * Called on every tab change. It replaces the container's fragment and recolours the tabs:
	 * index 0 is the class tab and index 1 is the appointment tab.
	 */
	private void switchMenu(RadioGroup group, int resId) {

		if (resId == R.id.activity_testtask_tab_myclass) {

			replaceMyClass();
			switchMenuTextColor(0);

		} else if (resId == R.id.activity_testtask_tab_appointment) {

			replaceAptFragment();
			switchMenuTextColor(1);
		}
	}

	private void switchMenuTextColor(int position) {

		switch (position) {
		case 0:
			radioMyclass.setTextColor(getResources().getColor(
					R.color.activity_test_tab_press_text_color));
			radioAppoinment.setTextColor(getResources().getColor(
					R.color.activity_test_tab_normal_text_color));
			break;

		case 1:
			radioAppoinment.setTextColor(getResources().getColor(
					R.color.activity_test_tab_press_text_color));
			radioMyclass.setTextColor(getResources().getColor(
					R.color.activity_test_tab_normal_text_color));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.testtask_menu_back) {
			// 回到上一界面
			this.finish();
		} else if (id == R.id.activity_testtask_title_confim) {
			// 回调接口
			callbackData();
		}
	}
		
	/**
	 * Both visibility checks run in order. If both fragments report visible, the appointment
	 * branch builds a new intent, so only its extras are returned. If neither reports visible,
	 * intent stays null and the result carries no data. The class branch sends the ticked classes
	 * as "classobj" plus the fragment's students as "stuinfo".
	 */
	private void callbackData(){
		/**这里可根据RadioButton的索引来判断传递哪个list集合到测评文件夹的fragement页面**/
		/**我的班级**/
		Intent intent = null;
		if(onClassListener.isFragmentVisible()){
			intent = new Intent();
			intent.putParcelableArrayListExtra("classobj", listClBean);
			intent.putParcelableArrayListExtra("stuinfo", onClassListener.onCallback());
		}
		/**预约测评**/
		if(onAptListener.isFragmentVisible()){
			intent = new Intent();
			intent.putParcelableArrayListExtra("stuinfo", onAptListener.onCallback());
			if(alltestBean != null){
				intent.putExtra("aptinfo", alltestBean);
			}
		}
		
		// The caller receives 2001 whichever tab produced the data.
		setResult(2001, intent);
		this.finish();		
	}
	
	

	private void switchChecked(int position) {

		switch (position) {
		case 0:
			switchMenuTextColor(0);	
			radioMyclass.setChecked(true);
			break;

		case 1:		
			switchMenuTextColor(1);
			radioAppoinment.setChecked(true);		
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**判断接收跳转界面返回的数据**/
		if (data != null) {
			/**数据来自MyClassFragment**/
			if(requestCode == REQUEST_MYCLASS_STUDENT_INFO_CODE && resultCode == RESULT_STUDENT_INFO_CODE){
				SSLog.d(LOGTAG, "data:"+data.getExtras());
				Bundle bundle = data.getExtras();
				onCallbackClassData(bundle);
			}else if(requestCode == REQUEST_MYAPT_STUDENT_INFO_CODE && resultCode == RESULT_STUDENT_INFO_CODE){
			/**数据来自AppointmentFragment**/
				SSLog.d(LOGTAG, "data:"+data.getExtras());
				Bundle bundle = data.getExtras();
				onCallbackAptData(bundle);			
			}
		}
	}
	
	/**
	 * Reads the child screen's "studentinfo" parcelable and hands it to the class fragment's
	 * search list. A missing key gives null, which is passed on as is.
	 */
	private void onCallbackClassData(Bundle bundle){
		StudentBean bean = (StudentBean)bundle.getParcelable("studentinfo");
		onClassListener.onSearchadd(bean);	
	}
	
	private void onCallbackAptData(Bundle bundle){
		StudentBean bean = (StudentBean)bundle.getParcelable("studentinfo");
		onAptListener.onSearchadd(bean);	
	}

	/**
	 * Both fragments are created together and kept for the activity's lifetime, so replacing one
	 * with the other reuses the same instance.
	 */
	private void initFragment() {

		myClassFragment = MyClassFragment.newInstance("", this);
		aptTestFragment = AppointmentTestFragment.newInstance("", this);
		onClassListener = myClassFragment;
		onAptListener = aptTestFragment;
		initMyClass();
	}

	private void initMyClass() {

		FragmentTransaction transaction = manager.beginTransaction();
		// The first fragment is added rather than replaced because the container is empty at this
		// point. Later tab switches use replace.
		transaction.add(R.id.activity_test_task_pager, myClassFragment);
		transaction.commit();
	}

	private void replaceMyClass() {

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.activity_test_task_pager, myClassFragment);
		transaction.commit();
	}

	private void replaceAptFragment() {

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.activity_test_task_pager, aptTestFragment);
		transaction.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from dealloc is printed and not rethrown, so teardown continues.
		try {
			dealloc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dealloc() throws Exception {
		if (btnBack != null) {
			btnBack = null;
		}

		if (btnConfim != null) {
			btnConfim = null;
		}

		if (textTilte != null) {
			textTilte = null;
		}

		if (pager != null) {
			pager.destroyDrawingCache();
			pager = null;
		}

		if (adapter != null) {
			adapter = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling setResult, so the caller sees Android's default cancelled
		// result and no data.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onChecked(MyClassBean bean) {
		// Appends without checking for duplicates, so a bean checked twice is stored twice. List
		// order follows check order.
		listClBean.add(bean);
	}

	@Override
	public void onUnChecked(MyClassBean bean) {
		// Removes only the first element equal to bean, going by MyClassBean's equals.
		listClBean.remove(bean);
	}

	@Override
	public void onItemClick(AllTestItemBean alltestBean) {
		// Stores the item first so that callbackData can attach it as "aptinfo", then returns at
		// once.
		this.alltestBean = alltestBean;
		callbackData();
	}
}
