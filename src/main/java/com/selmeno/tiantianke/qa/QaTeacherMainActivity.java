/*
 * Shows a teacher two switchable lists: per-sport question statistics for the teacher's own Q&A,
 * and a paged list of all teachers. The field user_choose records the visible tab (0 for own
 * stats, 1 for teachers). Tapping the other tab header swaps list visibility and label, then
 * requests that tab's data again. Each request goes through AppRequestClient with a handler whose
 * onSuccess passes the raw JSON to a parse method; that method fills the list shared with the
 * adapter and refreshes it. Teacher paging keys on teacher_cur_id, which a tab switch resets to 0
 * so the parser clears the list before adding, while pull-up load more continues from the last
 * parsed id.
 */
package com.selmeno.tiantianke.qa;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.qa.adapter.TeacherMyQaAdapter;
import com.selmeno.tiantianke.qa.adapter.TeacherQaInfoAdapter;
import com.selmeno.tiantianke.qa.bean.QaTeacherInfoBean;
import com.selmeno.tiantianke.qa.bean.QaTeacherStatBean;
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

/**
 * qa主界面，分为我的问吧和教练列表
 * 
 */
public class QaTeacherMainActivity extends BaseActivity implements YListView.IYListViewListener {

	private RelativeLayout qa_my_rl, qa_all_teacher_rl;
	private TextView left_btn_textview, right_btn_textview;
	private YListView qa_listview, qa_teacher_listview;
	private ImageView create_qa_imageview;

	/**
	 * Created in initView before the lists get their listener; onLoadMore posts its delayed
	 * request on it, so it must exist before load more can fire.
	 */
	private Handler m_handler;

	// ListView对应的适配器
	private TeacherMyQaAdapter m_my_qa_adapter;
	/**
	 * The adapters are built on these same list objects, so the parsers mutate them in place and
	 * call refresh rather than replacing them.
	 */
	private TeacherQaInfoAdapter m_teacher_qa_adapter;
	// 将需要用来加载的数据放到一个List集合对象里面 等待ListView的加载
	private List<QaTeacherStatBean> m_my_qa_list;
	private List<QaTeacherInfoBean> m_teacher_qa_list;

	// 每页显示的条数
	private final int PAGE_SIZE = 10;

	// 控制左右页面的切换
	private long user_choose;

	// 已加载的最后一个教练的id，用于分页
	private long teacher_cur_id;

