/*
 * Lets the user choose one group and publish a post that was prepared earlier and passed in as a
 * serialized DynamicRequestBean. setContentView takes the bean from the Intent, and initView wires
 * the single-choice list and starts loading groups. parseJson then fills the list and preselects a
 * friends-circle row, and each tap copies the chosen group's id and type into the bean. The send
 * button publishes the bean's fields and closes the screen only when the server reports success.
 */
package com.selmeno.tiantianke.dynamic.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.contacts.bean.GroupBean;
import com.selmeno.tiantianke.dynamic.adapter.SelectGroupAdapter;
import com.selmeno.tiantianke.dynamic.bean.DynamicRequestBean;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicShareActivity extends BaseActivity{

	private ListView m_list_view;
	private List<GroupBean> m_list_data = new ArrayList<GroupBean>();
	private SelectGroupAdapter m_adapter;
	/**
	 * This default instance is replaced in setContentView by the "dynamic_request_bean" extra,
	 * which the later steps read and write.
	 */
	private DynamicRequestBean m_bean = new DynamicRequestBean();

	
	@Override
	protected void setContentView() {
		m_bean = (DynamicRequestBean)getIntent().getSerializableExtra("dynamic_request_bean");
		setContentView(R.layout.dynamic_share);
	}
	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.send_btn).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Sending is refused only when both the text and the resource data are empty;
				// either one alone is enough. Both getters must return non-null strings.
				if (m_bean.getContent().length() <= 0 
						&& m_bean.getResourceData().length() <= 0) {
					MyToast.show(mContext, "内容异常，分享失败");
					return;
				}
				doPublishDynamic(); 
			}
		});
		m_list_view = (ListView) findViewById(R.id.data_listview);
	}
	@Override
	protected void initView() {
		m_adapter = new SelectGroupAdapter(mContext,m_list_data);
		m_list_view.setAdapter(m_adapter);
		m_list_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every other row is cleared, so exactly one group is marked selected after any
				// tap.
				for (int i = 0; i < m_list_data.size(); i++) {
					if(i == position){
						m_list_data.get(i).setSelected(true);
					}else{
						m_list_data.get(i).setSelected(false);
					}
				}
				GroupBean gb = new GroupBean();
				gb = m_list_data.get(position);
				// A tap copies the tapped group's id and type into the bean. The preselected first
				// row is copied when the list loads.
				m_bean.setGid(gb.getId());
				m_bean.setType(gb.getType());
				SSLog.d("m_bean gid = "+m_bean.getGid());
				SSLog.d("m_bean type = "+m_bean.getType());
				m_adapter.refresh(m_list_data);
			}
		});//单选列表的监听事件
		getGroup();
	}
	
	private void getGroup(){
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				SSLog.d("getGroup:" + content);
				parseJson(content);
			};

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if (isLoginSuc) {
					// After login, the group list is requested again with a fresh handler and
					// dialog.
					getGroup();
				}
			}

			@Override
			public void onFinish() {
				pg.dismiss();
				super.onFinish();
			}
		};
		pg.show();
		AppRequestClient.getContacts(responseHandler);
	}
	private void parseJson(String json) {
		// The list is emptied before parsing, so a repeated load after login replaces the rows
		// instead of appending to them.
		m_list_data.clear();
		try {
			JSONObject jo = new JSONObject(json);
			int errorcode = jo.getInt("error_code");
			if (errorcode == 0) {
				// Each group needs an integer id, an integer type and a string name. A missing key
				// stops the parse at that entry and lands in the catch below.
				JSONArray arrayJo = jo.getJSONArray("groups");
				for (int i = 0; arrayJo != null && i < arrayJo.length(); i++) {
					JSONObject eachJo = arrayJo.getJSONObject(i);
					GroupBean bean = new GroupBean();
					bean.setId(eachJo.getInt("id"));
					bean.setName(eachJo.getString("name"));
					bean.setType(eachJo.getInt("type"));
					m_list_data.add(bean);
				}
				// The friends circle, with id 0 and type 0, is always inserted at index 0 and
				// shown as selected. The bean takes its gid and type so the post goes to the row
				// shown as selected.
				GroupBean bean = new GroupBean();
				bean.setId(0);
				bean.setName("好友运动圈");
				bean.setType(0);
				bean.setSelected(true);
				m_list_data.add(0,bean);
				m_bean.setGid(bean.getId());
				m_bean.setType(bean.getType());
				m_adapter.refresh(m_list_data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 发布运动圈
	 */
	private void doPublishDynamic() {
		// A plain handler is used here, so unlike the group load there is no login-driven resend
		// for publishing.
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				DynamicShareActivity.this.doPublishDynamicSuc(content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pg.dismiss();
			}
		};
		pg.setTitle(getString(R.string.wait));
		pg.setMessage(getString(R.string.publishing));
		pg.show();
		// type, gid and permission are sent as decimal strings. If the user never tapped a row,
		// gid and type are both 0, taken from the preselected friends circle.
		AppRequestClient.publishDynamic(String.valueOf(m_bean.getType()),String.valueOf(m_bean.getGid()),
				m_bean.getContent(), m_bean.getResourceData(), m_bean.getAtIds(), String.valueOf(m_bean.getPermission()), responseHandler);
	}
	/**
	 * 发布运动圈 成功
	 * 
	 * @param result
	 *            服务器返回的结果
	 */
	private void doPublishDynamicSuc(String result) {

		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			// Both values go through toString, so an error_code of 0 sent as a number or as the
			// string "0" compares equal to "0" either way.
			String errorCode = jsonObject.get("error_code").toString();
			String errorMsg = jsonObject.get("error_msg").toString();
			// 服务器返回失败
			if (!errorCode.equals("0")) {
				MyToast.show(mContext, errorMsg);
			} else {
				MyToast.show(mContext, "分享成功");
				// Only success closes the screen. On failure the server message is shown, and the
				// user can pick a group and send again.
				this.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
