/*
 * Lets the user pick what to test and which item to test, then saves a test record and opens the
 * screen that runs the test. The side menu opens a picker for classes, students or a test item,
 * and a separate option picker. onActivityResult passes their results to callbackObj and
 * callbackOpt, which fill the selection fields and the two shared name and id buffers. The start
 * button runs isItemNull, which builds a BeginTestBean and starts MyTask. MyTask writes the record
 * off the main thread, then calls switchTest on the main thread to pick the test screen.
 */
package com.selmeno.testmanage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.testmanage.bean.AllTestItemBean;
import com.selmeno.testmanage.bean.BeginTestBean;
import com.selmeno.testmanage.bean.MyClassBean;
import com.selmeno.testmanage.bean.SelectOptionBean;
import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.testmanage.bean.TestRecordBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.model.server.TestRecordServerImpl;
import com.selmeno.testmanage.model.server.impl.TestRecordServer;
import com.selmeno.testmanage.utils.MyContants;
import com.selmeno.testmanage.utils.Tools;
import com.selmeno.testmanage.view.CustomDialog;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;

import java.util.ArrayList;

/**
 * 身体机能的测试
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private static final String LOGTAG = LogUtil.makeLogTag(MainActivity.class);

	/**
	 * Request codes sent to the pickers; onActivityResult accepts a result only when the request
	 * code and the matching RESULT_ code arrive together.
	 */
	private static final int REQUEST_SELECT_OBJ_CODE = 2000;
	private static final int REQUEST_SELECT_OPT_CODE = 3000;
	public static final int RESULT_SELECT_OBJ_CODE = 2001;
	public static final int RESULT_SELECT_OPT_CODE = 3001;
	/**
	 * Comma-terminated ids of the chosen objects, rebuilt by each callbackObj call and stored in
	 * the record by crateRecord. Being static, it is shared by every instance of this activity.
	 */
	private static StringBuffer strClassid = null;

	/**
	 * Comma-terminated names of the chosen objects, kept in the same order as strClassid; also
	 * shown in textObj and stored as the record's class name.
	 */
	private static StringBuffer stringCalssname = null;

	private Button btnBack = null;
	private Button btnMenu = null;
	private Button btnTest = null;
	private RelativeLayout menuFrame = null;
	private RelativeLayout menuRelAddobj = null;
	private RelativeLayout menuRelAddopt = null;
	private TextView textObj = null;
	private TextView textOpt = null;
	private RadioButton radioph = null;
	private RadioButton radioep = null;
	private RadioButton radioup = null;
	/**
	 * Test item returned by the option picker; isItemNull will not start a test while it is null.
	 */
	private SelectOptionBean selectOptBean = null;

	private ArrayList<MyClassBean> liclass = null;
	private AllTestItemBean alltestBean = null;
	private ArrayList<StudentBean> stulist = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}

	// 初始化
	private void initView() {
		btnBack = (Button) this.findViewById(R.id.main_title_menu_back);
		btnMenu = (Button) this.findViewById(R.id.mian_title_menu);
		btnTest = (Button) this.findViewById(R.id.activity_main_btn_open_test);
		menuFrame = (RelativeLayout) this
				.findViewById(R.id.activity_main_menu_frame);
		menuRelAddobj = (RelativeLayout) this
				.findViewById(R.id.activity_main_menu_rel_addclass);
		menuRelAddopt = (RelativeLayout) this
				.findViewById(R.id.activity_main_menu_rel_addproject);
		textObj = (TextView) this
				.findViewById(R.id.activity_main_menu_text_projectname);
		textOpt = (TextView) this
				.findViewById(R.id.activity_main_menu_text_opt);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.activity_main_tab_radiogroup);

		radioph = (RadioButton) findViewById(R.id.activity_main_tab_phheath);
		radioep = (RadioButton) findViewById(R.id.activity_main_tab_ep);
		radioup = (RadioButton) findViewById(R.id.activity_main_tab_upload);

		btnBack.setOnClickListener(this);
		btnMenu.setOnClickListener(this);
		btnTest.setOnClickListener(this);
		menuRelAddobj.setOnClickListener(this);
		menuRelAddopt.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int ischeckid) {
				switchMenu(group, ischeckid);
			}
		});
	}

	/**
	 * Each tab acts as a one-shot action. The tab is unchecked again right away, so picking the
	 * same tab later still fires a change. Each tab also resets the menu button background and
	 * toggles the menu panel between shown and hidden.
	 */
	private void switchMenu(RadioGroup group, int ischeckid) {
		if (ischeckid == R.id.activity_main_tab_phheath) {
			radioph.setChecked(false);
			btnMenu.setBackgroundResource(R.drawable.menu_title_bg);
			if (menuFrame.getVisibility() == View.GONE) {
				menuFrame.setVisibility(View.VISIBLE);
			} else {
				menuFrame.setVisibility(View.GONE);
			}
		} else if (ischeckid == R.id.activity_main_tab_ep) {
			Intent inEx = new Intent(this, ExercisePrescriptionActivity.class);
			startActivity(inEx);
			radioep.setChecked(false);
			btnMenu.setBackgroundResource(R.drawable.menu_title_bg);
			if (menuFrame.getVisibility() == View.GONE) {
				menuFrame.setVisibility(View.VISIBLE);
			} else {
				menuFrame.setVisibility(View.GONE);
			}

		} else if (ischeckid == R.id.activity_main_tab_upload) {
			Intent inUp = new Intent(this, UploadDataActivity.class);
			startActivity(inUp);
			radioup.setChecked(false);
			btnMenu.setBackgroundResource(R.drawable.menu_title_bg);
			if (menuFrame.getVisibility() == View.GONE) {
				menuFrame.setVisibility(View.VISIBLE);
			} else {
				menuFrame.setVisibility(View.GONE);
			}
		}
	}

	// 判断是否为空，空着不能进行下一步
	private void isItemNull() throws Exception {
		// Refuses to start only when both lists are null; an empty list returned by a picker still
		// passes this check.
		if (stulist ==null && liclass==null) {
			throw new IllegalAccessException("没有选择要测试的对象");
		}

		if (selectOptBean == null) {
			throw new IllegalAccessException("请选择测试的项目");
		}

		// Null lists are swapped for empty ones and kept in the fields, so later checks find
		// non-null lists.
		final BeginTestBean bean = new BeginTestBean();

		// The test bean never carries a null class or student list.
		if (liclass == null) {
			liclass = new ArrayList<MyClassBean>();
		}
		bean.setLiclass(liclass);
		if (stulist == null) {
			stulist = new ArrayList<StudentBean>();
		}

		bean.setStulist(stulist);
		bean.setOptbean(selectOptBean);
		beingTest(bean);
	}

	// 判断跳转
	private void switchTest(final BeginTestBean bean) {
		// The item type arrives as a numeric string. Types 1, 5, 8, 9 and 10 open the input
		// screen, types 2 and 4 open the timing screen, and any other number opens nothing.
		final int type = Integer.parseInt(selectOptBean.getType());
		switch (type) {
		case 1:
		case 5:
		case 8:
		case 9:
		case 10:
			intentInputOption(bean);
			break;
		case 4:
		case 2:
			intentTiming(bean);
			break;
		}
	}

	// 计时
	private void intentTiming(final BeginTestBean bean) {
		final Intent it = new Intent(this, TimingActivity.class);
		// Both target screens read the bean from the same "beingtest" extra.
		it.putExtra("beingtest", bean);
		startActivity(it);
	}

	// 输入
	private void intentInputOption(final BeginTestBean bean) {
		final Intent iw = new Intent(this, HeightAndWeightActivity.class);
		iw.putExtra("beingtest", bean);
		startActivity(iw);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.main_title_menu_back) {
			finish();
		} else if (id == R.id.activity_main_menu_rel_addclass) {
			// 跳转到测试任务控制类
			final Intent intent = new Intent(this, TestTaskActivity.class);
			startActivityForResult(intent, REQUEST_SELECT_OBJ_CODE);

		} else if (id == R.id.activity_main_menu_rel_addproject) {
			selectOpt();

		} else if (id == R.id.activity_main_btn_open_test) {
			try {
				// A missing object or project throws, and its message is shown to the user.
				isItemNull();
			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.mian_title_menu) {
			// The highlighted background is set before the toggle, and closing the panel puts the
			// normal background back.
			btnMenu.setBackgroundResource(R.drawable.menu_title_select_bg);

			if (menuFrame.getVisibility() == View.GONE) {
				menuFrame.setVisibility(View.VISIBLE);
			} else {
				menuFrame.setVisibility(View.GONE);
				btnMenu.setBackgroundResource(R.drawable.menu_title_bg);
			}
		}
	}

	private void selectOpt() {
		final Intent intentopt = new Intent(this, SelectOptionActivity.class);
		// Opens the option picker with a fixed "app_user_tag" value of 5000.
		intentopt.putExtra("app_user_tag", 5000);
		startActivityForResult(intentopt, REQUEST_SELECT_OPT_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A picker that is backed out of may return no Intent; then nothing changes.
		if (data != null) {
			if (requestCode == REQUEST_SELECT_OBJ_CODE
					&& resultCode == RESULT_SELECT_OBJ_CODE) {
				try {
					callbackObj(data.getExtras());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == REQUEST_SELECT_OPT_CODE
					&& resultCode == RESULT_SELECT_OPT_CODE) {
				try {
					callbackOpt(data.getExtras());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 测试对象返回
	private void callbackObj(Bundle bundle) throws Exception {
		// The picker can return any mix of "classobj", "aptinfo" and "stuinfo" extras.
		SSLog.d(LOGTAG, "bundle:" + bundle.size());
		if (bundle.containsKey("classobj")) {
			// The class list is replaced only when its key is present; otherwise the previous
			// selection stays.
			liclass = bundle.getParcelableArrayList("classobj");
		}
		
		// Both buffers are rebuilt from scratch on every call, so only the newest selection is
		// recorded.
		stringCalssname = new StringBuffer();
		strClassid = new StringBuffer();

		// Classes come first in both buffers, then the test item, then students. For example,
		// classes A (id 3) and B (id 7) give names "A,B," and ids "3,7,".
		if (liclass != null) {
			for (int i = 0; i < liclass.size(); i++) {
				final MyClassBean bean = liclass.get(i);
				SSLog.d(LOGTAG, "licalss:" + bean.toString());
				stringCalssname.append(bean.getName());
				stringCalssname.append(",");
				strClassid.append(bean.getClassid());
				strClassid.append(",");
			}

		}
		if (bundle.containsKey("aptinfo")) {
			alltestBean = bundle.getParcelable("aptinfo");
			if (alltestBean != null) {
				stringCalssname.append(alltestBean.getTestnmae());
				stringCalssname.append(",");
				strClassid.append(alltestBean.getId());
				strClassid.append(",");
			}
		}
		if (bundle.containsKey("stuinfo")) {
			stulist = bundle.getParcelableArrayList("stuinfo");
		} else {
			// Unlike the class list, the student list is cleared when its key is missing.
			stulist = null;
		}

		if (stulist != null) {
			for (int i = 0; i < stulist.size(); i++) {
				final StudentBean sbean = stulist.get(i);
				stringCalssname.append(sbean.getName());
				stringCalssname.append(",");
				strClassid.append(sbean.getUid());
				strClassid.append(",");
			}
		}

		// If nothing was chosen, the label keeps its previous text.
		if (!stringCalssname.toString().equals("")) {
			textObj.setText(stringCalssname.toString());
		}
	}

	// 项目返回
	private void callbackOpt(Bundle bundle) throws Exception {
		// Here a missing "selectbean" would make getOptname throw; onActivityResult catches and
		// prints it, and the label is left as it was.
		selectOptBean = (SelectOptionBean) bundle.getParcelable("selectbean");
		textOpt.setText(selectOptBean.getOptname());
	}

	// 开始测试
	private void beingTest(BeginTestBean bean) {
		// 插入记录表中
		// 跳转页面
		MyTask myTask = new MyTask(bean);
		// The record is written on a background thread, and navigation waits for onPostExecute.
		myTask.execute();
	}

	/**
	 * Builds a record marked not uploaded, from the logged-in user, the two shared buffers and the
	 * chosen item. It returns the row value from TestRecordServer.create. It needs callbackObj to
	 * have run first, because it reads both static buffers.
	 */
	private long crateRecord(final BeginTestBean bean) throws Exception {
		final TestRecordBean testbean = new TestRecordBean();
		testbean.setUserid(MyContants.APP_LOGIN_USERNAME);
		testbean.setClassid(strClassid.toString());
		testbean.setClassname(stringCalssname.toString());
		testbean.setIsupload("201");// 201 未上传
		testbean.setOptid(bean.getOptbean().getOptid());
		testbean.setOptname(bean.getOptbean().getOptname());
		testbean.setOpttype(bean.getOptbean().getType());
		testbean.setUid("");
		testbean.setTesttime(Tools.dateFormat());
		SSLog.d(LOGTAG, "testbean:" + testbean.toString());

		final TestRecordServer server = new TestRecordServerImpl();
		final long row = server.create(this, testbean);
		return row;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// Back always closes this screen and consumes the key; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	class MyTask extends AsyncTask<Void, Void, Long> {
		BeginTestBean bean = null;

		public MyTask(BeginTestBean bean) {
			this.bean = bean;
		}

		@Override
		protected Long doInBackground(Void... params) {
			// If saving the record throws, 0 is returned and the test screen still opens.
			long row = 0;
			try {
				row = crateRecord(bean);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return row;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			SSLog.d(LOGTAG, "createRecord-row:" + result);
			// Runs on the main thread, so starting an activity and changing the labels here is
			// allowed.
			switchTest(bean);
			// Only the labels go back to their prompts; the chosen lists and item stay in the
			// fields.
			textObj.setText("1.添加对象");
			textOpt.setText("2.添加项目");
		}

	}

	private void dialogMessage() {
		// onConfim does nothing. "Reselect" closes the dialog and reopens the option picker, and
		// cancel only closes it.
		final CustomDialog dialog = new CustomDialog(this,
				new CustomDialog.OnCustomDialogClickListener() {

					@Override
					public void onConfim(Dialog dialog) {

					}

					@Override
					public void submit(Dialog dialog) {
						dialog.dismiss();
						selectOpt();
					}

					@Override
					public void cancel(Dialog dialog) {
						dialog.dismiss();
					}
				});

		final String title = "提示";
		final String content = "该测试项目已测试过，请重新选择其它的测试项目进行测试";
		final String contentMsg = "";
		// The height and width percentages are passed to CustomDialog.show.
		final int percentageH = 4;
		final int percentageW = 5;
		final String leftBtn = "取消";
		final String reightBtn = "重选";
		dialog.show(title, content, contentMsg, percentageH, percentageW,
				leftBtn, reightBtn);
	}
}
