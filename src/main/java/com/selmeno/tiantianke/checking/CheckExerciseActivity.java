/*
 * Shows the current user's exercise check-in page: a pull-to-refresh list under a header that
 * holds the rule, the statistics and two tabs. initView inflates the header and builds two
 * adapters over the same row layout, one for server records and one for locally saved records,
 * then fetches data. A successful response does four things: the rule and statistics text is
 * filled on the UI thread, a CheckExerciseBean is built from the rule's locations, the server rows
 * are replaced, and the begin button is revealed. Begin passes that bean to ChooseFieldActivity
 * after a GPS settings check. Refresh reissues the same request, and load-more does nothing.
 */
package com.selmeno.tiantianke.checking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.db.business.imp.CheckingDBImp;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.DateUtil;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.cache.ImageLoaderUtils;
import com.teldara.widget.YListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckExerciseActivity extends BaseActivity implements
		YListView.IYListViewListener {
	private YListView mListView;
	private View mHeaderView;

	private LayoutInflater mInflater;
	private TextView mStaticsDistanceTxt;
	private TextView mStaticsTimeTxt;
	private TextView mStaticsCountTxt;
	private CheckExerciseContentAdapter mAdapter;
	/**
	 * Backing list for the server tab. The adapter holds this same reference, so parseCheckResult
	 * clears and refills it in place.
	 */
	private List<JSONObject> mListdata = new ArrayList<JSONObject>();
	/**
	 * Rows for the local tab, replaced by a new list from the database on each local tab click.
	 */
	private List<CheckExerciseBean> mLocalListdata = new ArrayList<CheckExerciseBean>();

	private TextView mRuleTxt;
	private TextView mRuleTimeTxt;
	private TextView mBeginTxt;
	private ImageView mAvatarImg;
	private RelativeLayout mCommitedLayout;
	private CheckExerciseContentAdapter mLocalAdapter;
	private RelativeLayout mLocalLayout;
	private ImageView mCommitedImg;
	private ImageView mLocalImg;
	/**
	 * Rebuilt on each successful response and null before the first one. It is passed as the
	 * "bean" extra when begin is tapped.
	 */
	private CheckExerciseBean mCheckingBean;

	@Override
	protected void setContentView() {
		setContentView(R.layout.checking_layout);

	}

	@Override
	protected void findViews() {
		mListView = (YListView) findViewById(R.id.checking_list);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, hence the lint suppression, and then added as the list's
		// header.
		mHeaderView = mInflater.inflate(R.layout.sunny_run_headerview, null);

		initHeaderView();

		// Server adapter: isLocal is false, so only the JSON list is read and the null local list
		// is never touched.
		mAdapter = new CheckExerciseContentAdapter(this, false, mListdata, null);

		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		// Paging is off, which matches the empty onLoadMore.
		mListView.setPullLoadEnable(false);
		// Local adapter starts on the empty mLocalListdata and is attached only when the local tab
		// is tapped.
		mLocalAdapter = new CheckExerciseContentAdapter(this, true, null,
				mLocalListdata);
		getSunnyRunData();
	}

	private void initHeaderView() {
		mAvatarImg = (ImageView) mHeaderView.findViewById(R.id.avatar_id);
		mStaticsDistanceTxt = (TextView) mHeaderView
				.findViewById(R.id.distance_id);
		mStaticsTimeTxt = (TextView) mHeaderView.findViewById(R.id.time_id);
		mStaticsCountTxt = (TextView) mHeaderView.findViewById(R.id.count_id);
		mRuleTxt = (TextView) mHeaderView.findViewById(R.id.rule_id);
		mRuleTxt.setText("");
		mRuleTimeTxt = (TextView) mHeaderView.findViewById(R.id.rule_time_id);
		mRuleTimeTxt.setText("");
		mBeginTxt = (TextView) mHeaderView.findViewById(R.id.begin_id);
		// Hidden until a response with error_code 0 arrives, so begin cannot be tapped before a
		// bean exists.
		mBeginTxt.setVisibility(View.GONE);

		mCommitedLayout = (RelativeLayout) mHeaderView
				.findViewById(R.id.commited_id);
		mCommitedImg = (ImageView) mHeaderView.findViewById(R.id.commit_img);
		mLocalLayout = (RelativeLayout) mHeaderView.findViewById(R.id.local_id);
		mLocalImg = (ImageView) mHeaderView.findViewById(R.id.local_img);

		ImageLoaderUtils.getInstance().displayAvatarImage(
				UserInfo.getHeadUrl().toString(), mAvatarImg);

		// Tab switch: shows the chosen tab's indicator, hides the other and swaps the adapter.
		// Server rows are not refetched here.
		mCommitedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCommitedImg.setVisibility(View.VISIBLE);
				mLocalImg.setVisibility(View.INVISIBLE);
				mListView.setAdapter(mAdapter);

			}
		});
		mLocalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLocalImg.setVisibility(View.VISIBLE);
				mCommitedImg.setVisibility(View.INVISIBLE);

				mListView.setAdapter(mLocalAdapter);
				// The old list is cleared and a fresh database query takes its place. The adapter
				// only sees the new reference through refreshLocalList.
				mLocalListdata.clear();
				mLocalListdata = CheckingDBImp.getInstance().getAllCheckingBean(
						mContext);
				mLocalAdapter.refreshLocalList(mLocalListdata);
			}
		});
		mBeginTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves on only when the GPS check returns true; otherwise the tap does nothing
				// here.
				if (CommonUtils.checkGpsSetting(CheckExerciseActivity.this)) {
					Intent mIntent = new Intent(CheckExerciseActivity.this,
							ChooseFieldActivity.class);
					mIntent.putExtra("bean", mCheckingBean);
					startActivity(mIntent);
				}
			}
		});
	}

	private void getSunnyRunData() {
		// On a successful login result this handler calls getSunnyRunData again, so the whole
		// fetch repeats with a new handler.
		MyAsyncHttpResponseHandler refreshHandler = new MyAsyncHttpResponseHandler(
				mContext) {
			@Override
			public void onSuccess(String content) {
				SSLog.d("content:" + content);

				super.onSuccess(content);
				// Stopping the refresh state is posted to a Handler on the calling thread's
				// looper; onFinish also calls onLoad.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						onLoad();
					}
				});

				parseCheckResult(content);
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

		AppRequestClient.getExerciseDetail(refreshHandler);

	}

	/**
	 * Only error_code 0 changes anything. A missing key throws, the exception is printed, and
	 * parsing stops at that step. For example, a missing "detail" array still updates the header
	 * and bean, but leaves mListdata cleared and the adapter not notified.
	 */
	private void parseCheckResult(String result) {
		try {
			final JSONObject jo = new JSONObject(result);
			int errorCode = jo.getInt("error_code");
			if (errorCode == 0) {
				mBeginTxt.setVisibility(View.VISIBLE);
				mListdata.clear();
				final JSONObject ruleJo = jo.getJSONObject("rule");
				final JSONObject staticsJo = jo.getJSONObject("statics");

				updateRuleLayout(ruleJo);
				updateStaticsLayout(staticsJo);
				// Runs before the rows are read, so begin has a bean. A malformed location string
				// throws here and skips the rows as well.
				consturctCheckBean(ruleJo, staticsJo);
				JSONArray detailArray = jo.getJSONArray("detail");
				for (int i = 0; detailArray != null && i < detailArray.length(); i++) {
					JSONObject object = detailArray.getJSONObject(i);
					SSLog.d("object:" + object.toString());
					mListdata.add(object);
				}
				// Passes the same reference the adapter already holds, so in effect this just
				// notifies the list view.
				mAdapter.refresh(mListdata);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wrapped in runOnUiThread because it touches views. The rule's ctime goes through getDate1000
	 * as-is.
	 */
	private void updateRuleLayout(final JSONObject ruleJo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mRuleTxt.setText(ruleJo.getString("desc"));
					mRuleTimeTxt.setText(DateUtil.getDate1000(ruleJo
							.getLong("ctime")));
					mBeginTxt.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void updateStaticsLayout(final JSONObject staticsJo) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Each value defaults to 0, and a missing key ends the reads there. For example, a
				// missing "time" shows the real distance, then 0 for both time and count.
				int distance = 0;
				int time = 0;
				int count = 0;
				try {
					distance = staticsJo.getInt("distance");
					time = staticsJo.getInt("time");
					count = staticsJo.getInt("count");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mStaticsDistanceTxt.setText("已跑里程:" + distance + "km");
				mStaticsTimeTxt.setText("累计时间:" + DateUtil.getSunnyTime(time));
				mStaticsCountTxt.setText("合格次数:" + count + "次");

			}
		});
	}

	/**
	 * Builds the bean handed to ChooseFieldActivity: school and semester ids come from the rule
	 * and exercise_id from the statics. The rule's "location" is read as a string holding JSON
	 * array text and then parsed into one LocationBean per entry; an empty array gives an empty
	 * list.
	 */
	private void consturctCheckBean(JSONObject rule, JSONObject statics)
			throws JSONException {
		mCheckingBean = new CheckExerciseBean();
		mCheckingBean.setSchoolId(rule.getLong("school_id"));
		mCheckingBean.setSemesterId(rule.getLong("semester_id"));
		String locationstr = rule.getString("location");
		JSONArray joArray = new JSONArray(locationstr);
		List<LocationBean> mList = new ArrayList<LocationBean>();
		mList.clear();
		for (int i = 0; joArray != null && i < joArray.length(); i++) {
			JSONObject jo = joArray.getJSONObject(i);
			LocationBean bean = new LocationBean();
			bean.lat = jo.getDouble("latitude");
			bean.lng = jo.getDouble("longitude");
			bean.addr = jo.getString("loc_desc");
			bean.radius = jo.getInt("radius");
			mList.add(bean);
		}
		mCheckingBean.setLocation(mList);
		mCheckingBean.setExerciseId(statics.getLong("exercise_id"));
	}

	@Override
	public void onRefresh() {
		getSunnyRunData();

	}

	@Override
	public void onLoadMore() {

	}

	/** 刷新完成后调用 */
	void onLoad() {
		String time = com.teldara.utils.DateUtil.getCurrentDate();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(time);
	}
}
