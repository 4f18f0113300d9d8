/*
 * Lets a user enter and save one test item's results for a group of students. On start it reads
 * the "beingtest" extra, downloads the students for the chosen classes and shows them in a
 * HeightWeightAdapter list. Editing hands the whole list to HeightAndWeightInputActivity, and the
 * edited list comes back through onActivityResult. On confirm, a background MyTask converts each
 * student's text result into an InputingBean, stores the batch through InputingServer, and closes
 * the screen if the save worked. stulist is one list shared with the adapter, so every refresh
 * clears and refills it in place.
 */
package com.selmeno.testmanage;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.testmanage.adapter.HeightWeightAdapter;
import com.selmeno.testmanage.bean.BeginTestBean;
import com.selmeno.testmanage.bean.InputingBean;
import com.selmeno.testmanage.bean.MyClassBean;
import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.model.server.InputingServerImpl;
import com.selmeno.testmanage.model.server.impl.InputingServer;
import com.selmeno.testmanage.net.AppRequestClient;
import com.selmeno.testmanage.net.MyAsyncHttpResponseHandler;
import com.selmeno.testmanage.resole.ResponseText;
import com.selmeno.testmanage.utils.MyContants;
import com.selmeno.testmanage.utils.Tools;
import com.selmeno.testmanage.view.CustomDialog;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;

import java.util.ArrayList;
import java.util.List;

