/*
 * Builds a group's post feed screen. It inflates a layout, loads posts from the server as string
 * maps into a list that backs an adapter, and lets the user pull to refresh, load more, comment on
 * or forward a post, or open a menu to start a new post. Construction reads the group bean and
 * asks for the first page at once; later pages are asked for with the id of the last loaded post.
 * The isOnConnect flag keeps feed requests from overlapping, and each response handler's login
 * callback repeats the same request. The adapter's click listener picks the target post and
 * mReplyType, and the send button reads them.
 */
package com.selmeno.tiantianke.dynamic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.contacts.bean.GroupBean;
import com.selmeno.tiantianke.dynamic.activity.AddDynamicActivity;
import com.selmeno.tiantianke.dynamic.activity.DynamicActivity;
import com.selmeno.tiantianke.dynamic.activity.MyDynamicActivity;
import com.selmeno.tiantianke.dynamic.adapter.DynamicListAdapter;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.utils.DateUtil;
import com.teldara.utils.DensityUtil;
import com.teldara.utils.NetUtil;
import com.teldara.widget.MyToast;
import com.teldara.widget.YListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the YListView listener routes the list's pull-to-refresh and load-more gestures to
 * onRefresh and onLoadMore.
 */
public class DynamicView implements YListView.IYListViewListener {

	private Context mContext;

	private View dynamicView = null;

	private YListView dynamicListView;
	private DynamicListAdapter dynamicAdapter;
	/**
	 * Shared with the adapter. Each map is one post flattened to string fields by
	 * doGetDynamicListSucce, and a row's tag is one more than its index here.
	 */
	private List<HashMap<String, String>> dyList = new ArrayList<HashMap<String,String>>();
	private ImageButton addDy;
	private RelativeLayout mTitleLayout;
	/**
	 * Set while the add popup is showing and cleared by its dismiss listener, so tapping the add
	 * button again does not open a second popup.
	 */
	private boolean isOpenAddDailog = false;//判断是否打开添加动态对话框
	private Handler mHandler;
	/**
	 * True from the moment a feed request is handed to the client until its onFinish runs;
	 * refreshDynamic returns at once while it is set.
	 */
	private boolean isOnConnect = false;

	/** 网络请求 加载框 **/
	private ProgressDialog pg;

	/**输入框**/
	private LinearLayout mInputLayout;
	private EditText mContentEditText;
	private Button mSendBtn;
	//被评论的动态
	private HashMap<String, String> mReplyMap;
	/*****0回复；1转发******/
	private int mReplyType;
	//转发的动态
	private HashMap<String, String> mTransferMap;

	/**标题**/
	private TextView content_title_textview;

	/**群组名称**/
	private String m_group_name;
	/**当前登录用户**/
	private String mUid;
	/**当前关联的群**/
	private String mGid;
	/**
	 * Zero leaves the title as laid out; any other value puts the group name, or a default, in the
	 * title. It is also sent with every feed request and passed to the add activity.
	 */
	private int mGroupType;
	/**关联的群组**/
	private GroupBean mBean;
	/**类型**/
	private int mType;

	@SuppressWarnings("deprecation")
	public DynamicView(Context context,GroupBean bean,String uid,int type) {
		mContext = context;
		dynamicView = View.inflate(mContext, R.layout.dynamic, null);
		mHandler = new Handler();
		mGid = String.valueOf(bean.getId());
		mGroupType = bean.getType();
		m_group_name = bean.getName();
		mUid = uid;
		mBean = bean;
		mType = type;

		// One dialog serves both forward and comment requests: it is shown before each request and
		// dismissed in that request's onFinish.
		pg = new ProgressDialog(context);
		initView();
	}

