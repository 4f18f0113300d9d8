/*
 * Shows a paged list of questions for one sport, with an unresolved tab and a resolved tab.
 * initView reads the sport name, type and question flag from the launching intent, then asks for
 * the first page. Each tab click and each load-more calls doGetQaList, which sends sportsType,
 * isFinishFlag, mCurId and PAGE_SIZE to the server. doGetQaListSuccess parses the reply into
 * mList, which the adapter shares, and moves mCurId to the last item's id so the next page
 * continues from there. Setting mCurId to 0 before a request makes the reply replace the list
 * rather than append to it.
 */
package com.selmeno.tiantianke.qa;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.qa.adapter.QaListAdapter;
import com.selmeno.tiantianke.qa.bean.QaListItemBean;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.utils.DateUtil;
import com.teldara.utils.NetUtil;
import com.teldara.widget.MyToast;
import com.teldara.widget.YListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QaListActivity extends BaseActivity implements YListView.IYListViewListener {
	
	/**
	 * Page size sent with every list request; the server's has_next flag, not this count, decides
	 * whether load-more stays enabled.
	 */
	private final int PAGE_SIZE = 10;
	
	private TextView contentTitleTextView;
	private RelativeLayout unfinishRelativeLayout;
	private RelativeLayout finishRelativeLayout;
	private TextView leftBtnTextView;
	private TextView rightBtnTextView;
	private YListView listYListView;
	private Button questionBtn;
	
	private long sportsType = 0;
	private String sportsName = "";
	private long enableQuestionFlag = 0;

	/**
	 * 0 selects the unresolved tab and 1 the resolved tab. It is sent as the status filter, and
	 * the tab clicks compare it so they skip reloading the tab already shown.
	 */
	private long isFinishFlag = 0;
	
	/**
	 * Paging cursor: 0 asks for the first page and makes the reply clear mList; otherwise it holds
	 * the id of the last item received.
	 */
	private long mCurId = 0;
	/**
	 * The adapter holds this same list, so the adapter's refresh and the click handler see the
	 * same items.
	 */
	private List<QaListItemBean> mList = new ArrayList<QaListItemBean>();
	private QaListAdapter mAdapter;
	private Handler mHandler;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.qa_list);		
	}

	@Override
	protected void findViews() {
		contentTitleTextView = (TextView) findViewById(R.id.content_title);
		unfinishRelativeLayout = (RelativeLayout) findViewById(R.id.qa_unfinish_llst_rl);
		finishRelativeLayout = (RelativeLayout) findViewById(R.id.qa_finish_list_rl);
		leftBtnTextView = (TextView) findViewById(R.id.left_btn_textview);
		rightBtnTextView = (TextView) findViewById(R.id.right_btn_textview);
		listYListView = (YListView) findViewById(R.id.qa_listview);
		questionBtn = (Button) findViewById(R.id.question_btn);
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 待解决问题列表
		unfinishRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when switching tabs. The left and right marker views swap, and mCurId
				// returns to 0 so the new tab starts from its first page.
				if(isFinishFlag != 0){
					isFinishFlag = 0;
					leftBtnTextView.setVisibility(View.VISIBLE);
					rightBtnTextView.setVisibility(View.GONE);
					
					mCurId = 0;
					doGetQaList();
				}
			}
		});
		
		// 已解决问题列表
		finishRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isFinishFlag != 1){
					isFinishFlag = 1;
					leftBtnTextView.setVisibility(View.GONE);
					rightBtnTextView.setVisibility(View.VISIBLE);	
					
					mCurId = 0;
					doGetQaList();
				}
			}
		});
		
		// 列表点击事件
		listYListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is one greater than the index in mList, so position 1 opens
				// the first bean.
				QaListItemBean bean = mList.get(position - 1);
				
				Intent intent = new Intent(QaListActivity.this, QaDetailActivity.class);
				intent.putExtra("qa_bean", bean);
				startActivity(intent);
			}
		});
		
		// 提出问题
		questionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QaListActivity.this, QaStudentMainActivity.class);
				startActivity(intent);
			}
		});
		
	}

	@Override
	protected void initView() {
		mHandler = new Handler();
		
		listYListView.setXListViewListener(this);
		
		mAdapter = new QaListAdapter(mContext, mList);
		listYListView.setAdapter(mAdapter);
		
		Intent intent = getIntent();
		
		sportsName = intent.getStringExtra("sports_name"); 
		// Both numeric extras are read as int and widened to long. A missing extra yields 0, which
		// hides the question button below.
		sportsType = intent.getIntExtra("sports_type", 0);
		enableQuestionFlag = intent.getIntExtra("enable_question_flag", 0);
		
		SSLog.d("enableQuestionFlag = " + enableQuestionFlag);
		if(enableQuestionFlag == 0){
			questionBtn.setVisibility(View.INVISIBLE);
		}else{
			questionBtn.setVisibility(View.VISIBLE);
		}
		
		// sportsName comes straight from getStringExtra, so this length check needs the launcher
		// to supply sports_name.
		if(sportsName.length() > 0){
			contentTitleTextView.setText(sportsName);
		}
		
		// 不支持下拉刷新
		listYListView.setPullRefreshEnable(false);
		
		isFinishFlag = 0;
		leftBtnTextView.setVisibility(View.VISIBLE);
		rightBtnTextView.setVisibility(View.GONE);
		
		mCurId = 0;
		doGetQaList();
	}

	private void doGetQaList(){
		// With no network the request is skipped and only a toast is shown, leaving the list and
		// mCurId as they were.
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, mContext.getString(R.string.network_offline));
		} else {
			AsyncHttpResponseHandler requestHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					doGetQaListSuccess(content);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			};

			AppRequestClient.getQaList(String.valueOf(sportsType),
					String.valueOf(isFinishFlag), 
					String.valueOf(mCurId), 
					String.valueOf(PAGE_SIZE), 
					requestHandler);
		}		
	}
	
	private void doGetQaListSuccess(String result){
		// A zero cursor means this reply is a first page, so earlier items are dropped before the
		// new ones are added.
		if(mCurId == 0){
			mList.clear();
		}
		
		try {
			JSONObject jo = new JSONObject(result);
			String errormsg = "";

			int errorcode = jo.getInt("error_code");
			errormsg = jo.getString("error_msg");

			if (errorcode != 0) {
				// 10002 is handled as an end-of-data reply: load-more is turned off, and its
				// message is shown only when nothing is listed yet.
				if (errorcode == 10002) {
					listYListView.setPullLoadEnable(false);
					
					if(mList.size() == 0){
						MyToast.show(mContext, errormsg);
					}
					
					mAdapter.refresh(mList);
				} else {
					MyToast.show(mContext, "获取数据异常：" + errormsg);
					mAdapter.refresh(mList);
				}
			} else {
	
				// has_next is compared as a string: "0" disables load-more and any other value
				// enables it.
				String hasNext = jo.getString("has_next");
				if(hasNext.equals("0")){
					listYListView.setPullLoadEnable(false);
				}else{
					listYListView.setPullLoadEnable(true);
				}
				
				JSONArray arrayJo = jo.getJSONArray("data");
	
				for (int i = 0; (arrayJo != null && i < arrayJo.length()); i++) {
	
					String each = arrayJo.getJSONObject(i).toString();
					
					QaListItemBean bean = new QaListItemBean();
					bean.parseFromJson(each);
					
					// After the loop mCurId holds the last item's id. If a page ends with id 42,
					// the next load-more sends "42" as the cursor.
					mCurId = Integer.parseInt(bean.id);
	
					mList.add(bean);
				}
				
				// Refreshes when there is anything to show, or when a first page came back empty,
				// so that the cleared list is displayed.
				if (mList.size() > 0 || mCurId == 0) {
					mAdapter.refresh(mList);
				}
			}
	
		} catch (JSONException e) {
			// A malformed reply is only logged; the list keeps whatever items were added before
			// the failing field.
			e.printStackTrace();
		}		
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// The next page is requested after a one-second delay. The footer's loading state is
		// stopped right after the request is sent, not when its reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				doGetQaList();

				String time = DateUtil.getCurrentDate();
				listYListView.stopRefresh();
				listYListView.stopLoadMore();
				listYListView.setRefreshTime(time);
			}
		}, 1000);
	}
}
