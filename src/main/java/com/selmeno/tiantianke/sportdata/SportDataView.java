/*
 * Builds a pull-to-refresh list screen of sports data records. The constructor inflates the
 * layout, wires the adapter to a list that both sides share, and sends the first request at once.
 * A successful response is parsed into that list and handed to the adapter. onFinish resets the
 * list's refresh header after every request. Pulling down repeats the same request with 50. The
 * menu button asks the hosting MainActivity to open its pane.
 */
package com.selmeno.tiantianke.sportdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.utils.DateUtil;
import com.teldara.widget.YListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportDataView implements View.OnClickListener, YListView.IYListViewListener {
	private Context context;
	private View mView;
	private ImageButton mMenuBtn;
	private SportDataAdapter mAdapter;
	/**
	 * The adapter receives this same list object, so parseSportData's clear-and-refill changes the
	 * adapter's data before refresh is called.
	 */
	private List<JSONObject> mListdata = new ArrayList<JSONObject>();
	private YListView mListView;

	public SportDataView(Context context) {
		this.context = context;
		initView();
	}

	public View getSportDataView() {
		return mView;
	}

	private void initView() {
		mView = LayoutInflater.from(context).inflate(
				R.layout.main_table_sportdata, null);
		mListView = (YListView) mView.findViewById(R.id.sportdata_list);
		mMenuBtn = (ImageButton) mView.findViewById(R.id.main_menu_btn);
		mMenuBtn.setOnClickListener(this);

		mAdapter = new SportDataAdapter(context, mListdata);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		// Load-more is switched off, and onLoadMore is left empty to match.
		mListView.setPullLoadEnable(false);

		getAllSportsData(50);
	}

	/**
	 * The handler captures num, so a retry after a successful login repeats the request with the
	 * same value.
	 */
	private void getAllSportsData(final int num) {
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				context) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				SSLog.d("content:" + content);
				parseSportData(content);
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				// retry the request once the login has gone through
				if (isLoginSuc) {
					getAllSportsData(num);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				onLoad();
			}
		};
		AppRequestClient.getAllSportsData(num, responseHandler);
	}

	private void parseSportData(String content) {
		try {
			JSONObject jo = new JSONObject(content);
			int errorCode = jo.getInt("error_code");
			// A non-zero error_code leaves the list and adapter as they were. A missing
			// "error_code" or "data" key throws and is only logged.
			if (errorCode == 0) {
				mListdata.clear();
				JSONArray dataArray = jo.getJSONArray("data");
				for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
					JSONObject object = dataArray.getJSONObject(i);
					mListdata.add(object);
				}
				mAdapter.refresh(mListdata);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_menu_btn:
			((MainActivity) context).mainOpenPane();
			break;

		default:
			break;
		}
	}

	/**
	 * Both stopRefresh and stopLoadMore are called, so whichever indicator is active gets reset,
	 * and the shown time is taken when the request finishes.
	 */
	void onLoad() {
		String time = DateUtil.getCurrentDate();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		getAllSportsData(50);
	}

	@Override
	public void onLoadMore() {
	}

}