	private void initView(){

		/**输入框**/
		mInputLayout = (LinearLayout)dynamicView.findViewById(R.id.input_layout_id);

		/**标题**/
		content_title_textview = (TextView)dynamicView.findViewById(R.id.content_title);

		mContentEditText = (EditText) dynamicView.findViewById(R.id.reply_edittext_id);
		mSendBtn = (Button) dynamicView.findViewById(R.id.send_btn_id);

		if (mGroupType != 0) {
			// For a non-zero group type, an empty group name falls back to the default circle
			// title.
			if (m_group_name.length() > 0) {
				content_title_textview.setText(m_group_name);
			} else {
				content_title_textview.setText("群组圈");
			}
		}

		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mContentEditText.getText().toString();
				// Empty text only shows a toast. Otherwise mReplyType, set when a row's reply or
				// forward icon was tapped, chooses between commenting on mReplyMap and forwarding
				// mTransferMap.
				if (content.length() == 0) {
					MyToast.show(mContext, "内容为空");
				} else if (mReplyType == 0) {
					String typeid = mReplyMap.get("dynamic_id");
					addComment(typeid,content,"0","0");
				} else if (mReplyType == 1) {
					// A post that is itself a forward stores its original's id in dynamic_pid, so
					// forwarding it targets the original. Plain posts store an empty pid and fall
					// back to their own id: forwarding a forward with pid "57" sends "57", while a
					// plain post with id "90" sends "90".
					String typeid = mTransferMap.get("dynamic_pid");
					if (typeid.length() == 0) {
						typeid = mTransferMap.get("dynamic_id");
					}
					forwardDynamic(content,typeid);
				}
			}
		});

		mTitleLayout = (RelativeLayout)dynamicView.findViewById(R.id.title);

		dynamicListView = (YListView) dynamicView.findViewById(R.id.listview);
		dynamicListView.setXListViewListener(this);
		// Load-more starts enabled; doGetDynamicListSucce turns it off whenever a page does not
		// hold exactly ten posts.
		dynamicListView.setPullLoadEnable(true);

		addDy = (ImageButton) dynamicView.findViewById(R.id.dynamics_add_btn);


		dynamicAdapter = new DynamicListAdapter(mContext, dyList, mType);

		dynamicListView.setAdapter(dynamicAdapter);

		dynamicListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 列表滚动时收起输入框和软键盘
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mInputLayout.setVisibility(View.GONE);
					mContentEditText.setText("");
					CommonUtils.hideSoftKeyBoard(mContext, mContentEditText);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		dynamicAdapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                 switch (v.getId()) {
				case R.id.transfer_img_id:
					// The tag holds the row's list position, one more than its index in dyList, so
					// a tag of 1 reads dyList.get(0).
					int transferpos = (Integer) v.getTag();
					mTransferMap = dyList.get(transferpos -1);
					// Shows the shared input row with cleared text; mReplyType 1 makes the send
					// button forward this post.
					mInputLayout.setVisibility(View.VISIBLE);
					mContentEditText.setText("");
					mReplyType = 1;
					break;
				case R.id.reply_img_id:
					int replypos = (Integer) v.getTag();
					// Same as above, but mReplyType 0 makes the send button comment on this post.
					mReplyMap = dyList.get(replypos -1);
					mInputLayout.setVisibility(View.VISIBLE);
					mContentEditText.setText("");
					mReplyType = 0;
					break;
				case R.id.dynamic_my_re:
					MyToast.showAtCenter(mContext, "工程师正在紧急赶工中");
					break;
				case R.id.dynamic_about_my_re:
					MyToast.showAtCenter(mContext, "工程师正在紧急赶工中");
					break;
				default:
					break;
				}

			}
		});

		// Only a DynamicActivity or MyDynamicActivity host is finished; in any other context the
		// back button does nothing.
		dynamicView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**关闭Activity页面**/
				if (mContext instanceof DynamicActivity) {
					((DynamicActivity)mContext).finish();
				} else if (mContext instanceof MyDynamicActivity) {
					((MyDynamicActivity)mContext).finish();
				}

			}
		});
		addDy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isOpenAddDailog) {
					AddDynamicPopu(dynamicView.findViewById(R.id.title));
				}

			}
		});

		// The first page is asked for as a refresh with no cursor, so it replaces whatever dyList
		// holds.
		refreshDynamic(true, false, null,mGid);
	}

	/**
	 * 获取DynamicView 视图
	 */
	public View getDynamicView(){
		return dynamicView;
	}


	/**
	 *
	 * @param isFresh 是否刷新
	 * @param isMore 是否加载更多
	 * @param curId 获取动态的id，通过curId获取更多
	 * @param gid 群组id
	 */
	public void refreshDynamic(boolean isFresh,boolean isMore,String curId,String gid) {
		// A request is skipped when the network is down or a request is already in flight.
		// isOnConnect is set after a request is issued and cleared in onFinish.
		if (!NetUtil.detectAvailable(mContext) || isOnConnect) {
			return;
		}

		// The handler keeps this call's arguments. onSuccess hands isFresh and isMore to the
		// parser. loginSucces clears isOnConnect before retrying, so the guard above does not turn
		// the retry away.
		MyAsyncHttpResponseHandler refreshHandler = new MyAsyncHttpResponseHandler(mContext){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				doGetDynamicListSucce(content,isFresh,isMore);

			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if (isLoginSuc) {
					isOnConnect = false;
					refreshDynamic(isFresh,isMore,curId,gid);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				isOnConnect = false;
			}

		};

		// A null curId asks for the newest page. Any other value asks moreDynamic for the page
		// that follows the post with that id.
		if (curId == null) {//刷新
			AppRequestClient.refreshDynamic(gid,mGroupType,mUid,refreshHandler);
		} else {//加载更多

			AppRequestClient.moreDynamic(curId,gid, mGroupType,mUid, refreshHandler);
		}
		// Set only after the request is handed to the client; it stays set until the handler's
		// onFinish.
		isOnConnect = true;

	}

	/**
	 *
	 * 对动态请求的数据进行处理
	 */
	private void doGetDynamicListSucce(String result,boolean isFresh,boolean isMore){

		try {
			JSONObject jsonObject = new JSONObject(result);
			String error_code = jsonObject.get("error_code").toString();
			if (error_code.equals("0")) {

				if (isFresh) {//true表示刷新操作
					dyList.clear();

				}

				String dynamics = jsonObject.get("dynamics").toString();
				JSONArray jesonArry = new JSONArray(dynamics);
				int conut = jesonArry.length();
				// A full page is ten posts. Exactly ten keeps load-more on; any other count turns
				// it off, so a page of 7 ends paging.
				if (conut == 10) {
					dynamicListView.setPullLoadEnable(true);
				} else {
					dynamicListView.setPullLoadEnable(false);
				}
				for (int i = 0; i < conut; i++) {
					JSONObject oj = jesonArry.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();


					// A non-null pdata marks a forward (type "2"). The outer object gives the
					// forwarder, the time, the counters and the forwarder's own text
					// (dynamic_my_content), with its at_ids going to p_at_ids. dynamic_content,
					// the original author's nick, at_ids and resources come from pdata.
					if (!oj.isNull("pdata")) {
						String user = oj.get("user").toString();
						String pData = oj.get("pdata").toString();

						JSONObject of = new JSONObject(user);
						map.put("dynamic_type", "2");
						map.put("dynamic_from", of.get("nick").toString());
						map.put("dynamic_from_id", of.get("uid").toString());
						map.put("dynamic_from_logo", of.get("logo").toString());
						map.put("dynamic_time", oj.get("publish_time").toString());
						map.put("dynamic_id", oj.get("id").toString());
						map.put("dynamic_pid", oj.get("pid").toString());
						map.put("dynamic_my_content", oj.get("content").toString());
						map.put("comments_num", oj.get("comments_num").toString());
						map.put("support_num", oj.get("support_num").toString());
						map.put("forward_num", oj.get("forward_num").toString());
						map.put("p_at_ids", oj.get("at_ids").toString());
						map.put("supported", oj.get("is_supported_flag").toString());

						// Empty defaults let the adapter find both resource keys even when pdata
						// has no resources.
						map.put("dynamic_resource_type", "");
						map.put("dynamic_resource_url", "");

						JSONObject obj = new JSONObject(pData);
						map.put("dynamic_content", obj.get("content").toString());
						String user_from = obj.get("user").toString();
						JSONObject obj1 = new JSONObject(user_from);
						map.put("dynamic_user_from", obj1.get("nick").toString());
						map.put("at_ids", obj.get("at_ids").toString());

						// The resource type comes from the first entry only, while all URLs are
						// joined with commas: entries a, b and c give "a,b,c".
						if (!obj.isNull("resource")) {
							String dynamic_resource = obj.get("resource").toString();
							JSONArray jesonReArry = new JSONArray(dynamic_resource);
							int rconut = jesonReArry.length();
							if (rconut > 0) {
								JSONObject arrayObj = jesonReArry.getJSONObject(0);

								map.put("dynamic_resource_type", arrayObj.get("type").toString());

								String url = arrayObj.get("url").toString();

								for (int j = 1; j < rconut; j++) {
									arrayObj = jesonReArry.getJSONObject(j);

									url += "," + arrayObj.get("url").toString();

								}

								map.put("dynamic_resource_url", url);
							}
						}

					} else {
						// A plain post (type "1") takes every field from the outer object. Keys
						// used only by forwards are set to empty strings, so both kinds of map
						// carry the same keys.
						String user = oj.get("user").toString();

						JSONObject of = new JSONObject(user);

						map.put("dynamic_from", of.get("nick").toString());
						map.put("dynamic_from_id", of.get("uid").toString());
						map.put("dynamic_from_logo", of.get("logo").toString());
						map.put("dynamic_time", oj.get("publish_time").toString());
						map.put("dynamic_content", oj.get("content").toString());
						map.put("dynamic_id", oj.get("id").toString());
						map.put("comments_num", oj.get("comments_num").toString());
						map.put("support_num", oj.get("support_num").toString());
						map.put("forward_num", oj.get("forward_num").toString());
						map.put("at_ids", oj.get("at_ids").toString());
						map.put("p_at_ids", "");
						map.put("supported", oj.get("is_supported_flag").toString());
						map.put("dynamic_resource_type", "");
						map.put("dynamic_resource_url", "");

						map.put("dynamic_type", "1");
						map.put("dynamic_my_content", "");
						map.put("dynamic_user_from", "");
						map.put("dynamic_pid", "");

						// The same resource handling as the forward branch, read from the post
						// itself instead of pdata.
						if (!oj.isNull("resource")) {
							String dynamic_resource = oj.get("resource").toString();
							JSONArray jesonReArry = new JSONArray(dynamic_resource);
							int rconut = jesonReArry.length();
							if (rconut > 0) {
								JSONObject arrayObj = jesonReArry.getJSONObject(0);

								map.put("dynamic_resource_type", arrayObj.get("type").toString());

								String url = arrayObj.get("url").toString();

								for (int j = 1; j < rconut; j++) {
									arrayObj = jesonReArry.getJSONObject(j);

									url += "," + arrayObj.get("url").toString();

								}

								map.put("dynamic_resource_url", url);
							}
						}

					}
					// Both branches append, so a load-more page lands after the existing rows and
					// a refresh fills the list that was just cleared.
					if (isMore) {
						dyList.add(map);

					} else {
						dyList.add(map);
					}

				}

				// A refresh updates the adapter even with zero posts, which clears the shown rows.
				// A load-more only updates it when the list has rows.
				if (isFresh || dyList.size() > 0) {
					dynamicAdapter.refresh(dyList);


				}
				System.out.println("动态的长度========" + dyList.size());

			} else {
				// A non-zero error code shows the server's error_msg and leaves dyList unchanged.
				CommonUtils.showToast(jsonObject.get("error_msg").toString(), Toast.LENGTH_SHORT);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtils.showToast("加载失败", Toast.LENGTH_SHORT);
		}

	}

	/**
	 * 打开添加动态对话框
	 */

	private void AddDynamicPopu(View v){
		isOpenAddDailog = true;
		addDy.setImageResource(R.drawable.dynamics_add_press);
		 View view = LayoutInflater.from(mContext).inflate(R.layout.add_dy_dialog, null);
		// 获取窗口管理器
		WindowManager windowManager = ((Activity)mContext).getWindowManager();
		// 获取屏幕的宽高
		DisplayMetrics metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 宽度（PX）

		int height = view.getHeight();    // 高度（PX）

		final PopupWindow mPopupWindow = new PopupWindow(view, width,
                 DensityUtil.dip2px(mContext, 180.0F));
		// A background drawable, outside-touchable and focusable are set together so that a touch
		// outside the popup dismisses it and the dismiss listener runs.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 当点击屏幕时，使popupWindow消失
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				isOpenAddDailog = false;
				addDy.setImageResource(R.drawable.dynamics_add_nor);
			}
		});
		
		//纯文本添加
		view.findViewById(R.id.dynamic_add_text_re).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToAddDy(0);
				mPopupWindow.dismiss();
			}
		});
		//照片添加
		view.findViewById(R.id.dynamic_add_photo_re).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToAddDy(1);
				mPopupWindow.dismiss();
			}
		});
		//图片添加
		view.findViewById(R.id.dynamic_add_img_re).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToAddDy(2);
				mPopupWindow.dismiss();
			}
		});	
		//涂鸦添加
		view.findViewById(R.id.dynamic_add_tuya_re).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToAddDy(3);
				mPopupWindow.dismiss();
			}
		});	
		//语音添加
		view.findViewById(R.id.dynamic_add_voice_re).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToAddDy(4);
				mPopupWindow.dismiss();
			}
		});	
		//视频添加
		view.findViewById(R.id.dynamic_add_video_re).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToAddDy(5);
				mPopupWindow.dismiss();
			}
		});	
		// Anchored to the title bar field, so the popup drops down directly under the title.
		mPopupWindow.showAsDropDown(mTitleLayout);
	}
	/**
	 * 添加朋友圈界面
	 * @param resourceType
	 */
	private void goToAddDy(int resourceType){
		Intent intent = new Intent();
		intent.setClass(mContext, AddDynamicActivity.class);
		intent.putExtra("resourceType", resourceType);
		intent.putExtra("type", String.valueOf(mGroupType));
         intent.putExtra("gid", mGid);
		mContext.startActivity(intent);
	}
	/**
	 * Stops both the refresh and the load-more indicators and stamps the current date as the
	 * refresh time. Callers run it right after issuing a request, so the indicators stop before
	 * any data arrives.
	 */
	private void onLoad() {
		String time = DateUtil.getCurrentDate();
		dynamicListView.stopRefresh();
		dynamicListView.stopLoadMore();
		dynamicListView.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// Waits two seconds on the view's handler before refreshing. If a feed request is still in
		// flight, refreshDynamic returns without asking, but the indicator is still stopped.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshDynamic(true, false, null,mGid);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The cursor is the id of the last loaded post; if dyList ends with id "120", the
				// next page is asked for after "120". An empty list sends "0" rather than null, so
				// it still goes through moreDynamic.
				String curId = "0";
				if (dyList.size() > 0) {
					curId = dyList.get(dyList.size() - 1).get("dynamic_id").toString();
				}
				refreshDynamic(false, true,curId,mGid);
				onLoad();
			}
		}, 2000);
	}


	/**
	 * 转发动态
	 * @param content 转发内容
	 * @param pid 被转发的动态的pid
	 */
	private void forwardDynamic(final String content,final String pid){

		// Shows a toast and sends nothing when the network is down. Otherwise it shows the
		// progress dialog and sends the forward. Error code 0 toasts success and hides and clears
		// the input row and keyboard; any other code toasts the server message. The feed itself is
		// not reloaded.
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, "网络不可用");
		} else {

			MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
					mContext) {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);

					SSLog.d("content:" + content);

					try {

						JSONObject jo = new JSONObject(content);
						int error_code = jo.getInt("error_code");
						String error_msg = jo.getString("error_msg");

						if (error_code == 0) {
							CommonUtils.showToast("转发成功", Toast.LENGTH_SHORT);

							new Handler().post(new Runnable() {
								public void run() {
									mInputLayout.setVisibility(View.GONE);
									mContentEditText.setText("");
									CommonUtils.hideSoftKeyBoard(mContext, mContentEditText);
								}
							});

						} else {
							CommonUtils.showToast("转发失败：" + error_msg, Toast.LENGTH_SHORT);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void loginSucces(boolean isLoginSuv) {
					super.loginSucces(isLoginSuv);

					// After a successful re-login, the same forward is sent again with the
					// original content and pid.
					if (isLoginSuv) {
						forwardDynamic(content,pid);
					}

				}

				@Override
				public void onFinish() {
					super.onFinish();
					pg.dismiss();
				}
			};

			pg.show();
			AppRequestClient.forwardDynamic(pid, content,
					responseHandler);

		}

	}

	/**
	 * 评论动态
	 * @param content 评论内容
	 * @param typeid 被评论的动态的id
	 * @param pid 转发的评论的id
	 * @param puid 转发的评论的uid

	 */
	private void addComment(final String typeid,final String content,final String pid,final String puid){
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, "网络不可用");
		} else {

			MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
					mContext) {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);

					SSLog.d("content:" + content);

					try {

						JSONObject jo = new JSONObject(content);
						int error_code = jo.getInt("error_code");
						String error_msg = jo.getString("error_msg");

						if (error_code == 0) {
							CommonUtils.showToast("回复成功", Toast.LENGTH_SHORT);

							new Handler().post(new Runnable() {
								public void run() {
									mInputLayout.setVisibility(View.GONE);
									mContentEditText.setText("");
									CommonUtils.hideSoftKeyBoard(mContext, mContentEditText);
								}
							});

						} else {
							CommonUtils.showToast("回复失败：" + error_msg, Toast.LENGTH_SHORT);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void loginSucces(boolean isLoginSuv) {
					super.loginSucces(isLoginSuv);

					if (isLoginSuv) {
						addComment(typeid,content,pid,puid);
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					pg.dismiss();
				}
			};

			pg.show();
			// The first argument is always "0" here, and the send button always passes "0" for pid
			// and puid.
			AppRequestClient.addComment("0",typeid, content, pid,
					puid, responseHandler);

		}

	}

}
