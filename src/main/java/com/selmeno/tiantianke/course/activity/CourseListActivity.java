/*
 * Shows a list of courses in one of three modes: the user's own courses, all courses with optional
 * grade and project filters, or keyword search results when launched with the "from" extra set to
 * "search". setContentView reads the launch extras and the user type before findViews uses them to
 * decide which controls are visible. refreshCourse sends every list request, and its handler
 * passes the JSON reply to doGetCourseListSucce. That method flattens each course into a string
 * map in courseList and then refreshes the adapter. Join, quit and delete actions each reload the
 * first page when they succeed, and the isOnConnect flag is shared between the join/quit and list
 * requests.
 */
package com.selmeno.tiantianke.course.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.GradeInfoRequest;
import com.selmeno.tiantianke.course.adapter.CourseListAdapter;
import com.selmeno.tiantianke.course.adapter.MySimpleAdapter;
import com.selmeno.tiantianke.course.model.IdName;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.utils.DateUtil;
import com.teldara.utils.DensityUtil;
import com.teldara.utils.NetUtil;
import com.teldara.utils.StringUtil;
import com.teldara.widget.YListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListActivity extends BaseActivity implements YListView.IYListViewListener {

	/**
	 * Each entry holds course fields under "course_" keys, owner fields under "course_user_" keys
	 * and, when the server sends it, "choose_flag". The same list instance is given to the
	 * adapter, and an item click copies its entry into the detail screen's extras.
	 */
	private List<HashMap<String, String>> courseList = new ArrayList<HashMap<String, String>>();
	
	private YListView courseListView;
	private CourseListAdapter courseListAdapter;
	private TextView myCourseTextView;
	private TextView allCourseTextView;
	
	private ImageButton mCreateCourseImgBtn;
	private ImageButton mSearchImgBtn;
	
	private RelativeLayout mMenulayout;

	private Handler mHandler;
	
	/**
	 * Set to true right after a list, join or quit request is sent, and cleared in each of those
	 * handlers' onFinish. While it is true, processCourse and load-more requests are skipped.
	 */
	private boolean isOnConnect = false;			// 正在访问服务器
	private boolean isMyCourse = true;				// 当前是 我的课程 tab,还是所有课程tab   true:myCourseTab,false:allCouseTab
	/**
	 * Set by the filter popup and shadowed by the parameter of the same name in refreshCourse. Tab
	 * switches pass null filters without clearing these fields.
	 */
	private String gradeId = null;					// 当前的年级Id
	private String projectId = null;				// 当前的项目Id
	/**
	 * User type from UserInfo, read in setContentView. Only the value 1 shows the create-course
	 * button.
	 */
	private int type;
	
	/**
	 * Copied from the "from" and "word" extras. When it equals "search", the menu bar is hidden
	 * and every list request becomes a search for mWords.
	 */
	private String mFrom;
	private String mWords;

	/**
	 * Writes the search words under the extra key "word", which is the key setContentView reads
	 * back.
	 */
	public static void startSearchCourseActivity(Context mContext,String from,String words)
	{
		Intent intent = new Intent(mContext,CourseListActivity.class);
		intent.putExtra("from",from);
		intent.putExtra("word",words);
		mContext.startActivity(intent);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.course_list);
		// Read here rather than in findViews, because findViews needs type and mFrom already set.
		type = UserInfo.getUserType();
		Intent intent = getIntent();
		if (intent != null)
		{
			mFrom = intent.getStringExtra("from");
			mWords = intent.getStringExtra("word");
		}
	}

	@Override
	protected void findViews() {
		courseListView = (YListView) findViewById(R.id.course_listview);
		myCourseTextView = (TextView) findViewById(R.id.course_my_list_text);
		allCourseTextView = (TextView) findViewById(R.id.course_all_list_text);
		mCreateCourseImgBtn = (ImageButton) findViewById(R.id.course_add_btn);
		mSearchImgBtn = (ImageButton) findViewById(R.id.course_search_btn);
		mMenulayout = (RelativeLayout) findViewById(R.id.course_menu_re);
		if (type == 1) {
			mCreateCourseImgBtn.setVisibility(View.VISIBLE);
		} else {
			mCreateCourseImgBtn.setVisibility(View.GONE);
		}
		
		// Hides the tab and filter bar in search mode; tabs would have no effect there anyway,
		// because refreshCourse always searches when mFrom is "search".
		if ("search".equals(mFrom))
		{
			mMenulayout.setVisibility(View.GONE);
		}
		else{
			mMenulayout.setVisibility(View.VISIBLE);
		}

		mSearchImgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseListActivity.this, HotWordSearchActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//点击添加课程按钮
		mCreateCourseImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, CreatCourseActivity.class);
				startActivity(intent);
			}
		});

		myCourseTextView.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// isMyCourse must be set before refreshCourse, because it is read when the request
				// is built. The null filters mean grade and project are not sent on a tab switch.
				isMyCourse = true;
				myCourseTextView.setBackgroundResource(R.drawable.drawable_bottom);
				allCourseTextView.setBackgroundResource(R.drawable.drawable_bottom_null);
				refreshCourse(true, false, null, null, null);
			}
		});

		allCourseTextView.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				isMyCourse = false;
				allCourseTextView.setBackgroundResource(R.drawable.drawable_bottom);
				myCourseTextView.setBackgroundResource(R.drawable.drawable_bottom_null);
				refreshCourse(true, false, null, null, null);
			}
		});

		findViewById(R.id.course_show_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The grade and project filter popup opens only on the all-courses tab.
				if (!isMyCourse) {
					showCoursePopu(findViewById(R.id.course_menu_re));
				}
			}
		});
	}

	@Override
	protected void initView() {
		mHandler = new Handler();

		//判断是否获取到年级信息, 如果没有获取到, 就取获取
		if (StringUtil.isEmpty(UserInfo.getGradeInfo())) {
			new GradeInfoRequest(mContext);
		}

		//设置下拉刷新和加载更多监听
		courseListView.setXListViewListener(this);

		// Load-more stays off until a reply delivers a full page of exactly 10 courses.
		courseListView.setPullLoadEnable(false);
		courseListAdapter = new CourseListAdapter(this, courseList);
		courseListView.setAdapter(courseListAdapter);
		courseListAdapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter's buttons carry their data as view tags. The join/quit button stores
				// the choose flag under the key R.id.course_my_list_text and the course id under
				// R.id.course_all_list_text; these ids serve only as tag keys here. The delete
				// button keeps the course id in its plain tag.
				switch (v.getId()) {
				case R.id.join_quit_id:						//加入 或 退出课程
					String chooseflag = (String) v.getTag(R.id.course_my_list_text);
					String id = (String) v.getTag(R.id.course_all_list_text);
					processCourse(id, chooseflag);
					break;
				case R.id.delete_class_id:					//删除课程
					// Only the positive button deletes; the negative button's empty listener just
					// lets the dialog close.
					new AlertDialog.Builder(CourseListActivity.this)
					.setTitle("提示")
					.setMessage("确定删除课程，如果删除课程之后，附带的课时信息也将删除，并且此操作不可恢复！")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String courseid = (String) v.getTag();
							delCourse(courseid);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.create().show();
					break;
				default:
					break;
				}
			}
		});

		courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, CourseDetailActivity.class);
				Bundle bundle = new Bundle();
				// The click position is offset by one from courseList, so row 1 maps to entry 0.
				HashMap<String, String> map = courseList.get(position - 1);
				// Copies every map entry into the bundle as a string, so the detail screen reads
				// the same keys, for example "course_id".
				for (@SuppressWarnings("rawtypes") Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
					@SuppressWarnings("rawtypes") 
					Map.Entry entry = (Map.Entry) iter.next();
					String key = entry.getKey().toString();
					String value = entry.getValue().toString();
					bundle.putString(key, value);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		refreshCourse(true, false, null, null, null);
	}

	// 删除课程
	private void delCourse(String id) {
		// Sends nothing when no network is detected, and neither checks nor sets isOnConnect. Only
		// error_code "0" shows a toast and reloads the first page; other codes and unparsable
		// replies are ignored silently.
		if (NetUtil.detectAvailable(mContext)) {
			AsyncHttpResponseHandler refreshHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					SSLog.d("content:"+content);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(content);
						if (jsonObject.get("error_code").toString().equals("0")) {
							CommonUtils.showToast("操作成功", Toast.LENGTH_SHORT);
							refreshCourse(true, false, null, null, null);
						}
					} catch (JSONException e) {
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			};
			AppRequestClient.delCourse(id, refreshHandler);
		}
	}

	//如果 chooseflag == 1  ： 退出课程，否则 ： 加入课程
	public void processCourse(String id,String chooseflag){
		// Skipped when offline or while another request is pending. chooseflag must not be null,
		// because equals is called on it.
		if (NetUtil.detectAvailable(mContext) && !isOnConnect) {

			AsyncHttpResponseHandler refreshHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					SSLog.d("content:"+content);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(content);
						if (jsonObject.get("error_code").toString().equals("0")) {
							CommonUtils.showToast("操作成功", Toast.LENGTH_SHORT);
							isOnConnect = false;
							refreshCourse(true, false, null, null, null);
						}
					} catch (JSONException e) {
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					isOnConnect = false;
				}
			};
			// A flag of "1" quits the course; any other value joins it.
			if (chooseflag.equals("1")) {
				AppRequestClient.quitCourse(id, refreshHandler);
			}else {
				AppRequestClient.joinCourse(id, refreshHandler);
			}
			// Set after the call is dispatched, and cleared by onFinish when the request ends.
			isOnConnect = true;

		}
	}

	/**
	 * gradeId and projectId here are parameters, not the fields of the same name. A null curId
	 * requests the first page, while a non-null curId asks for courses after that id. Results
	 * replace the list when isFresh is true and are appended otherwise; isMore only affects how an
	 * error reply is handled.
	 */
	public void refreshCourse(final boolean isFresh, final boolean isMore, String curId, String gradeId, String projectId){
		//isFresh : 是否刷新   isMore ： 刷新更多    curId : 当前页最后一个课程的ID       gradeId : 年级ID
		// A fresh load (tab, filter) goes even while a request is pending; load-more waits.
		if (NetUtil.detectAvailable(mContext) && (isFresh || !isOnConnect)) {
			AsyncHttpResponseHandler refreshHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					SSLog.d("content:"+content);
					doGetCourseListSucce(content,isFresh,isMore);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					isOnConnect = false;
				}
			};
			// Search sends only the keywords and ignores curId, the filters and the current tab.
			if ("search".equals(mFrom))
			{
				AppRequestClient.searchCourse(mWords,refreshHandler);
			}
			else if (curId == null) {
				AppRequestClient.refreshCourse(refreshHandler, null, null, gradeId, projectId, isMyCourse);
			}else {
				AppRequestClient.moreCourse(refreshHandler, curId, null, null, gradeId, projectId, isMyCourse);
			}
			// Any handler's onFinish clears this flag again once its request ends.
			isOnConnect = true;
		}
	}

	/**
	 * Does nothing unless error_code is "0", apart from the two error cases below. On success a
	 * fresh load empties the list first, then every course in "data" is appended. For example, 10
	 * items enable load-more and 7 disable it. Each course must have all the keys read below and
	 * an "owner" object. Otherwise a JSONException stops the loop and is printed, so the courses
	 * parsed so far stay in courseList but the adapter is not refreshed.
	 */
	private void doGetCourseListSucce(String result,boolean isFresh,boolean isMore){
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			String errorCode = jsonObject.get("error_code").toString();
			if (errorCode.equals("0")) {
				if (isFresh) {
					courseList.clear();
				}
				JSONArray coursesJesonArry = jsonObject.getJSONArray("data");
				int count = coursesJesonArry.length();
				if(count==10){
					courseListView.setPullLoadEnable(true);
				}else {
					courseListView.setPullLoadEnable(false);
				}
				for (int i = 0; i < count; i++) {
					JSONObject courseJsonObject  = coursesJesonArry.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject userJsonObject = courseJsonObject.getJSONObject("owner");
					map.put("course_id", courseJsonObject.get("id").toString());
					map.put("course_name",courseJsonObject.get("name").toString());
					map.put("course_intro", courseJsonObject.get("intro").toString());
					map.put("course_logo", courseJsonObject.get("logo").toString());
					map.put("course_ctime", courseJsonObject.get("ctime").toString());
					map.put("course_price", courseJsonObject.get("price").toString());
					map.put("course_begin_time", courseJsonObject.get("begin_time").toString());
					map.put("course_end_time", courseJsonObject.get("end_time").toString());
					map.put("course_permission", courseJsonObject.get("permission").toString());
					map.put("course_max_choose_num", courseJsonObject.get("max_choose_num").toString());
					map.put("course_subject", courseJsonObject.get("subject").toString());
					map.put("course_stage", courseJsonObject.get("stage").toString());
					map.put("course_grade", courseJsonObject.get("grade").toString());
					map.put("course_project", courseJsonObject.get("project").toString());
					map.put("course_status", courseJsonObject.get("status").toString());
					map.put("course_click_nr", courseJsonObject.get("click_nr").toString());
					map.put("course_choose_num", courseJsonObject.get("choose_num").toString());
					// choose_flag is optional, so entries without it have no "choose_flag" key at
					// all.
					if (courseJsonObject.has("choose_flag")) {
						map.put("choose_flag", courseJsonObject.get("choose_flag").toString());
					}
					
					map.put("course_user_uid", userJsonObject.get("uid").toString());
					map.put("course_user_email", userJsonObject.get("email").toString());
					map.put("course_user_nick", userJsonObject.get("nick").toString());
					map.put("course_user_card", userJsonObject.get("card").toString());
					map.put("course_user_idNumber", userJsonObject.get("idNumber").toString());
					map.put("course_user_name", userJsonObject.get("name").toString());
					map.put("course_user_address", userJsonObject.get("address").toString());
					map.put("course_user_birthday", userJsonObject.get("birthday").toString());
					map.put("course_user_telephone", userJsonObject.get("telephone").toString());
					map.put("course_user_logo", userJsonObject.get("logo").toString());
					map.put("course_user_type", userJsonObject.get("type").toString());
					map.put("course_user_intro", userJsonObject.get("intro").toString());
					courseList.add(map);
				}
				// A fresh load always refreshes the adapter, so an empty reply still clears the
				// view. An append refreshes it only when the list holds something.
				if (isFresh || courseList.size()>0) {
					courseListAdapter.refresh(courseList);
				}

			}else {
				jsonObject.get("error_msg").toString();
				// A failed load-more turns further loading off.
				if (isMore) {
					courseListView.setPullLoadEnable(false);
				}
				// Error code "10002" empties both the list and the view; other error codes leave
				// the current list as it is.
				if (errorCode.equals("10002")) {
					courseList.clear();
					courseListAdapter.refresh(courseList);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a full-width popup, 100 dp tall, below the given view. It holds two single-row grids,
	 * grades and projects, each with an "all" entry in front of the server items.
	 */
	private void showCoursePopu(View v){
		LayoutInflater mLi = LayoutInflater.from(mContext);
		View popuView = mLi.inflate(R.layout.course_popu, null);
		DisplayMetrics metric = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width  = metric.widthPixels;                // 屏幕宽度（像素）
		int height = DensityUtil.dip2px(this, 100);   // 弹出框高度（像素）
		PopupWindow mPopupWindow = new PopupWindow(popuView, width, height);
		// The popup is also focusable and closes on outside touches.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);

		GridView gradeListview = (GridView) popuView.findViewById(R.id.course_grade_listview);
		GridView projectListView = (GridView) popuView.findViewById(R.id.course_project_listview);

		try {
			JSONObject jsonObject = new JSONObject(UserInfo.getGradeInfo());
			JSONArray gradeJsonArray = jsonObject.getJSONArray("grade");
			JSONArray projectJsonArray = jsonObject.getJSONArray("project");

			final List<IdName> gradeIdNameList = new ArrayList<IdName>();
			final List<IdName> projectIdNameList = new ArrayList<IdName>();

			int gradeCount = gradeJsonArray.length();
			int projectCount = projectJsonArray.length();

			// One extra column for the leading "all" entry.
			int gradeLength = gradeCount + 1;
			int projectLength = projectCount + 1;

			//给GridView控件添加数据
			//获取屏幕的分辨率
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			//获取屏幕的密度
			float density = outMetrics.density;

			ViewGroup.LayoutParams params = gradeListview.getLayoutParams();
			ViewGroup.LayoutParams params1 = projectListView.getLayoutParams();
			//参数分别是GridView的布局宽度，每个Item的宽度，Item的水平间距
			int itemWidth = (int) (1f*80*density);
			int spacingWidth = (int) (3*density);
			// The grid width fits every column plus the gaps between them. For example, with 5
			// grades at density 2.0 there are 6 columns of 160 px and 5 gaps of 6 px, giving 990
			// px.
			params.width = itemWidth*gradeLength+(gradeLength-1)*spacingWidth;
			gradeListview.setNumColumns(gradeLength);
			gradeListview.setColumnWidth(itemWidth);
			gradeListview.setHorizontalSpacing(spacingWidth);
			gradeListview.setLayoutParams(params);

			// Project columns are 50 dp wide instead of the 80 dp used for grades.
			int itemWidth1 = (int) (1f*50*density);
			int spacingWidth1 = (int) (3*density);
			params1.width = itemWidth1*projectLength+(projectLength-1)*spacingWidth1;
			projectListView.setNumColumns(projectLength);
			projectListView.setColumnWidth(itemWidth1);
			projectListView.setHorizontalSpacing(spacingWidth1);
			projectListView.setLayoutParams(params1);

			// One shared "all" item with a null id sits first in both lists. Choosing it sets the
			// filter field to null, so no filter is sent for that category.
			IdName firstIdName = new IdName();
			
			firstIdName.setId(null);
			firstIdName.setName("全部");
			
			gradeIdNameList.add(firstIdName);
			projectIdNameList.add(firstIdName);
			
			for (int i = 0; i < gradeCount; i++) {
				JSONObject object = gradeJsonArray.getJSONObject(i);
				IdName newIdName = new IdName();
				newIdName.setId(object.getString("id"));
				newIdName.setName(object.getString("name"));
				gradeIdNameList.add(newIdName);
			}

			for (int j = 0; j < projectCount; j++) {
				JSONObject object = projectJsonArray.getJSONObject(j);
				IdName newIdName = new IdName();
				newIdName.setId(object.getString("id"));
				newIdName.setName(object.getString("name"));
				projectIdNameList.add(newIdName);
			}
			gradeListview.setAdapter(getMyAdapter(gradeIdNameList));
			projectListView.setAdapter(getMyAdapter(projectIdNameList));

			//点击年级事件
			gradeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// A grade pick sends a null project filter, though the projectId field keeps
					// its old value.
					gradeId = gradeIdNameList.get(position).getId();
					refreshCourse(true, false, null, gradeId, null);
				}
			});
			//点击项目事件
			projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// A project pick sends the stored grade filter together with the new project.
					projectId = projectIdNameList.get(position).getId();
					refreshCourse(true, false, null, gradeId, projectId);
				}

			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The popup is shown even when the grade info could not be parsed, in which case its grids
		// stay empty.
		mPopupWindow.showAsDropDown(v);
	}

	private MySimpleAdapter getMyAdapter(List<IdName> list) { 
		MySimpleAdapter adapter = new MySimpleAdapter(mContext,list); 
		return adapter; 
	} 
	/**
	 * Stops both the refresh and the load-more indicators and stamps the current date. Callers
	 * invoke it right after dispatching a request, so the indicators stop before the reply
	 * arrives.
	 */
	void onLoad() {//加载
		String time = DateUtil.getCurrentDate();
		courseListView.stopRefresh();
		courseListView.stopLoadMore();
		courseListView.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {//刷新
		// Waits 2000 ms, then reloads the first page with no filters and for the current tab.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshCourse(true, false, null, null, null);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Falls back to "0" when the list is empty. Otherwise it uses the last entry's
				// course_id; for example, a list ending with id "57" asks for courses after "57".
				// The request is skipped while another is pending, but onLoad still stops the
				// indicator.
				String curId = "0";
				if (courseList.size()>0) {
					curId = courseList.get(courseList.size()-1).get("course_id").toString();
				}
				refreshCourse(false, true, curId, null, null);
				onLoad();
			}
		}, 2000);
	}
}
