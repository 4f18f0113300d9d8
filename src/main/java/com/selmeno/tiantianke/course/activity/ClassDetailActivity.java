/*
 * Shows one lesson's detail page from the HashMap passed in the "map" extra: the cover image, a
 * video that starts from a play button, and three tabs for intro, homework and comments. onClick
 * switches which tab's view is visible, moves the underline background to that tab's title, then
 * calls processEvent. processEvent either fills the intro text or sends a request. Homework
 * replies are parsed by doGetClasshourListSucce into mClassHashMap and the work adapter. Comment
 * replies are parsed by parseTalkResult into mTalkHashMap and the talk adapter. The page reads the
 * keys "cover", "video", "intro", "id" and "course_id" from the lesson map.
 */
package com.selmeno.tiantianke.course.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.course.adapter.ClassListAdapter;
import com.selmeno.tiantianke.course.adapter.ClassTalkListAdapter;
import com.selmeno.tiantianke.course.model.ReplyBean;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.utils.cache.ImageLoaderUtils;
import com.teldara.widget.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课时详情页面
 */
public class ClassDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView mClassIntroTitleTxt;
	private TextView mClassWorkTitleTxt;
	private TextView mClassTalkTitleTxt;
	private TextView mIntroTxt;
	private ListView mClassWorkListView;
	private ListView mClassTalkListView;
	private VideoView mVideoView;
	/**
	 * Page size sent to commentList as the number of comments to fetch.
	 */
	private final int NUM = 10;
	private ImageView mVideoBgImg;
	private ImageView mVideoPlayImg;
	private FrameLayout mFrameLayout;
	
	/**
	 * Replaced in setContentView by the map from the starting intent. findViews, initView and the
	 * request methods all read their lesson fields from it.
	 */
	private HashMap<String, String> mHashMap = new HashMap<String, String>();  // 课程信息
	private List<HashMap<String, String>> mClassHashMap = new ArrayList<HashMap<String, String>>();   //作业信息
	private List<HashMap<String, Object>> mTalkHashMap = new ArrayList<HashMap<String, Object>>();   //评论信息

	private ClassListAdapter mClassWorkAdapter;
	private ClassTalkListAdapter mClassTalkAdapter;
	
	public ClassDetailActivity() {
		super();
	}
	
	/**
	 * 启动本Activity的方法
	 * @param context
	 * @param hashMap 课程信息
	 */
	public static void startClassDetailActivity(Context context, HashMap<String, String> hashMap) {
		Intent intent = new Intent(context, ClassDetailActivity.class);
		// A HashMap is Serializable, so it travels as a serializable extra and is read back in
		// setContentView with getSerializableExtra("map").
		intent.putExtra("map", hashMap);
		context.startActivity(intent);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.class_detail);
		Intent intent = getIntent();
		if (intent != null) {
			// The intent map replaces the empty default. findViews reads "cover" and "video" from
			// it right after.
			mHashMap = (HashMap<String, String>) intent.getSerializableExtra("map");
		}
		
		
	}

	@Override
	protected void findViews() {
		
		mFrameLayout = (FrameLayout) this.findViewById(R.id.video_frame_layout);
		mVideoBgImg = (ImageView) this.findViewById(R.id.video_bg_id);
		mVideoPlayImg = (ImageView) this.findViewById(R.id.video_play_id);
		
		// 加载课程封面
		ImageLoaderUtils.getInstance().displayImage(mHashMap.get("cover"), mVideoBgImg);

		mVideoView = (VideoView) this.findViewById(R.id.video_view_id);
		String videoUrl = mHashMap.get("video");
		SSLog.d("videourl:" + videoUrl);
		Uri uri = Uri.parse(videoUrl);
		SSLog.d("videourl after parse:" + uri.toString());
			// The video URI is attached to the VideoView up front, even when the URL is empty.
			// Playback only starts from the play button listener below.
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.setVideoURI(uri);
			//视频点击事件  
	if (!videoUrl.equals("")) {
			mVideoPlayImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cover, the play icon and the overlay frame are hidden before start(), so
					// the VideoView beneath them becomes visible.
					mVideoPlayImg.setVisibility(View.GONE);
					mVideoBgImg.setVisibility(View.GONE);
					mFrameLayout.setVisibility(View.GONE);
					mVideoView.start();
					mVideoView.requestFocus();
				}
			
		});
	} else {
		mVideoPlayImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyToast.showAtCenter(ClassDetailActivity.this, "视频地址不存在");
			}
		});
	}
		
		mClassIntroTitleTxt = (TextView) findViewById(R.id.class_intro_txt);
		mClassWorkTitleTxt = (TextView) findViewById(R.id.class_work_txt);
		mClassTalkTitleTxt = (TextView) findViewById(R.id.class_talk_txt);

		mIntroTxt = (TextView) findViewById(R.id.classhour_intro_txt);
		mClassWorkListView = (ListView) findViewById(R.id.classhour_work_listview);
		mClassTalkListView = (ListView) findViewById(R.id.classhour_talk_listview);

		mClassIntroTitleTxt.setOnClickListener(this);
		mClassWorkTitleTxt.setOnClickListener(this);
		mClassTalkTitleTxt.setOnClickListener(this);
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	protected void initView() {
		
		// The intro text is filled directly, without going through onClick. Tab visibility and
		// title backgrounds are therefore not changed here.
		processEvent(R.id.class_intro_txt);  //简介
		
		View headView = LayoutInflater.from(this).inflate(R.layout.course_talk_header, null);
		
		mClassTalkAdapter = new ClassTalkListAdapter(this, mTalkHashMap);
		// The header is added before setAdapter, which older Android versions require. Tapping it
		// opens the comment input with type 2 (lesson) for this lesson's id.
		mClassTalkListView.addHeaderView(headView);  //增加头部视图
		mClassTalkListView.setAdapter(mClassTalkAdapter);
		headView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//类型2为课时
				InputCommentActivity.startInputCommentActivity(ClassDetailActivity.this, 2, mHashMap.get("id"));
			}
		});
		
		
	}

	/**
	 * 获取作业列表
	 * @param courseId
	 * @param lessonid
	 */
	private void getTaskByCourseIdAndLessonId(String courseId, String lessonid) {
		// On success, the raw body is logged and passed to doGetClasshourListSucce to rebuild the
		// homework list.
		AsyncHttpResponseHandler mHttpResponseHandler = new MyAsyncHttpResponseHandler(mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				SSLog.d(content);
				doGetClasshourListSucce(content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		};

		AppRequestClient.getTaskByCourseIdAndLessonId(courseId, lessonid, mHttpResponseHandler);
	}

	/**
	 * 获取评论列表
	 * @param typeid
	 * @param curid
	 * @param newer
	 */
	private void getTalkList(String typeid, String curid, int newer) {
		AsyncHttpResponseHandler mHttpResponseHandler = new MyAsyncHttpResponseHandler(mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				SSLog.d(content);
				parseTalkResult(content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		};

		// Sends the same type value "2" that the header tap uses for lessons, together with the
		// page size NUM.
		AppRequestClient.commentList("2", typeid, curid, NUM, newer, mHttpResponseHandler);
	}

	/**
	 * 解析作业列表
	 * @param result
	 */
	private void doGetClasshourListSucce(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The code is compared as text, so both a numeric 0 and the string "0" count as
			// success.
			String errorCode = jsonObject.get("error_code").toString();
			if (errorCode.equals("0")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// The list is cleared before refilling, so each tap on the homework tab replaces
				// the rows instead of appending them.
				mClassHashMap.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					HashMap<String, String> mMap = new HashMap<String, String>();
					mMap.put("content", jo.getString("content"));  //作业内容
					mMap.put("complete_user_count", jo.getString("complete_user_count"));   //已提交人数
					mMap.put("need_complete_user_count", jo.getString("need_complete_user_count"));  //应该提交的人数
					// Both role flags start at "0", and exactly one is set to "1" by user type.
					// Type 1 sets is_owner; any other type sets is_learner.
					mMap.put("is_owner", "0");  // 督导
					mMap.put("is_learner", "0");  //学员
				
					mMap.put("id", jo.getString("id"));  // 作业id
					
					if (UserInfo.getUserType() == 1) {  //督导
						mMap.put("is_owner", "1");
					} else {
						mMap.put("is_learner", "1");  //学员
					}
					mClassHashMap.add(mMap);
				}
				// This uses the adapter that processEvent creates when the homework tab is tapped,
				// and that adapter wraps this same list.
				mClassWorkAdapter.refresh(mClassHashMap);
			} else {
				// On a non-zero code the message is read, but mClassHashMap and the adapter are
				// left as they were.
				String errorMsg = jsonObject.get("error_msg").toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解析评论列表
	 * @param result
	 */
	private void parseTalkResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String errorCode = jsonObject.get("error_code").toString();
			if (errorCode.equals("0")) {
				JSONArray jsonArray = jsonObject.getJSONArray("comments");
				// The list is cleared on each successful reply, so loading the comments tab
				// replaces what was shown with the fetched page.
				mTalkHashMap.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					// Each comment must have "user" and "reply". A missing key throws
					// JSONException, which stops the loop after the entries already added, and the
					// adapter is not refreshed.
					JSONObject userJo = jo.getJSONObject("user");
					HashMap<String, Object> mMap = new HashMap<String, Object>();
					mMap.clear();
					mMap.put("id", jo.getString("id"));           //评论id
					mMap.put("content", jo.getString("content"));   //评论内容
					mMap.put("username", userJo.getString("nick"));  //用户昵称
					mMap.put("uid", userJo.getString("uid"));  //用户id
					
					ArrayList<ReplyBean> mList = new ArrayList<ReplyBean>();
					mList.clear();
					JSONArray replyArray = jo.getJSONArray("reply");
					for (int j = 0; j < replyArray.length(); j++) {
						JSONObject replyJo = replyArray.getJSONObject(j);
						ReplyBean bean = new ReplyBean();
						// For each reply, the code stores its id, its content, its pid, the
						// author's nick from "user", and the uid from "puser" as pUid.
						bean.replyid = replyJo.getString("id");
						bean.content = replyJo.getString("content");
						bean.pid = replyJo.getString("pid");
						JSONObject replyUserjo = replyJo.getJSONObject("user");
						bean.replyName = replyUserjo.getString("nick");
						JSONObject pUserJo = replyJo.getJSONObject("puser");
						bean.pUid = pUserJo.getString("uid");
						mList.add(bean);
					}
					SSLog.d("list count = " + mList.size());
					// Replies are stored as an ArrayList<ReplyBean> under "reply", which is why
					// the map values are Object. "lessonid" copies this lesson's id into every
					// comment entry.
					mMap.put("reply", mList);
					mMap.put("lessonid", mHashMap.get("id"));  //课时id
					
					mTalkHashMap.add(mMap);
				}
				mClassTalkAdapter.refresh(mTalkHashMap);
			} else {
				String errorMsg = jsonObject.get("error_msg").toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @param id 点击的标签id
	 */
	private void processEvent(int id) {
		switch (id) {
		case R.id.class_intro_txt:   // 简介
			mIntroTxt.setText(mHashMap.get("intro"));
			break;
		case R.id.class_work_txt:  //作业
			// A new adapter is created on every homework tab tap, bound to the same mClassHashMap
			// list, before the homework is fetched again.
			mClassWorkAdapter = new ClassListAdapter(this, mClassHashMap);
			mClassWorkListView.setAdapter(mClassWorkAdapter);
			getTaskByCourseIdAndLessonId(mHashMap.get("course_id"), mHashMap.get("id"));
			break;
		case R.id.class_talk_txt:  //评论
			// The arguments are the lesson id as typeid, "0" as curid and 1 as newer.
			getTalkList(mHashMap.get("id"), "0", 1);

			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab shows only its own view, puts the underline drawable on its own title (0 clears
		// the other titles' backgrounds), then loads its content through processEvent.
		switch (v.getId()) {
		case R.id.class_intro_txt:
			mIntroTxt.setVisibility(View.VISIBLE);
			mClassWorkListView.setVisibility(View.GONE);
			mClassTalkListView.setVisibility(View.GONE);
			mClassIntroTitleTxt.setBackgroundResource(R.drawable.drawable_bottom);
			mClassWorkTitleTxt.setBackgroundResource(0);
			mClassTalkTitleTxt.setBackgroundResource(0);
			processEvent(v.getId());
			break;
		case R.id.class_work_txt:
			mIntroTxt.setVisibility(View.GONE);
			mClassWorkListView.setVisibility(View.VISIBLE);
			mClassTalkListView.setVisibility(View.GONE);
			mClassIntroTitleTxt.setBackgroundResource(0);
			mClassWorkTitleTxt.setBackgroundResource(R.drawable.drawable_bottom);
			mClassTalkTitleTxt.setBackgroundResource(0);
			processEvent(v.getId());
			break;
		case R.id.class_talk_txt:
			mIntroTxt.setVisibility(View.GONE);
			mClassWorkListView.setVisibility(View.GONE);
			mClassTalkListView.setVisibility(View.VISIBLE);
			mClassIntroTitleTxt.setBackgroundResource(0);
			mClassWorkTitleTxt.setBackgroundResource(0);
			mClassTalkTitleTxt.setBackgroundResource(R.drawable.drawable_bottom);
			processEvent(v.getId());
			break;
		}
	}

}