public class HeightAndWeightActivity extends BaseActivity implements
		View.OnClickListener, HeightWeightAdapter.OnEditedListener {

	private static final String LOGTAG = LogUtil
			.makeLogTag(HeightAndWeightActivity.class);

	/**
	 * Sent with startActivityForResult; onActivityResult accepts a reply only when this code and
	 * RESULT_CODE both match.
	 */
	private static final int REQUEST_CODE = 2002;

	/**
	 * Public so the input screen can return it with setResult.
	 */
	public static final int RESULT_CODE = 2003;

	private Button btnBack = null;
	private TextView btnConfim = null;

	private ListView listView = null;

	private BeginTestBean beginTest = null;
	/**
	 * The same instance is given to the adapter, so it is only ever cleared and refilled, never
	 * replaced, or the list view would stop seeing updates.
	 */
	private ArrayList<StudentBean> stulist = null;
	/**
	 * These fields are static, so they hold the values from whichever instance last ran initData.
	 */
	private static String optType; // 测试类型
	private TextView title;
	private static String optname;
	private static String optid;
	private HeightWeightAdapter mAdapter = null;
	private StudentBean stuBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_height_weight);
		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.activity_height_weight_menu_back);
		btnConfim = (TextView) findViewById(R.id.activity_height_weight_confim);
		title = (TextView) findViewById(R.id.activity_height_weight_title_content);
		listView = (ListView) findViewById(R.id.activity_height_weight_listview);
		btnBack.setOnClickListener(this);
		btnConfim.setOnClickListener(this);
		stulist = new ArrayList<StudentBean>();
		// The order matters: the adapter needs optType and optname from initData. If initData
		// throws, for example because the extras are missing, the adapter and the download are
		// both skipped.
		try {
			initData();
			initAdapter();
			request();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() throws Exception {
		// Throws if the intent has no extras, and the throw is caught in initView.
		beginTest = getIntent().getExtras().getParcelable("beingtest");
		optType = beginTest.getOptbean().getType();
		optname = beginTest.getOptbean().getOptname();
		optid = beginTest.getOptbean().getOptid();
		title.setText(optname);
	}

	private void initAdapter() {
		mAdapter = new HeightWeightAdapter(this, stulist, this, optType,
				optname);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.activity_height_weight_menu_back) {
			// Asks before leaving. Only the cancel callback finishes the screen; submit just
			// closes the dialog.
			CustomDialog dialog = new CustomDialog(this,
					new CustomDialog.OnCustomDialogClickListener() {

						@Override
						public void submit(Dialog dialog) {
							dialog.dismiss();

						}

						@Override
						public void onConfim(Dialog dialog) {

						}

						@Override
						public void cancel(Dialog dialog) {
							dialog.dismiss();
							finish();
						}
					});

			String title = "提示";
			String content = "数据还没有匹配完成，退出将导致数据丢失，确定退出？";
			String contentMsg = "";
			int percentageH = 3;
			int percentageW = 5;
			String leftBtn = "退出";
			String reightBtn = "取消";
			dialog.show(title, content, contentMsg, percentageH, percentageW,
					leftBtn, reightBtn);

		} else if (id == R.id.activity_height_weight_confim) {
			confim();
		}

	}

	private void confim() {
		onConfim();
	}

	/**
	 * Builds one InputingBean per student in list order and saves them in one create call. The
	 * returned row count is what MyTask uses to decide success.
	 */
	private long onSaveData() throws Exception {
		List<InputingBean> tmpList = new ArrayList<InputingBean>();
		for (int i = 0; i < stulist.size(); i++) {
			StudentBean bean = stulist.get(i);
			InputingBean tmpInput = new InputingBean();
			tmpInput.setOptid(optid);
			tmpInput.setStuid(bean.getUid());

			// Type 8 turns "cm/kg" into "metres,kg"; for example "170/45" becomes 1.7f + "," +
			// "45" = "1.7,45". A value with no slash leaves testdata unset.
			if (optType.equals("8")) {// 身高体重
				String testdata = bean.getTestdata();
				if (testdata != null && testdata.contains("/")) {
					String[] data = testdata.split("/");
					tmpInput.setTestdata(Float.parseFloat(data[0]) / 100f
							+ "," + data[1]);
				}
			} else if (optType.equals("10")) {// 视力
				String testdata = bean.getTestdata();
				if (testdata != null && testdata.contains("/")) {
					String[] data = testdata.split("/");
					// Type 10 keeps both values as entered, changing only the separator: "5.0/4.8"
					// becomes "5.0,4.8".
					tmpInput.setTestdata(data[0] + "," + data[1]);
				}
			} else if (optType.equals("5")) {
				// Type 5 divides by 100 ("120" becomes "1.2"). A null or non-numeric value throws
				// here, which makes MyTask report failure.
				tmpInput.setTestdata(Float.parseFloat(bean.getTestdata()) / 100f
						+ "");
			} else {
				tmpInput.setTestdata(bean.getTestdata());
			}
			// Every row gets the current formatted time and the logged-in user from MyContants.
			tmpInput.setTesttime(Tools.dateFormat());
			tmpInput.setUserid(MyContants.APP_LOGIN_USERNAME);

			tmpList.add(tmpInput);
		}
		InputingServer server = new InputingServerImpl();
		long row = server.create(this, tmpList);
		SSLog.d(LOGTAG, "create-row:" + row);
		return row;
	}

	@Override
	public void onEdited(StudentBean bean, String optType) throws Exception {
		selectInputToo();
	}

	private void selectInputToo() {
		Intent intent = new Intent(this, HeightAndWeightInputActivity.class);
		Bundle bundle = new Bundle();
		// The input screen moves through this list student by student and returns it under the
		// same "listData" key.
		bundle.putParcelableArrayList("listData", stulist);
		bundle.putString("opttype", optType);
		bundle.putString("optname", optname);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);
	}

	private void selectInput(StudentBean bean, String optType) {
		setStuBean(bean);
		Intent intent = new Intent(this, HeightAndWeightInputActivity.class);
		intent.putExtra("stuname", bean.getName());
		intent.putExtra("testdata", bean.getTestdata());
		intent.putExtra("opttype", optType);
		intent.putExtra("optname", optname);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A back-key exit from the input screen sets no result, so data is null and the list is
		// left as it was.
		if (data != null && requestCode == REQUEST_CODE
				&& resultCode == RESULT_CODE) {
			Bundle bundle = data.getExtras();
			callbackData(bundle);
		}
	}

	private void callbackData(Bundle bundle) {
		ArrayList<StudentBean> tmpList = bundle
				.getParcelableArrayList("listData");
		System.out.println("tmpList:" + tmpList.toString());
		// Replaces the contents in place so that mAdapter's reference stays valid.
		stulist.clear();
		stulist.addAll(tmpList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Joins the class ids and the student uids with "|" (for example, classes 11 and 12 give
	 * "11|12") and sends both strings to the server. Each class id is also kept in filters.
	 */
	private void request() throws Exception {
		ArrayList<MyClassBean> liclass = beginTest.getLiclass();
		ArrayList<StudentBean> slist = beginTest.getStulist();
		StringBuffer orderids = new StringBuffer();
		int count = liclass.size();
		filters = new String[count];
		for (int i = 0; i < count; i++) {
			MyClassBean bean = liclass.get(i);
			filters[i] = bean.getId();
			orderids.append(bean.getId());
			if (i != (count - 1)) {
				orderids.append("|");
			}
		}

		SSLog.d(LOGTAG, "orderids" + orderids);

		int stucount = slist.size();
		StringBuffer stuBuffer = new StringBuffer();
		for (int i = 0; i < stucount; i++) {
			StudentBean stubean = slist.get(i);
			stuBuffer.append(stubean.getUid());
			if (i != (stucount - 1)) {
				stuBuffer.append("|");
			}
		}
		doRequest(orderids.toString(), stuBuffer.toString());
	}

	private void doRequest(String orderid, String stuid) throws Exception {

		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				this) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);

				try {
					// The server's student list replaces any local entries, so results typed
					// before the response arrives are lost.
					stulist.clear();
					stulist.addAll(ResponseText.getStudentByGroupIdText(content));
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		AppRequestClient.getStudentByGroupId(orderid, stuid, responseHandler);
	}

	@Override
	public void dealloc() {
		// Drops the list view and the filter ids.
		if (listView != null) {
			listView.destroyDrawingCache();
			listView = null;
		}
		if (filters != null) {
			filters = null;
		}
	}

	/**
	 * Filled by request, one entry per class.
	 */
	private String[] filters = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key skips the exit dialog that the on-screen back button shows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public StudentBean getStuBean() {
		return stuBean;
	}

	public void setStuBean(StudentBean stuBean) {
		this.stuBean = stuBean;
	}

	/**
	 * Asks for final confirmation, because saved data can't be changed later. Only the submit
	 * callback starts the save.
	 */
	private void onConfim() {
		CustomDialog dialog = new CustomDialog(this,
				new CustomDialog.OnCustomDialogClickListener() {

					@Override
					public void submit(Dialog dialog) {
						dialog.dismiss();
						new MyTask().execute();
					}

					@Override
					public void onConfim(Dialog dialog) {

					}

					@Override
					public void cancel(Dialog dialog) {
						dialog.dismiss();
					}
				});

		String title = "提示";
		String content = "您确定您输入的信息是正确的吗？如果是，保存后数据将不能被修改，是否确定？";
		String contentMsg = "";
		int percentageH = 4;
		int percentageW = 5;
		String leftBtn = "否";
		String reightBtn = "是";
		dialog.show(title, content, contentMsg, percentageH, percentageW,
				leftBtn, reightBtn);
	}

	/**
	 * Runs onSaveData off the UI thread. A null result means failure: either an exception, or zero
	 * rows stored for a non-empty list.
	 */
	class MyTask extends AsyncTask<Void, Void, Long> {

		@Override
		protected Long doInBackground(Void... arg0) {
			long row = 0;
			try {
				row = onSaveData();
				// Nothing stored for a non-empty list means the create call failed.
				if (row == 0 && !stulist.isEmpty()) {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return row;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// On failure the screen stays open with a toast so the user can correct the input; on
			// success it closes.
			if (result == null) {
				Toast.makeText(HeightAndWeightActivity.this, "保存失败，请检查输入的数据",
						Toast.LENGTH_SHORT).show();
				return;
			}
			HeightAndWeightActivity.this.finish();
		}
	}
}
