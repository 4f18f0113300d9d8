/*
 * Shows the user's sunny-run record: a header with avatar, rule text, totals and a start button,
 * above a list that switches between run records from the server and runs saved on the device.
 * initView builds the header and both adapters, then getSunnyRunData sends the request. A reply
 * with error_code 0 fills the rule and totals, builds mSunnyRunBean and replaces mListdata. The
 * start button hands mSunnyRunBean to SunnyTakeExerciseActivity. Tapping the local tab swaps in
 * mLocalAdapter and reloads mLocalListdata from SunnyRunDBImp on every tap.
 */
package com.selmeno.tiantianke.sunnyrun;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.db.business.imp.SunnyRunDBImp;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.DateUtil;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.cache.ImageLoaderUtils;
import com.teldara.widget.YListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SunnyRunActivity extends BaseActivity implements YListView.IYListViewListener{
	private YListView mListView;
	private ImageButton mBackBtn;
	private View mHeaderView;
	private LayoutInflater mInflater;
	private ImageView mAvatarImg;
	private TextView mStaticsDistanceTxt,mStaticsTimeTxt,mStaticsCountTxt,mRuleTxt,mRuleTimeTxt,mBeginTxt;
	private RelativeLayout mCommitedLayout,mLocalLayout;
	private ImageView mCommitedImg,mLocalImg;

	/**
	 * Server records, one JSONObject per item of the reply's "detail" array; shared by reference
	 * with mAdapter.
	 */
	private List<JSONObject> mListdata = new ArrayList<JSONObject>();
	private SunnyRunContentAdapter mAdapter;
	private Handler mHandler;
	/**
	 * Built from the last accepted reply and passed to the exercise screen; null until a reply has
	 * been parsed.
	 */
	private SunnyRunBean mSunnyRunBean;
	
	private SunnyRunContentAdapter mLocalAdapter;
	/**
	 * Runs read from the local database; the reference is replaced on each reload.
	 */
	private List<SunnyRunBean> mLocalListdata = new ArrayList<SunnyRunBean>();

	@Override
	protected void setContentView() {
		setContentView(R.layout.sunny_run_layout);
	}

	@Override
	protected void findViews() {
		mListView = (YListView) findViewById(R.id.sunnyrun_list);
		mBackBtn = (ImageButton) findViewById(R.id.back_btn);
	}

	@Override
	protected void initView() {
		// Uses mBackBtn and mListView, so findViews must already have run.
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mHeaderView = mInflater.inflate(R.layout.sunny_run_headerview, null);
		initHeaderView();

		// The false flag and null local list make this the server-record adapter; mLocalAdapter
		// below is its mirror.
		mAdapter = new SunnyRunContentAdapter(this, false, mListdata,null);
		
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		// Only pull-to-refresh is used, which is why onLoadMore does nothing.
		mListView.setPullLoadEnable(false);
		
		mLocalAdapter = new SunnyRunContentAdapter(this, true, null, mLocalListdata);
		
		// Fetch the server data once the list and header are ready.
		getSunnyRunData();
	}

	private void initHeaderView() {
		mAvatarImg = (ImageView) mHeaderView.findViewById(R.id.avatar_id);
		mStaticsDistanceTxt = (TextView) mHeaderView.findViewById(R.id.distance_id);
		mStaticsTimeTxt = (TextView) mHeaderView.findViewById(R.id.time_id);
		mStaticsCountTxt = (TextView) mHeaderView.findViewById(R.id.count_id);
		mRuleTxt = (TextView) mHeaderView.findViewById(R.id.rule_id);
		// Rule text stays blank and the start button hidden until a reply with error_code 0 fills
		// them.
		mRuleTxt.setText("");
		mRuleTimeTxt = (TextView) mHeaderView.findViewById(R.id.rule_time_id);
		mRuleTimeTxt.setText("");
		mBeginTxt = (TextView) mHeaderView.findViewById(R.id.begin_id);
		mBeginTxt.setVisibility(View.GONE);
		
		mCommitedLayout = (RelativeLayout) mHeaderView.findViewById(R.id.commited_id);
		mCommitedImg = (ImageView) mHeaderView.findViewById(R.id.commit_img);
		mLocalLayout = (RelativeLayout) mHeaderView.findViewById(R.id.local_id);
		mLocalImg = (ImageView) mHeaderView.findViewById(R.id.local_img);
		
		ImageLoaderUtils.getInstance().displayAvatarImage(UserInfo.getHeadUrl().toString(), mAvatarImg);
		
		mCommitedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCommitedImg.setVisibility(View.VISIBLE);
				mLocalImg.setVisibility(View.INVISIBLE);
				// Switching back reuses mAdapter, so server records need no new request.
				mListView.setAdapter(mAdapter);
			}
		});
		
		mLocalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLocalImg.setVisibility(View.VISIBLE);
				mCommitedImg.setVisibility(View.INVISIBLE);
				mListView.setAdapter(mLocalAdapter);
				//获得本地数据
				getLocalSunnyBean();
			}
		});
		
		mBeginTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonUtils.checkGpsSetting(SunnyRunActivity.this)){
					Intent intent = new Intent(SunnyRunActivity.this,SunnyTakeExerciseActivity.class);
					// Passes the school, semester and rule ids so the exercise screen can tie the
					// run to this rule.
					intent.putExtra("bean", mSunnyRunBean);
					startActivity(intent);
				}
			}
		});
	}
	
	private void getSunnyRunData(){
		// onSuccess parses the reply; if login succeeded, loginSucces sends the same request
		// again; onFinish always stops the refresh header.
		MyAsyncHttpResponseHandler refreshHandler = new MyAsyncHttpResponseHandler(
				mContext) {

			@Override
			public void onSuccess(String content) {
				SSLog.d("content:" + content);
				super.onSuccess(content);

				new Handler().post(new Runnable() {

					@Override
					public void run() {
						onLoad();

					}
				});

				parseSunnyRunResult(content);
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if (isLoginSuc) {
					getSunnyRunData();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				onLoad();
			}

		};

		AppRequestClient.getSunnyRunInfo(refreshHandler);
	}
	
	
	/**
	 * Any non-zero error_code leaves the screen unchanged. A JSONException stops parsing at that
	 * point, so a reply missing "rule" leaves mListdata already cleared and the adapter not
	 * refreshed.
	 */
	private void parseSunnyRunResult(String result){
		try {
			JSONObject jo = new JSONObject(result);
			int errorCode = jo.getInt("error_code");
			if (errorCode == 0) {
				mBeginTxt.setVisibility(View.VISIBLE);
				mListdata.clear();
				
				JSONObject ruleJo = jo.getJSONObject("rule");
				JSONObject staticsJo = jo.getJSONObject("statics");
				
				updateRuleLayout(ruleJo);
				updateStaticsLayout(staticsJo);
				// Throws if "rule" lacks an id field, which skips the detail list below.
				consturctSunnyRunBean(ruleJo, staticsJo);
				
				JSONArray detailArray = jo.getJSONArray("detail");
				for (int i = 0; detailArray != null && i < detailArray.length(); i++) {
					JSONObject object = detailArray.getJSONObject(i);
					mListdata.add(object);
				}
				
				mAdapter.refresh(mListdata);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updateRuleLayout(final JSONObject ruleJo){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mRuleTxt.setText(ruleJo.getString("desc"));
					mRuleTimeTxt.setText(DateUtil.getDate1000(ruleJo.getLong("ctime")));
					mBeginTxt.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void updateStaticsLayout(final JSONObject staticsJo){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A missing key leaves that field and the ones read after it at 0.
				int distance = 0,time = 0,count = 0;
				try {
					distance = staticsJo.getInt("distance");
					time = staticsJo.getInt("time");
					count = staticsJo.getInt("count");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Always shows three decimals after at least one integer digit: a distance of 5234
				// gives 5.234 and 500 gives 0.500.
				DecimalFormat fnum  = new DecimalFormat("##0.000");
				mStaticsDistanceTxt.setText("已跑里程:" + fnum.format(distance/1000.0) + "km");
				mStaticsTimeTxt.setText("累计时间:" + DateUtil.getSunnyTime(time));
				mStaticsCountTxt.setText("合格次数:" + count + "次");
			}
		});
	}
	
	//解析成bean的，方便开始跑步的时候获得bean的唯一id
	private void consturctSunnyRunBean(JSONObject rule,JSONObject statics) throws JSONException{	
		mSunnyRunBean = new SunnyRunBean();
		mSunnyRunBean.setSchoolId(rule.getLong("school_id"));
		mSunnyRunBean.setSemesterId(rule.getLong("semester_id"));
		mSunnyRunBean.setSunshineId(rule.getLong("id"));
	}
	
	private void getLocalSunnyBean(){
		// Clears the old list, which mLocalAdapter may still hold, before the database result
		// replaces it.
		mLocalListdata.clear();
		mLocalListdata = SunnyRunDBImp.getInstance().getAllSunnyRunBean(this);
		mLocalAdapter.refreshLocalList(mLocalListdata);
	}
	
	/**
	 * Ends both refresh and load-more states and stamps the refresh header with the current date.
	 */
	void onLoad() {
		String time = com.teldara.utils.DateUtil.getCurrentDate();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		getSunnyRunData();
	}

	@Override
	public void onLoadMore() {
		
	}
}
