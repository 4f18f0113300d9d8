/*
 * Lets the user assign students from the chosen classes to the ranking slots of a test and returns
 * the filled slots. initData reads a BeginTestBean ("beingtest") and a TimingBean list ("data")
 * and shows the first slot's place and time in the title. request then joins the class and student
 * ids to fetch the student list. Each check from SelectStudentAdapter fills the next slot in
 * order, each uncheck repacks the slots from the students still checked, and defaultIndex marks
 * the next slot to fill. The confirm button returns listData under "listData" with result code
 * 2004.
 */
package com.selmeno.testmanage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.testmanage.adapter.SelectStudentAdapter;
import com.selmeno.testmanage.bean.BeginTestBean;
import com.selmeno.testmanage.bean.MyClassBean;
import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.testmanage.bean.TimingBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.net.AppRequestClient;
import com.selmeno.testmanage.net.MyAsyncHttpResponseHandler;
import com.selmeno.testmanage.resole.ResponseText;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;

import java.util.ArrayList;

public class SelectStudentActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,SelectStudentAdapter.OnEditorCheckedListener{
	
	private static final String LOGTAG = LogUtil
			.makeLogTag(SelectStudentActivity.class);
	
	private Button btnBack = null;
	private TextView title = null ;
	private TextView btnConfim = null ;
	private ListView listView = null;
	private SelectStudentAdapter mAdapter = null;
	private ArrayList<StudentBean> list = null;
	private BeginTestBean beginTest = null ;
	private String[] filters = null;//班级id列表
	private String[] stuFilters = null;//选择的学生id列表
	private ArrayList<StudentBean> stuListBean = null ;//保存选择的学生对象
	/**
	 * Ranking slots received from the caller; checks and unchecks write student ids and names into
	 * these objects, and callbacktoo returns the list.
	 */
	private ArrayList<TimingBean> listData = null ;
	/**
	 * Index of the slot the next onChecked fills.
	 */
	private int defaultIndex = 0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_student);
		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.activity_select_student_back);
		title = (TextView) findViewById(R.id.activity_select_student_title);
		btnConfim = (TextView) findViewById(R.id.activity_select_sudent_confim);
		listView = (ListView) findViewById(R.id.activity_select_student_listview);
		btnBack.setOnClickListener(this);
		btnConfim.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		list = new ArrayList<StudentBean>();
		stuListBean = new ArrayList<StudentBean>();
		initAdapter();
		// Exceptions from missing extras or an empty slot list are only printed, leaving the title
		// unset and no request sent.
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initData() throws Exception{
		Bundle bundle = getIntent().getExtras();
		Log.i("test", bundle.toString());
		beginTest = bundle.getParcelable("beingtest");
		Log.i("test", beginTest.toString());
		listData = bundle.getParcelableArrayList("data");
		Log.i("test", "listData:" + listData);
		TimingBean bean = listData.get(defaultIndex);
		// Shows slot 0 before anything is chosen; a slot with num 1 gives a title starting with
		// 第1名 followed by that slot's time.
		String des = "第" + bean.getNum() + "名 " + bean.getContime() ;
		title.setText(des);
		request();
	}
	
	/**
	 * 将学生记入指定名次，并返回该名次的显示信息
	 * @throws Exception
	 */
	private String getCurrtentScore(int index,StudentBean tmpBean) throws Exception{
		// Once every slot is filled, index equals the slot count and this throws; onChecked shows
		// the message as a toast.
		if(index > listData.size() - 1){
			throw new IllegalAccessException("成绩已录入完成");
		}
		TimingBean bean = listData.get(index);
		// Writes into the TimingBean held by listData, so the change is part of what callbacktoo
		// returns.
		bean.setStuid(tmpBean.getUid());
		bean.setStuname(tmpBean.getName());
		String des = "第" + bean.getNum() + "名 " + bean.getContime() ;
		return des;
	}
	
	private void initAdapter() {
		mAdapter = new SelectStudentAdapter(this, list,this);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View parent,
			int position, long id) {
	}
	@Override
	public void dealloc() {

	}
	
	@Override
	public void onChecked(StudentBean bean) {
		// The student is added before the slot is assigned, so when all slots are full it stays in
		// stuListBean without a slot and defaultIndex does not move.
		stuListBean.add(bean);
		try {
			// The title shows the slot just filled, not the next one: with three slots and
			// defaultIndex 0, the first check fills slot 0, titles it with slot 0's place and
			// time, and sets defaultIndex to 1.
			title.setText(getCurrtentScore(defaultIndex, bean));
			defaultIndex++;
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onUnChecked(StudentBean bean) {
		// Unchecking clears the filled slots and refills them in order from the students still
		// checked, moving defaultIndex back.
		stuListBean.remove(bean);
		// Example: three slots with S1 and S2 checked and defaultIndex at 2; unchecking S1 clears
		// slots 0 and 1, refills slot 0 with S2 and sets defaultIndex to 1. The title is not
		// updated here.
		for (int i = 0; i < defaultIndex && i < listData.size(); i++) {
			listData.get(i).setStuid(null);
			listData.get(i).setStuname(null);
		}
		try {
			for (int i = 0; i < stuListBean.size() && i < listData.size(); i++) {
				getCurrtentScore(i, stuListBean.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// min keeps the index within the slot count even when stuListBean holds more students than
		// there are slots.
		defaultIndex = Math.min(stuListBean.size(), listData.size());
	}
	
	/**
	 * Returns the checked students under "studata" with the same result code 2004 that callbacktoo
	 * uses.
	 */
	private void callbackData(){
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("studata", stuListBean);
		setResult(2004, intent);
		finish();
	}
	
	private void callbacktoo(){
		Intent intent = new Intent();
		// Each filled TimingBean carries the stuid and stuname written by getCurrtentScore; slots
		// past the filled ones keep their received values unless an uncheck cleared them.
		intent.putParcelableArrayListExtra("listData", listData);
		setResult(2004, intent);
		finish();
	}
	
	/**
	 * 开始请求
	 * @throws Exception
	 */
	private void request() throws Exception{
		// Joins ids with '|' and no trailing separator: classes A, B and C give "A|B|C", one class
		// gives just its id, and none gives an empty string. The same ids are also kept in filters
		// and stuFilters.
		ArrayList<MyClassBean> liclass = beginTest.getLiclass();
		ArrayList<StudentBean> stulist = beginTest.getStulist();
		StringBuffer orderids = new StringBuffer();
		int count = liclass.size();
		filters = new String[count];
		for (int i = 0; i < count; i++) {
			MyClassBean bean = liclass.get(i);
			filters[i] = bean.getId();
			orderids.append(bean.getId());
			if(i != count - 1){
				orderids.append("|");
			}
		}
		SSLog.d(LOGTAG,"orderids"+orderids);
		int stucount = stulist.size();
		stuFilters = new String[stucount];
		StringBuffer stuBuffer = new StringBuffer();
		for (int i = 0; i < stucount; i++) {
			StudentBean stubean = stulist.get(i);
			stuFilters[i] = stubean.getUid();
			stuBuffer.append(stubean.getUid());
			if(i != stucount - 1){
				stuBuffer.append("|");
			}
		}
		doRequest(orderids.toString(),stuBuffer.toString());
	}
	
	/**
	 * 获取课程下学生列表
	 * @param orderid
	 * @param stuid
	 * @throws Exception
	 */
	private void doRequest(String orderid,String stuid) throws Exception{
		// Only success is overridden here; besides keeping the previous list, a parse failure
		// shows a toast.
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(SelectStudentActivity.this){

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					// Refills the list instance the adapter holds. If parsing throws, the list
					// keeps its previous content.
					ArrayList<StudentBean> parsed = new ArrayList<StudentBean>();
					parsed.addAll(ResponseText.getStudentByGroupIdText(content));
					list.clear();
					list.addAll(parsed);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SelectStudentActivity.this, "加载学生列表失败", Toast.LENGTH_LONG).show();
				}
			}
			
		};
		AppRequestClient.getStudentByGroupId(orderid,stuid, responseHandler);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.activity_select_student_back){
			this.finish();
		}else if(id == R.id.activity_select_sudent_confim){
			// Confirm returns the slot list, not the checked students.
			callbacktoo();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setting a result and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
