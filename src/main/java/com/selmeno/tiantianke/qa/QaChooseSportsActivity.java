/*
 * Lets the user pick exactly one sports item from those fetched for the "teacher_uid" extra, and
 * returns it to the caller. initView wires the list and then requests the data; doGetSuccess
 * refills m_list, which the adapter shares. mPosition tracks the single chosen row. The finish
 * button returns "sports_type" (the id as a string) and "sports_name" with RESULT_OK.
 */
package com.selmeno.tiantianke.qa;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.qa.adapter.SportsTypeSelectAdapter;
import com.selmeno.tiantianke.qa.bean.SportsTypeBean;
import com.teldara.activity.BaseActivity;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.utils.NetUtil;
import com.teldara.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QaChooseSportsActivity extends BaseActivity {
	private SportsTypeSelectAdapter m_adapter = null;
	private ListView m_listview = null;
	/**
	 * -1 means nothing has been chosen yet, and the finish button refuses to return in that state.
	 */
	private int mPosition = -1;
	/**
	 * This list is shared with the adapter, so each change is followed by m_adapter.refresh.
	 */
	private List<SportsTypeBean> m_list = new ArrayList<SportsTypeBean>();

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.qa_choose_sports);
	}

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						QaChooseSportsActivity.this.finish();
					}
				});
		findViewById(R.id.finish_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mPosition == -1) {
							MyToast.show(mContext, "必须选择一项运动");
						} else {
							Intent intent = new Intent();
							// The id is sent as a String because QaAddActivity reads it with
							// getStringExtra and compares it with "0".
							intent.putExtra("sports_type", String
									.valueOf(m_list.get(mPosition).getId()));
							intent.putExtra("sports_name", m_list
									.get(mPosition).getName());
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});
		m_listview = (ListView) findViewById(R.id.qa_listview);
	}

	@Override
	protected void initView() {
		m_adapter = new SportsTypeSelectAdapter(mContext, m_list);
		m_listview.setAdapter(m_adapter);
		m_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping the chosen row again does nothing. Switching clears the old flag
						// first, so at most one row has flag 1: with row 2 chosen, tapping row 5
						// sets row 2 to 0 and row 5 to 1.
						if (mPosition != position) {
							if (mPosition != -1) {
								m_list.get(mPosition).setChooseFlag(0);
							}
							mPosition = position;
							m_list.get(mPosition).setChooseFlag(1);
							m_adapter.refresh(m_list);
						}
					}
				});

		Intent intent = getIntent();
		String teacher_uid = intent.getStringExtra("teacher_uid");
		getSportsTypeByTeacher(teacher_uid);
	}

	/**
	 * 获取老师教授的训练种类
	 * 
	 * @param teacher_uid
	 */
	private void getSportsTypeByTeacher(String teacher_uid) {
		if (!NetUtil.detectAvailable(mContext)) {
			// When offline, only a toast is shown and the list stays empty, so finish cannot
			// return a choice.
			MyToast.showAtCenter(mContext, getString(R.string.network_offline));
		} else {
			AsyncHttpResponseHandler requestHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					doGetSuccess(content);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			};
			AppRequestClient.getSportsTypeByTeacher(teacher_uid,
					requestHandler);
		}
	}

	/**
	 * 获取老师教授的训练种类成功
	 * 
	 * @param result
	 */
	private void doGetSuccess(String result) {
		// The list is cleared before parsing, but the adapter is refreshed only on success, so an
		// error response does not redraw the list.
		m_list.clear();
		try {
			JSONObject jo = new JSONObject(result);
			int errorcode = jo.getInt("error_code");
			if (errorcode == 0) {
				JSONArray arrayJo = jo.getJSONArray("data");
				// The null check lets the loop end cleanly if no array is present.
				for (int i = 0; arrayJo != null && i < arrayJo.length(); i++) {
					JSONObject eachJo = arrayJo.getJSONObject(i);
					SportsTypeBean bean = new SportsTypeBean();
					bean.setId(eachJo.getInt("id"));
					bean.setName(eachJo.getString("name"));
					bean.setChooseFlag(0);
					m_list.add(bean);
				}
				m_adapter.refresh(m_list);
			} else {
				MyToast.show(mContext, "获取体育信息异常");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
