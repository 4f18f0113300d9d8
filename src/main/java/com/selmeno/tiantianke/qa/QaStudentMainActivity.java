/*
 * Lists question-answering teachers for a student under a "my teachers" tab and an "all teachers"
 * tab, and opens a teacher's profile when a row is tapped. initView loads the my-teachers tab.
 * Each tab click resets the cursor and fetches that tab, and onLoadMore fetches the next page of
 * whichever tab is active. Both fetches pass their replies through doGetAllTeacherSuccess into
 * m_teacher_qa_list, which the adapter shares. A request sequence counter lets only the latest
 * request's reply reach the list, so a slow reply for a tab the user has left is dropped.
 */
package com.selmeno.tiantianke.qa;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.qa.adapter.TeacherQaInfoAdapter;
import com.selmeno.tiantianke.qa.bean.QaTeacherInfoBean;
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

public class QaStudentMainActivity extends BaseActivity implements YListView.IYListViewListener {

	private final int PAGE_SIZE = 10;
	private RelativeLayout qa_all_teacher_rl;
	private RelativeLayout qa_my_teacher_rl;
	private TextView left_btn_textview;
	private TextView right_btn_textview;
	private YListView qa_teacher_listview;
	
	/**
	 * 0 is the my-teachers tab and 1 the all-teachers tab; the success handler and onLoadMore both
	 * branch on it.
	 */
	private long user_choose = 0;
	/**
	 * Paging cursor for the all-teachers request: 0 means first page and clears the list;
	 * otherwise it holds the user_id of the last teacher received.
	 */
	private long teacher_cur_id = 0;
	private List<QaTeacherInfoBean> m_teacher_qa_list = new ArrayList<QaTeacherInfoBean>();
	private TeacherQaInfoAdapter m_teacher_qa_adapter;
	private Handler m_handler;
	/**
	 * Incremented for every request sent. Each handler captures its own value and applies its
	 * reply only if no later request has been sent since.
	 */
	private int m_request_seq = 0;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.qa_student_main);
	}

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		qa_all_teacher_rl = (RelativeLayout) findViewById(R.id.qa_all_teacher_rl);
		qa_my_teacher_rl = (RelativeLayout) findViewById(R.id.qa_my_teacher_rl);
		
		left_btn_textview = (TextView) findViewById(R.id.left_btn_textview);
		right_btn_textview = (TextView) findViewById(R.id.right_btn_textview);
		
		qa_teacher_listview = (YListView) findViewById(R.id.qa_teacher_listview);

		qa_my_teacher_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching back to my teachers resets the cursor; the my-teachers request sends
				// no cursor, so it asks for the whole list.
				if(user_choose != 0){
					user_choose = 0;
					left_btn_textview.setVisibility(View.VISIBLE);
					right_btn_textview.setVisibility(View.GONE);
					
					teacher_cur_id = 0;
					doGetMyTeacher(teacher_cur_id);
				}
			}
		});
		
		qa_all_teacher_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(user_choose != 1){
					user_choose = 1;
					left_btn_textview.setVisibility(View.GONE);
					right_btn_textview.setVisibility(View.VISIBLE);
					
					teacher_cur_id = 0;
					doGetAllTeacher(teacher_cur_id);
				}
			}
		});
		
	}

	@Override
	protected void initView() {
		m_handler = new Handler();
		
		user_choose = 0;
		left_btn_textview.setVisibility(View.VISIBLE);
		right_btn_textview.setVisibility(View.GONE);
		
		m_teacher_qa_adapter = new TeacherQaInfoAdapter(mContext, m_teacher_qa_list);
		qa_teacher_listview.setAdapter(m_teacher_qa_adapter);
 
		// 不支持上拉，下拉
		qa_teacher_listview.setPullLoadEnable(false);
		qa_teacher_listview.setPullRefreshEnable(false);
		
		qa_teacher_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one ahead of list indexes, so position 1 maps to the first
				// teacher.
				QaTeacherInfoBean bean = m_teacher_qa_list.get(position - 1);
				
				Intent intent = new Intent(QaStudentMainActivity.this, QaTeacherInfoActivity.class);
				intent.putExtra("teacher_info_bean", bean);
				// Flag 0 tells the profile screen the viewer is a student, which makes it show the
				// choose or ask button.
				intent.putExtra("is_teacher_flag", 0);
				startActivity(intent);
			}
		});
		
		// Repeats the tab reset so the first request starts on my teachers with a zero cursor.
		user_choose = 0;
		teacher_cur_id = 0;
		left_btn_textview.setVisibility(View.VISIBLE);
		right_btn_textview.setVisibility(View.GONE);
		
		doGetMyTeacher(teacher_cur_id);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// After a one-second delay the request for the active tab is sent with the current cursor.
		// The footer's loading state is stopped as soon as the request is sent.
		m_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(user_choose == 1){
					doGetAllTeacher(teacher_cur_id);

					String time = DateUtil.getCurrentDate();
					qa_teacher_listview.stopRefresh();
					qa_teacher_listview.stopLoadMore();
					qa_teacher_listview.setRefreshTime(time);
				}else{
					doGetMyTeacher(teacher_cur_id);

					String time = DateUtil.getCurrentDate();
					qa_teacher_listview.stopRefresh();
					qa_teacher_listview.stopLoadMore();
					qa_teacher_listview.setRefreshTime(time);
				}
			}
		}, 1000);
	}

	private void doGetAllTeacher(long cur_id){
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, mContext.getString(R.string.network_offline));
		} else {
			// Pre-increment gives each request a distinct value. If the previous request took 3,
			// this one captures 4, and a reply to request 3 that arrives later is ignored.
			final int seq = ++m_request_seq;
			AsyncHttpResponseHandler requestHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					if (seq == m_request_seq) {
						doGetAllTeacherSuccess(content);
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			};

			// The cursor sent is the teacher_cur_id field, read at the moment the request is sent.
			AppRequestClient.getAllQaTeacher(String.valueOf(teacher_cur_id), String.valueOf(PAGE_SIZE), requestHandler);
		}

	}
	
	private void doGetAllTeacherSuccess(String result) {
		// A first-page reply clears the list and redraws it empty at once, before parsing.
		if(teacher_cur_id == 0){
			m_teacher_qa_list.clear();
			m_teacher_qa_adapter.refresh(m_teacher_qa_list);
		}
		
		try {
			JSONObject jo = new JSONObject(result);
			String errormsg = "";
 
			int errorcode = jo.getInt("error_code");
			errormsg = jo.getString("error_msg");

			if (errorcode != 0) {
				// 10002 only turns load-more off; any other error code shows the server message.
				if (errorcode == 10002) {
					qa_teacher_listview.setPullLoadEnable(false);
				} else {
					MyToast.show(mContext, "获取数据异常：" + errormsg);
				}
			} else {

				// Only the all-teachers tab honours has_next; on the my-teachers tab load-more is
				// always turned off.
				if(user_choose == 1){
					String hasNext = jo.getString("has_next");
					if(hasNext.equals("1")){
						qa_teacher_listview.setPullLoadEnable(true);
					}else{
						qa_teacher_listview.setPullLoadEnable(false);
					}
				}else{
					qa_teacher_listview.setPullLoadEnable(false);
				}

				JSONArray arrayJo = jo.getJSONArray("data");

				for (int i = 0; (arrayJo != null && i < arrayJo.length()); i++) {

					String each = arrayJo.getJSONObject(i).toString();
					
					QaTeacherInfoBean bean = new QaTeacherInfoBean();
					bean.parseFromJson(each);
					
					// The last teacher's user_id, parsed as a number, becomes the cursor for the
					// next all-teachers page.
					teacher_cur_id = Integer.parseInt(bean.user_id);
 
					m_teacher_qa_list.add(bean);
				}
				
				m_teacher_qa_adapter.refresh(m_teacher_qa_list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	
	private void doGetMyTeacher(long cur_id){
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, mContext.getString(R.string.network_offline));
		} else {
			// Uses the same sequencing as doGetAllTeacher, so switching tabs discards the older
			// tab's pending reply.
			final int seq = ++m_request_seq;
			AsyncHttpResponseHandler requestHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					if (seq == m_request_seq) {
						// The my-teachers reply goes through the all-teachers success handler,
						// which checks user_choose to decide paging.
						doGetAllTeacherSuccess(content);
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			};

			// This request carries no cursor or page size.
			AppRequestClient.getMyQaTeacher(requestHandler);
		}

	}
	
}