	// 构造函数
	public QaTeacherMainActivity() {
		// The lists are created here, before initView hands them to the adapters; the parsers
		// later clear and refill these same instances.
		user_choose = 0;
		teacher_cur_id = 0;
		m_my_qa_list = new ArrayList<QaTeacherStatBean>();
		m_teacher_qa_list = new ArrayList<QaTeacherInfoBean>();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.qa_teacher_main);
	}

	@Override
	protected void findViews() {

		// 返回按钮
		(findViewById(R.id.back_btn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						QaTeacherMainActivity.this.finish();
					}
				});

		create_qa_imageview = (ImageView) findViewById(R.id.create_qa_imageview);

		// 两个切换的li
		qa_my_rl = (RelativeLayout) findViewById(R.id.qa_my_rl);
		qa_all_teacher_rl = (RelativeLayout) findViewById(R.id.qa_all_teacher_rl);

		left_btn_textview = (TextView) findViewById(R.id.left_btn_textview);
		right_btn_textview = (TextView) findViewById(R.id.right_btn_textview);

		// ListView控件
		qa_listview = (YListView) findViewById(R.id.qa_listview);
		qa_teacher_listview = (YListView) findViewById(R.id.qa_teacher_listview);

		// 事件
		create_qa_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(QaTeacherMainActivity.this,
						QaTeacherPublicActivity.class);
				QaTeacherMainActivity.this.startActivity(intent);
			}
		});
		qa_my_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View View) {
				// Does nothing when the own-stats tab is already shown, so repeated taps send no
				// request; an actual switch always reloads the whole list.
				if (user_choose != 0) {
					qa_listview.setVisibility(View.VISIBLE);
					qa_teacher_listview.setVisibility(View.GONE);
					user_choose = 0;
					left_btn_textview.setVisibility(View.VISIBLE);
					right_btn_textview.setVisibility(View.GONE);
					
					//获取我的问吧
					doGetMyQa();
				}
			}
		});
		qa_all_teacher_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View View) {
				if (user_choose != 1) {
					qa_listview.setVisibility(View.GONE);
					qa_teacher_listview.setVisibility(View.VISIBLE);
					user_choose = 1;
					left_btn_textview.setVisibility(View.GONE);
					right_btn_textview.setVisibility(View.VISIBLE);
					// Resetting to 0 makes doGetAllTeacherSuccess clear the old rows and start
					// again from the first page.
					teacher_cur_id = 0;
					
					// 从服务器获取所有教练
					doGetAllTeacher(teacher_cur_id);
				}
			}
		});
	}

	@Override
	protected void initView() {
		// 创建Handler用来更新界面
		m_handler = new Handler();
		
		user_choose = 0;
		left_btn_textview.setVisibility(View.VISIBLE);
		right_btn_textview.setVisibility(View.GONE);

		/* *************************** 用来装载我的问吧的ListView列表 ******************************** */
		qa_listview.setXListViewListener(this);
		// Both lists report to this activity. onLoadMore always loads teachers, and only the
		// teacher list enables pull-up, so the own-stats list never triggers it.
		qa_teacher_listview.setXListViewListener(this);

		// 创建ListView对应的适配器对象，并将数据添加到适配器
		m_my_qa_adapter = new TeacherMyQaAdapter(mContext, m_my_qa_list);
		// 把适配器中装载好的加载添加到对应的ListView列表里面
		qa_listview.setAdapter(m_my_qa_adapter);
		// 设置开启（true）/禁止（false）上拉加载更多功能
		qa_listview.setPullLoadEnable(false);
		// 设置开启（true）/禁止（false）下拉刷新
		qa_listview.setPullRefreshEnable(false);
		// 设置是否显示
		qa_listview.setVisibility(View.VISIBLE);
		// 给ListView设置监听器，position包含头部，因此减1
		qa_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Integer.parseInt throws NumberFormatException if the row's sports type string is
				// not a whole number.
				QaTeacherStatBean bean = m_my_qa_list.get(position - 1);
				Intent intent = new Intent(QaTeacherMainActivity.this,
						QaListActivity.class);
				intent.putExtra("sports_type",
						Integer.parseInt(bean.getSportsType()));
				intent.putExtra("sports_name", bean.getSportsName());
				QaTeacherMainActivity.this.startActivity(intent);
			}
		});

		/* *************************** 用来装载教练列表的ListView列表 ******************************** */
		m_teacher_qa_adapter = new TeacherQaInfoAdapter(mContext,
				m_teacher_qa_list);
		qa_teacher_listview.setAdapter(m_teacher_qa_adapter);
		qa_teacher_listview.setPullLoadEnable(true);
		qa_teacher_listview.setPullRefreshEnable(false);
		qa_teacher_listview.setVisibility(View.GONE);
		// 给ListView设置监听器，position包含头部，因此减1
		qa_teacher_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				QaTeacherInfoBean bean = m_teacher_qa_list.get(position - 1);
				Intent intent = new Intent(QaTeacherMainActivity.this,
						QaTeacherInfoActivity.class);
				// The whole bean goes into the intent as an extra, so QaTeacherInfoBean has to be
				// Serializable or Parcelable for this putExtra overload to compile.
				intent.putExtra("teacher_info_bean", bean);
				intent.putExtra("is_teacher_flag", 1);
				QaTeacherMainActivity.this.startActivity(intent);
			}
		});

		// 如上设置好了界面和ListView，初始状态设为我的问吧
		user_choose = 0;
		left_btn_textview.setVisibility(View.VISIBLE);
		right_btn_textview.setVisibility(View.GONE);

		// 从服务器获取我的问吧
		doGetMyQa();
	}
	
	/**
	 * 下拉刷新方法
	 */
	@Override
	public void onRefresh() {
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// After a one-second delay the next page request is sent and the load-more footer is
		// stopped at once, without waiting for the response; the new rows appear later, when
		// doGetAllTeacherSuccess runs.
		m_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 从服务器获取更多教练
				doGetAllTeacher(teacher_cur_id);
				
				String time = DateUtil.getCurrentDate();
				
				// 设置刷新完成
				qa_teacher_listview.stopRefresh();
				qa_teacher_listview.stopLoadMore();
				qa_teacher_listview.setRefreshTime(time);
			}
		}, 1000);
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 获取所有教练
	 * @param cur_id 已加载的最后一个教练的id
	 */
	private void doGetAllTeacher(final long cur_id) {
		// When offline only a toast is shown and no request is made, so the list keeps its current
		// rows.
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, mContext.getString(R.string.network_offline));
		} else {
			AsyncHttpResponseHandler requestHandler = new AsyncHttpResponseHandler() {

				// 当请求有返回结果时回调,回调方法onSuccess(String content)在主线程中执行，字符content为返回结果内容
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);

					doGetAllTeacherSuccess(content);
				}

				// 请求结束时回调,回调方法onFinish()在主线程中执行
				public void onFinish() {
					super.onFinish();
				}
			};

			// The cursor sent is the field teacher_cur_id: 0 for the first page, otherwise the
			// user_id of the last teacher parsed. PAGE_SIZE asks for 10 rows.
			AppRequestClient.getAllQaTeacher(
					String.valueOf(teacher_cur_id), String.valueOf(PAGE_SIZE),
					requestHandler);
		}
	}
	
	/**
	 * 获取所有教练信息成功
	 * @param result
	 */
	private void doGetAllTeacherSuccess(String result) {
		// Clearing only on the first page lets later pages append. Because the clear comes before
		// parsing, a failed first page leaves the list empty.
		if (teacher_cur_id == 0) { // 开始获取
			m_teacher_qa_list.clear();
		}

		try {
			JSONObject jo = new JSONObject(result);
			int errorcode = jo.getInt("error_code");
			String errormsg = jo.getString("error_msg");

			if (errorcode != 0) {
				// Error 10002 is treated as no more data, so load more is switched off quietly;
				// any other nonzero code shows the server's message.
				if (errorcode == 10002) {
					// 暂无数据
					qa_teacher_listview.setPullLoadEnable(false);
				} else {
					MyToast.show(mContext, "获取数据异常：" + errormsg);
				}
			} else {
				// 是否还有下一页数据
				if (jo.getString("has_next").equals("0")) {
					// 暂无数据
					qa_teacher_listview.setPullLoadEnable(false);
				} else {
					qa_teacher_listview.setPullLoadEnable(true);
				}
				
				// 解析并保存数据
				JSONArray arrayJo = jo.getJSONArray("data");
				// error_code, error_msg, has_next and data are all required. A missing one throws
				// JSONException, which is only logged.
				for (int i = 0; arrayJo != null && i < arrayJo.length(); i++) {
					String each = arrayJo.getJSONObject(i).toString();
					QaTeacherInfoBean bean = new QaTeacherInfoBean();
					bean.parseFromJson(each);

					// 保存当前id
					teacher_cur_id = Integer.parseInt(bean.user_id);

					// 添加对象
					m_teacher_qa_list.add(bean);
				}
				
				//更新数据
				m_teacher_qa_adapter.refresh(m_teacher_qa_list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the try block as well, so the adapter reflects the list even when the error
		// branch or a JSONException skipped the inner refresh.
		m_teacher_qa_adapter.refresh(m_teacher_qa_list);
	}
	
	/**
	 * 获取教练的问吧列表
	 */
	private void doGetMyQa() {
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, mContext.getString(R.string.network_offline));
		} else {
			AsyncHttpResponseHandler requestHandler = new AsyncHttpResponseHandler() {

				// 当请求有返回结果时回调,回调方法onSuccess(String content)在主线程中执行，字符content为返回结果内容
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);

					doGetMyQaSuccess(content);
				}

				// 请求结束时回调,回调方法onFinish()在主线程中执行
				public void onFinish() {
					super.onFinish();
				}
			};

			// No paging arguments are sent; the whole own-stats list comes back in one response.
			AppRequestClient.getMyQaForTeacher(requestHandler);
		}
	}
	
	/**
	 * 获取教练的问吧列表成功
	 * 
	 * @param result
	 */
	private void doGetMyQaSuccess(String result) {
		// The list is emptied before parsing. The adapter is refreshed afterwards in every
		// case, so the screen never shows rows the list no longer holds.
		m_my_qa_list.clear();
		try {
			JSONObject jo = new JSONObject(result);
			int errorcode = jo.getInt("error_code");
			String errormsg = jo.getString("error_msg");

			// On a nonzero code the list stays empty from the clear above, and the server's
			// message is shown.
			if (errorcode != 0) {
				MyToast.show(mContext, "获取数据异常：" + errormsg);
			} else {

				// 解析并保存数据
				JSONArray arrayJo = jo.getJSONArray("data");
				for (int i = 0; arrayJo != null && i < arrayJo.length(); i++) {
					JSONObject eachJo = arrayJo.getJSONObject(i);

					QaTeacherStatBean bean = new QaTeacherStatBean();
					// Each of these six fields is read with getString, so a row missing any of
					// them throws and stops parsing. Rows added before it stay in the list and are
					// shown by the refresh after the catch.
					bean.setSportsType(eachJo.getString("sports_type"));
					bean.setSportsName(eachJo.getString("sports_name"));
					bean.setQuestionNum(eachJo.getString("question_num"));
					bean.setFinishNum(eachJo.getString("finish_num"));
					bean.setUnreadNum(eachJo.getString("unread_num"));
					bean.setQuestionUserNum(eachJo
							.getString("question_user_num"));

					// 添加对象
					m_my_qa_list.add(bean);
				}

				//更新数据
				m_my_qa_adapter.refresh(m_my_qa_list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		m_my_qa_adapter.refresh(m_my_qa_list);
	}
}
