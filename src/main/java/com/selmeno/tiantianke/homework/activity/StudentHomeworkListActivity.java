/*
 * Shows a student's sports homework as a paged list with pull-to-refresh and pull-up load-more.
 * initView binds the list view to an adapter over mListData and requests the first page with
 * cursor 0. A refresh resets mLastcuid to 0 and requests again, while load-more passes the id of
 * the last item already parsed. Each reply goes to parseResult, which clears the shared list only
 * when mLastcuid is 0, appends the parsed HomeWorkBean objects, turns load-more on or off from
 * has_next and refreshes the adapter. onLoad stops the list's spinners after each reply.
 */
package com.selmeno.tiantianke.homework.activity;

import android.os.Handler;
import android.view.View;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.homework.adapter.StudentHomeWorkAdapter;
import com.selmeno.tiantianke.homework.bean.CompleteDataBean;
import com.selmeno.tiantianke.homework.bean.HomeWorkBean;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.DateUtil;
import com.teldara.widget.YListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生体育作业列表页
 */
public class StudentHomeworkListActivity extends BaseActivity implements
		YListView.IYListViewListener

{
	/**
	 * Page size sent with every request; the server's has_next flag, not this count, decides
	 * whether load-more stays enabled.
	 */
	private final int PAGE_SIZE = 10;
	private StudentHomeWorkAdapter mAdapter;
	private YListView mListView;
	/**
	 * Paging cursor shared by onRefresh, onLoadMore and parseResult: the id of the last item on
	 * the most recently parsed page, and 0 means the next reply replaces the list instead of
	 * appending to it.
	 */
	private long mLastcuid = 0;
	/**
	 * Backing list handed to the adapter at construction and changed in place by parseResult.
	 */
	private List<HomeWorkBean> mListData = new ArrayList<HomeWorkBean>();

	@Override
	protected void setContentView() {
		setContentView(R.layout.student_homework_list);
	}

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	@Override
	protected void initView() {
		mListView = (YListView) findViewById(R.id.listview);
		mListView.setXListViewListener(this);

		mAdapter = new StudentHomeWorkAdapter(this, mListData);
		mListView.setAdapter(mAdapter);

		// First page: the cursor is 0 and mLastcuid is still 0, so the reply replaces the list.
		loadHomeWorkData(0);
	}

	/**
	 * Requests one page after cursor uid (0 for the first page); after a successful login the
	 * handler repeats the request with the same cursor.
	 */
	private void loadHomeWorkData(final long uid) {
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				SSLog.d("content:" + content);
				// Queues onLoad on the current thread's Looper instead of running it now; onFinish
				// also calls onLoad directly.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						onLoad();
					}
				});
				parseResult(content);
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if (isLoginSuc) {
					loadHomeWorkData(uid);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				onLoad();
			}
		};

		AppRequestClient.getSportsTask(uid,PAGE_SIZE,responseHandler);
		
	}

	/**
	 * Any missing key or wrong type throws JSONException, which is only logged; items added before
	 * the throw stay in the list but the adapter is not refreshed.
	 */
	private void parseResult(String content) {
		JSONObject jo;
		try {
			jo = new JSONObject(content);

			int errorCode = jo.getInt("error_code");
			if (errorCode != 0) {
				// A non-zero error_code only shows a toast; the list and the load-more state stay
				// as they were.
				CommonUtils.showToast("返回体育作业数据错误", 0);
			} else {
				// A first-page response (cursor 0) replaces the whole list; a load-more appends.
				if (mLastcuid == 0) {
					mListData.clear();// 清除老数据
				}
				//解析作业数据
				JSONArray dataArray = jo.getJSONArray("data");
				// has_next 0 disables pull-up load-more; any other value enables it.
				if(jo.getInt("has_next") == 0){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);
				}
				
				
				if(dataArray != null)
				{
					for(int i=0;i<dataArray.length();i++)
					{
						
						
						JSONObject dataJo = dataArray.getJSONObject(i);
						HomeWorkBean bean = new HomeWorkBean();
						bean.setWorkId(dataJo.getLong("id"));
						bean.setContent(dataJo.getString("content"));
						bean.setBegintime(dataJo.getLong("begin_time"));
						bean.setEndtime(dataJo.getLong("end_time"));
						bean.setClassIds(dataJo.getString("class_ids"));
						bean.setClassNames(dataJo.getString("class_names"));
						bean.setCompleteFlag(dataJo.getInt("complete_flag"));
						bean.setCtime(dataJo.getLong("ctime"));
						bean.setOwnerId(dataJo.getLong("owner"));
						
						// Only the last element's id becomes the cursor, e.g. a page whose last
						// item has id 29 sets mLastcuid to 29 for the next load-more; an empty
						// array leaves it unchanged.
						if(i == dataArray.length() - 1)
						{
							mLastcuid = bean.getWorkId();
						}
						
						JSONArray resourceArray = dataJo.getJSONArray("resource");
						List<String> resourceList = new ArrayList<String>();
						for(int j=0;resourceArray != null && j<resourceArray.length();j++)
						{
							String resource = resourceArray.getString(j);
							resourceList.add(resource);
						}
						bean.setResourceJson(resourceList);
						
						JSONArray completeArray = dataJo.getJSONArray("complete_data");
						
						// Each complete_data entry replaces completeBean, so the homework keeps
						// only the last entry, or null when the array is empty.
						CompleteDataBean completeBean = null;
						for(int j=0;completeArray !=null && j<completeArray.length();j++)
						{
							JSONObject comJo = completeArray.getJSONObject(j);
							completeBean = new CompleteDataBean();
							completeBean.setAnswerId(comJo.getLong("id"));
							completeBean.setAnswer(comJo.getString("answer"));
							completeBean.setTaskId(comJo.getLong("task_id"));
							completeBean.setUserId(comJo.getLong("user_id"));
							completeBean.setCtime(comJo.getLong("ctime"));
							completeBean.setStatus(comJo.getInt("status"));
							completeBean.setScore(comJo.getInt("score"));
							completeBean.setComment(comJo.getString("comment"));
							completeBean.setCommentsNum(comJo.getInt("comments_num"));
							completeBean.setSupportNum(comJo.getInt("support_num"));
							
							JSONArray comresourceArray = comJo.getJSONArray("resource");
							// Stays null when the answer's resource array is empty, unlike the
							// homework's own resource list, which is always a list even if empty.
							List<String> comresourceList = null;
							for(int k=0;comresourceArray != null && k<comresourceArray.length();k++)
							{	
								if (comresourceList == null) {
									comresourceList = new ArrayList<String>();
								}
								String resource = comresourceArray.getString(k);
								comresourceList.add(resource);
							}
							completeBean.setResource(comresourceList);
						}
						
						bean.setCompletedata(completeBean);
						mListData.add(bean);// 新加载的数据
						
					}
					
					// Refresh on every page, empty or not, so the adapter matches the list.
					mAdapter.refresh(mListData);
				}

			}
		} catch (JSONException e) {
			SSLog.d("json exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Stops both the pull-down and the load-more indicators and stamps the header with the current
	 * time.
	 */
	void onLoad() {
		String time = DateUtil.getCurrentDate();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// Resetting the cursor before the request makes parseResult clear the old items when the
		// reply arrives.
		mLastcuid = 0;
		
		loadHomeWorkData(0);
	}

	@Override
	public void onLoadMore() {
		// Continues after the last parsed item; mLastcuid is non-zero here, so the reply is
		// appended.
		loadHomeWorkData(mLastcuid);
	}

}
