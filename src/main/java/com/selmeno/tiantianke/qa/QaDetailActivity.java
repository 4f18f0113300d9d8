/*
 * Shows a question and its replies, loaded for the id of the QaListItemBean passed as "qa_bean",
 * and opens QaAddActivity in reply mode with that id. doGetQaData sends the request, and
 * doGetQaDataSuccess parses each entry of "data" into mList, which the adapter displays. mCurId
 * records the id of the last parsed entry and decides whether mList is cleared before a response
 * is applied. Pull-to-refresh and load-more are disabled, and their listener callbacks are empty.
 */
package com.selmeno.tiantianke.qa;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.qa.adapter.QaDataAdapter;
import com.selmeno.tiantianke.qa.bean.QaListItemBean;
import com.teldara.activity.BaseActivity;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.utils.NetUtil;
import com.teldara.widget.MyToast;
import com.teldara.widget.YListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QaDetailActivity extends BaseActivity implements YListView.IYListViewListener {
	private YListView listYListView = null;
	private QaDataAdapter mAdapter = null;
	/**
	 * The adapter shares this list, so it is refreshed after entries are added.
	 */
	private List<QaListItemBean> mList = new ArrayList<QaListItemBean>();
	private Handler mHandler = null;

	private LinearLayout replyLinearLayout = null;
	private Button replyBtn = null;

	// 每页条显示多少数目
	private final int PAGE_SIZE = 10;
	// 问答详情的ID，实际也是回复列表的父id
	private String id = "0";
	// 当前已获取数据中最后一条的id
	private String mCurId = "0";

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.qa_detail);
	}

	@Override
	protected void findViews() {
		replyLinearLayout = (LinearLayout)findViewById(R.id.reply_ll);
		listYListView = (YListView) findViewById(R.id.qa_listview);
		replyBtn = (Button) findViewById(R.id.reply_btn);
		
		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						QaDetailActivity.this.finish();
					}
				});
		replyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QaDetailActivity.this,
						QaAddActivity.class);
				// A non-"0" id makes QaAddActivity open in reply mode with this question as the
				// parent.
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initView() {
		mHandler = new Handler();

		// 设置列表刷新监听
		listYListView.setXListViewListener(this);
		// 适配器
		mAdapter = new QaDataAdapter(mContext, mList);
		listYListView.setAdapter(mAdapter);
		listYListView.setPullLoadEnable(false);
		listYListView.setPullRefreshEnable(false);

		QaListItemBean b = (QaListItemBean) getIntent().getSerializableExtra(
				"qa_bean");
		// The "qa_bean" extra must be present; its id becomes the parent id for both loading and
		// replying.
		id = b.id;
		doGetQaData();
	}

	/**
	 * 获取问答数据
	 */
	private void doGetQaData() {
		// "0" means no usable id, so nothing is requested and the list stays empty.
		if (id.equals("0")) {
			MyToast.show(mContext, "数据异常");
		} else {
			if (!NetUtil.detectAvailable(mContext)) {
				MyToast.showAtCenter(mContext, "网络不可用");
			} else {
				AsyncHttpResponseHandler requestHandler = new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						doGetQaDataSuccess(content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				};
				AppRequestClient.getQaData(id, requestHandler);
			}
		}
	}

	/**
	 * 获取问答数据成功
	 * 
	 * @param result
	 */
	private void doGetQaDataSuccess(String result) {
		// mCurId is "0" only until an entry has been parsed, so the first response replaces the
		// list and later ones append to it.
		if (mCurId.equals("0")) {
			mList.clear();
		}

		try {
			JSONObject jo = new JSONObject(result);
			int errorcode = jo.getInt("error_code");
			String errormsg = jo.getString("error_msg");
			if (errorcode != 0) {
				// Code 10002 is handled apart from other errors: load-more is turned off, and its
				// message is shown only when nothing has been loaded.
				if (errorcode == 10002) {
					listYListView.setPullLoadEnable(false);
					if (mList.size() == 0) {
						MyToast.show(mContext, errormsg);
					}
					mAdapter.refresh(mList);
				} else {
					MyToast.show(mContext, "获取数据异常：" + errormsg);
				}
			} else {
				JSONArray arrayJo = jo.getJSONArray("data");
				for (int i = 0; arrayJo != null && i < arrayJo.length(); i++) {
					String each = arrayJo.getJSONObject(i).toString();
					QaListItemBean bean = new QaListItemBean();
					bean.parseFromJson(each);
					// Updated for each entry, so after the loop it holds the id of the last entry.
					mCurId = bean.id;
					mList.add(bean);
				}
				if (mList.size() > 0) {
					mAdapter.refresh(mList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty because initView turns off pull-to-refresh and load-more.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}
