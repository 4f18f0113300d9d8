/*
 * Lets a teacher pick the sports they answer questions on and submit that choice. initView
 * requests every sports type, and doGetSuccess fills m_list with each type's id, name and
 * choose_flag as the server reports them, so rows come back already selected or not. Tapping a row
 * flips its choose_flag between 1 and 0. The finish button joins the ids of rows flagged 1 and, if
 * at least one is chosen, doPublish sends them through AppRequestClient.setGoodAtField and closes
 * the screen on success.
 */
package com.selmeno.tiantianke.qa;

import android.os.Handler;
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

/**
 * 教练申请答疑
 * 
 */
public class QaTeacherPublicActivity extends BaseActivity {

	private ListView m_listview;

	private Handler mHandler;

	private SportsTypeSelectAdapter m_adapter;

	// 数据列表
	private List<SportsTypeBean> m_list = new ArrayList<SportsTypeBean>();

	// 发表提交的数据
	private String sports_type_ids = "";

	@Override
	protected void setContentView() {
		setContentView(R.layout.qa_teacher_publish);
	}

	@Override
	protected void findViews() {
		(findViewById(R.id.back_btn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						QaTeacherPublicActivity.this.finish();
					}
				});

		// 发布按钮
		(findViewById(R.id.finish_btn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Reset first so repeated taps don't append to the previous selection. Ids
						// are joined with "|" in list order: with ids 3 and 7 chosen, the value is
						// "3|7".
						sports_type_ids = "";
						for (int i = 0; i < m_list.size(); i++) {
							if (m_list.get(i).getChooseFlag() == 1) {
								if (sports_type_ids.length() == 0) {
									sports_type_ids += String.valueOf(m_list
											.get(i).getId());
								} else {
									sports_type_ids += "|"
											+ String.valueOf(m_list.get(i)
													.getId());
								}
							}
						}

						// With nothing chosen, no request is sent and the screen stays open.
						if (sports_type_ids.length() <= 0) {
							MyToast.show(mContext, "必须选择一项运动");
						} else {
							doPublish();
						}
					}
				});

		m_listview = (ListView) findViewById(R.id.qa_listview);
	}

	@Override
	protected void initView() {
		mHandler = new Handler();

		m_adapter = new SportsTypeSelectAdapter(mContext, m_list);
		m_listview.setAdapter(m_adapter);
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes m_list directly with no header offset, unlike the YListView
				// lists on the teacher main screen. Any flag other than 1 becomes 1.
				if (m_list.get(position).getChooseFlag() == 1) {
					m_list.get(position).setChooseFlag(0);
				} else {
					m_list.get(position).setChooseFlag(1);
				}

				m_adapter.refresh(m_list);
			}
		});

		// 要求获取所有服务项目信息
		getAllSportsType();
	}

	/**
	 * 要求获取所有服务项目信息
	 */
	private void getAllSportsType() {
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, mContext.getString(R.string.network_offline));
		} else {
			AsyncHttpResponseHandler requestHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);

					doGetSuccess(content);
				}

				// 请求结束时回调,回调方法onFinish()在主线程中执行
				public void onFinish() {
					super.onFinish();
				}
			};

			// 从服务器获取所有运动类型
			AppRequestClient.getAllSportsType(requestHandler);
		}
	}

	/**
	 * 获取所有服务项目成功
	 * 
	 * @param result
	 */
	private void doGetSuccess(String result) {
		// The list is emptied before parsing; the adapter is refreshed only after every row parses
		// under error code 0.
		m_list.clear();
		
		try {
			JSONObject jo = new JSONObject(result);
			int errorcode = jo.getInt("error_code");
			if (errorcode == 0) {
				
				// 解析数据
				JSONArray arrayJo = jo.getJSONArray("data");
				for (int i = 0; arrayJo != null && i < arrayJo.length(); i++) {
					JSONObject eachJo = arrayJo.getJSONObject(i);
					SportsTypeBean bean = new SportsTypeBean();
					// id and choose_flag are read with getInt, so a row missing either field, or
					// one that is not numeric, throws and stops the loop before the refresh.
					bean.setId(eachJo.getInt("id"));
					bean.setName(eachJo.getString("name"));
					bean.setChooseFlag(eachJo.getInt("choose_flag"));

					// 添加对象
					m_list.add(bean);
				}

				// 更新数据
				m_adapter.refresh(m_list);
			} else {
				MyToast.show(mContext, "获取体育信息异常");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 申请
	 */
	private void doPublish() {
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, mContext.getString(R.string.network_offline));
		} else {
			AsyncHttpResponseHandler requestHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);

					try {
						JSONObject jo = new JSONObject(content);
						int errorcode = jo.getInt("error_code");
						String errormsg = jo.getString("error_msg");
						// Only error code 0 closes the screen. Otherwise it stays open with the
						// selection kept, so the user can tap finish again.
						if (errorcode == 0) {
							MyToast.show(mContext, "操作成功");
							QaTeacherPublicActivity.this.finish();
						} else {
							MyToast.show(mContext, "操作异常:" + errormsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// 请求结束时回调,回调方法onFinish()在主线程中执行
				public void onFinish() {
					super.onFinish();
				}
			};

			// 提交擅长的运动项目
			AppRequestClient.setGoodAtField(sports_type_ids, requestHandler);
		}
	}
}
