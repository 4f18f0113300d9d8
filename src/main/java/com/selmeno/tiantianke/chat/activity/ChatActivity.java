/*
 * Chat screen for one session. It reads a SessionModel from the launching intent, records the
 * session in SessionDBImp if it is new, and attaches the session's PublisherControllor from
 * PublishService. LoadChatMessageUtil then fills the list from the local database. Text, voice and
 * photo input from MiniPublisherView becomes a ChatMessageMode that is shown, saved, handed to the
 * controller and summarised in an intent_update_lastmsg broadcast. The adapter, the loader and the
 * activity itself change the list and the progress bars only by posting to mHandler, which runs on
 * the UI thread. Receivers are registered in onResume and released in onDestroy.
 */
package com.selmeno.tiantianke.chat.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.chat.publish_queue.PublishService;
import com.selmeno.tiantianke.chat.publish_queue.PublisherControllor;
import com.selmeno.tiantianke.chat.session.SessionModel;
import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;
import com.selmeno.tiantianke.chat.ui.data.LoadChatMessageUtil;
import com.selmeno.tiantianke.chat.ui.data.UploadImageUtil;
import com.selmeno.tiantianke.chat.ui.minipublisher.MiniPublisherView;
import com.selmeno.tiantianke.contacts.ContactsLoader;
import com.selmeno.tiantianke.contacts.OnGetContactsListener;
import com.selmeno.tiantianke.db.business.imp.SessionDBImp;
import com.selmeno.tiantianke.utils.Methods;
import com.selmeno.tiantianke.utils.SSLog;
import com.selmeno.tiantianke.utils.SharePreferenceTools;
import com.teldara.activity.BaseActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 会话聊天界面
 * 
 */
public class ChatActivity extends BaseActivity {
	private static final String EMOTION_VALUE = "emotion_value";

	private static final String PHOTO_PATH = "photo_path";

	public static final String UID = "uid";

	public static final String NAME = "name";

	public static final String HEAD_URL = "head_url";
	
	/**
	 * Extra key under which startChatActivity stores the serialized SessionModel and
	 * getExtraAndInitPublish reads it back.
	 */
	public static final String SESSION_MODE = "session_mode";

	public static final String IS_QUIT = "is_quit";

	public static final String IS_CLEAN_MSG = "is_clean_msg";

	public static final String IS_MODIFIED = "is_modified";

	public static final int GROUP_MEMBER_INFO_CHANGE = 1;

	/**
	 * show the header progress load
	 */
	public static final int SHOW_HEADER_PROGRESSBAR = 0;

	/**
	 * dismiss the progress and no histroy to load
	 */
	public static final int DISMISS_HEADER_PROGRESSBAR = 1;

	/**
	 * add chat messges from the local db
	 */
	public static final int ADD_MESSAGES_FROM_HEAD = 2;

	/**
	 * The constants from here to DATA_SET_CHANGE are the what values that mHandler switches on.
	 * The adapter and the loader, which are both given mHandler, post them too.
	 */
	public static final int ADD_SELF_SEND_MESSAGE = 3;

	public static final int ADD_MESSAGES = 4;

	public static final int ADD_MESSAGES_FROM_PUSH = 5;

	public static final int CLEAN_CHAT_LIST = 6;

	public static final int SHOW_LOADING = 7;

	public static final int DISMISS_LOADING = 8;

	public static final int UPDATE_TITLE = 9;
	public static final int SESSION_SETTING = 0;

	public static final int UPDATE_GROUP_MEMBER_INFO = 10;

	public static final int AUTO_PLAY_SHAKE_EMOTION = 11;

	public static final int PLAY_SHAKE_EMOTION = 12;
	public static final int DATA_SET_CHANGE=13;

	/** the rela content of the chat */
	private ChatLayout mChatLayout = null;
	/** the list of chat mssages */
	private ChatMessageListView mList = null;
	/**
	 * the listener of chats loading
	 */
	private ChatMessageListViewScrollListener mChatMessageListViewScrollListener = null;

	/** the adapter of mList **/
	private ChatMessageAdapter mAdapter = null;
	/** the progress bar of list header load */
	private ProgressBar mLoadMore = null;
	/** the process bar of big circle */
	private ProgressBar mLoading = null;

	private MiniPublisherView mPublisherView = null;

	/**
	 * the broadcast receiver
	 */
	private BroadcastReceiver mReceiveMsgReceiver;
	private BroadcastReceiver mRecieptReciever;

	/** the back btn */
	private ImageButton mBackBtn;
	private TextView mContentTitle;


	private ActivityLifeCirlceListener cirlceListener = null;

	private PublisherControllor publisherControllor = null;

	/**
	 * A single worker thread, so queued photo jobs are processed one at a time in the order they
	 * were submitted.
	 */
	private ExecutorService executorService = Executors
			.newSingleThreadExecutor();

	private SessionModel mSession = null;

	/**
	 * Summary of the latest message sent from this screen, reported to other components by
	 * broadcast. A type of -1 means there is nothing to report.
	 */
	private String lastMsgContent = null;
	private int lastMsgType = -1;
	private long lastMsgDate = 0;

	private LoadChatMessageUtil mLoadChatMessageUtil=null;

	/**
	 * Launching without a session makes the new screen show an error toast and finish at once.
	 */
	public static void startChatActivity(Context context, SessionModel session) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(SESSION_MODE, session);
		context.startActivity(intent);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.chat_layout);
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void initView() {
		mBackBtn = (ImageButton) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		mContentTitle = (TextView) findViewById(R.id.content_title);

		mList = (ChatMessageListView) findViewById(R.id.chat_msg_list);
		mList.setFadingEdgeLength(0);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setScrollingCacheEnabled(false);
		View headView = LayoutInflater.from(this).inflate(
				R.layout.chat_list_header, null);
		mLoadMore = (ProgressBar) headView.findViewById(R.id.head_view);
		mLoadMore.setVisibility(View.GONE);
		mList.addHeaderView(headView);
		mAdapter = new ChatMessageAdapter(this, mList, mHandler);
		mAdapter.setResendMessageListener(new ChatMessageAdapter.ResendMessageListener() {

			public void resendMessage(ChatMessageMode message) {
				reSendMessage(message);
			}
		});
		mList.setAdapter(mAdapter);
		mChatMessageListViewScrollListener = new ChatMessageListViewScrollListener(
				mLoadChatMessageUtil);
		mList.setOnScrollListener(mChatMessageListViewScrollListener);
		mLoading = (ProgressBar) findViewById(R.id.loading);
		mLoading.setVisibility(View.GONE);
		initMiniPublisher();
		initChatLayout();

	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout);
		// 关闭红点提醒
		Intent red_broadCast = new Intent("show_red_point");
		red_broadCast.putExtra("red",false);
		mContext.sendBroadcast(red_broadCast);
		
		initView();

		getExtraAndInitPublish();
		// Without a session the screen has finished; Android goes straight to onDestroy.
		if (mSession == null) {
			return;
		}

		setData();
		
		registerNotificationCancel();
		
		mReceiveMsgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				long msgId = intent.getLongExtra("msgid", 0);
			}
		};
		// Forwards each receipt string to the session's controller, which matches it against
		// messages it has published.
		mRecieptReciever = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String reciept = intent.getStringExtra("reciept");
				publisherControllor.checkReciept(reciept);
			}
		};
	}

	private void getExtraAndInitPublish() {
		Intent intent = getIntent();
		mSession = (SessionModel) intent.getSerializableExtra(SESSION_MODE);
		if (mSession == null) {
			Methods.showToast("error", 2000);
			finish();
			return;
		} else {
			//保存会话记录
			if (SessionDBImp.getInstance().isHasSession(mContext,
					mSession.getSesssionId())) {
				SSLog.d("create session");
			} else {
				SessionDBImp.getInstance().saveSession(mContext, mSession);
				Intent intent_session = new Intent("intent_create_session");
				intent_session.putExtra("session", mSession);
				SSLog.d("no create session");
				mContext.sendBroadcast(intent_session);
			}
			// The controller must exist before the loader is built, because the loader is given
			// it.
			initPublisherControllor();

			mLoadChatMessageUtil=new LoadChatMessageUtil(mSession, mHandler, publisherControllor);
			// Replaces the scroll listener from initView, which was created before any loader
			// existed.
			mList.setOnScrollListener(mChatMessageListViewScrollListener = new ChatMessageListViewScrollListener(mLoadChatMessageUtil));
			// 选择照片返回intent
			String photoPath = intent.getStringExtra(PHOTO_PATH);
			if (!TextUtils.isEmpty(photoPath)) {
				publishPhoto(photoPath);
				// Clears the path, so a later read of this intent finds it empty and publishes
				// nothing.
				intent.putExtra(PHOTO_PATH, "");
			}
			mContentTitle.setText(mSession.getName());
			// With no stored name, the title is fetched asynchronously; the callback posts the
			// update to the UI thread because views may only be touched there.
			if (TextUtils.isEmpty(mSession.getName())) {
				ContactsLoader.loadContactsInfo(mContext, mSession
						.getReceiveId() + "", new OnGetContactsListener() {
					
					public void callback(String headurl, final String name) {
						mContext.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mContentTitle.setText(name);
							}
						});
					}
				});
			}
		}

	}

	private void initChatLayout() {

		mChatLayout = (ChatLayout) findViewById(R.id.chat_layout);
		// ChatLayout reports keyboard open and close to the publisher view through its height
		// changes.
		mChatLayout.setSoftInputListener(mPublisherView);

	}

	private void setData() {
		mLoadChatMessageUtil.loadChatMessagesFromDB();
	}

	/**
	 * 初始化底部发布器
	 */
	private void initMiniPublisher() {
		mPublisherView = (MiniPublisherView) findViewById(R.id.chat_msg_publisher);
		mPublisherView.init(0);
		mPublisherView.setOnSendTextListener(new MiniPublisherView.OnSendTextListener() {

			@Override
			public void sendText(String content) {
				publishTextMsg(content);
			}
		});
		mPublisherView.setOnSendVoiceListener(new MiniPublisherView.OnSendVoiceListener() {

			@Override
			public void sendVoice(String data, int voiceTime) {
				SSLog.d("data:" + data);
				publishVoiceMsg(data, voiceTime);
			}
		});
	}

	/**
	 * 点击Activity其他区域时，需要取消底部发布器任何状态
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		Rect rect = new Rect();
		mPublisherView.getGlobalVisibleRect(rect);
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// Only a press that starts outside the publisher's visible rectangle resets it. The event
		// is always passed on to super, so normal touch handling continues.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (rect.contains(x, y)) {
			} else {
				mPublisherView.clickOutSide();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照或本地选图返回
		switch (requestCode) {
		// Both request codes are handled the same way: the img_path extra of the result is
		// published as a photo. A null result is ignored.
		case 111:
		case 222:
			if (data != null) {
				String img_path = data.getStringExtra("img_path");
				publishPhoto(img_path);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initPublisherControllor() {
		long id = mSession.getSesssionId();
		// If the previously held controller belongs to another session, it is marked destroyable.
		// Whichever controller is taken for this session is then marked not destroyable, so
		// PublishService keeps it.
		if (publisherControllor != null) {
			if (publisherControllor.getId() == id) {

			} else {
				// 会话已切换，允许销毁上一个发布控制器
				publisherControllor.setCanDestory(true);
			}
		}
		if (!PublishService.getInstance().isHave(id)) {
			PublishService.getInstance().addPublisherControllor(
					new PublisherControllor(this, id));
		}
		publisherControllor = PublishService.getInstance()
				.getPublisherControllor(id);
		publisherControllor.setCanDestory(false);

	}

	/**
	 * The add message is queued on mHandler, so the bubble appears only after this method returns.
	 * The message is saved, queued for sending and reported in the broadcast before that.
	 */
	private void publishMsg(ChatMessageMode msgMode) {
		SSLog.d("publishMsg1111");
		Message message = Message.obtain(mHandler);
		message.what = ADD_SELF_SEND_MESSAGE;
		message.obj = msgMode;
		message.sendToTarget();
		SSLog.d("publishMsg2222");
		mLoadChatMessageUtil.saveChatMessage(msgMode);
		SSLog.d("publishMsg3333");
		publisherControllor.publish(msgMode);
		SSLog.d("publishMsg4444");
		updateLastMsg(msgMode);
		SSLog.d("publishMsg5555");
	}

	private void publishTextMsg(String content) {
		if (TextUtils.isEmpty(content)) {
			Methods.showToast(R.string.sys_error, 2000);
		} else {
			// Type 1 is text, 3 is voice and 2 is photo. updateLastMsg uses the same codes for its
			// placeholders.
			ChatMessageMode msgMode = getUploadMode(1);
			if (null != msgMode) {
				msgMode.setMsgContent(content);
				publishMsg(msgMode);
			}
		}
	}

	private void publishVoiceMsg(String data, int voiceTime) {
		if (TextUtils.isEmpty(data)) {
			Methods.showToast(R.string.sys_error, 2000);
		} else {
			ChatMessageMode msgMode = getUploadMode(3);
			if (null != msgMode) {
				msgMode.setFilePath(data);
				msgMode.mVoiceTime = voiceTime;
				publishMsg(msgMode);
			}
		}
	}

	private void publishPhoto(final String path) {
		if (TextUtils.isEmpty(path)) {
			Methods.showToast(R.string.sys_error, 2000);
		} else {
			// Image processing runs on the executor, off the UI thread. Only the finished message
			// is passed back to the UI thread for publishing.
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					// processImage is called with 1080; the returned path is the processed image,
					// which isImageOk must accept before a message is built.
					String thumbnail = UploadImageUtil
							.processImage(path, 1080);
					if (!UploadImageUtil.isImageOk(thumbnail)) {
						Methods.showToast(R.string.sys_error, 2000);
					} else {
						ChatMessageMode msgMode = getUploadMode(2);
						if (null != msgMode) {
							final BitmapFactory.Options opts = new BitmapFactory.Options();
							// With inJustDecodeBounds set, decodeFile fills only outWidth and
							// outHeight without loading pixels, which is enough to size the list
							// bubble.
							opts.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(thumbnail, opts);
							msgMode.setPhotoListHeight(opts.outHeight);
							msgMode.setPhotoListWidth(opts.outWidth);
							msgMode.setPhotoUrlList(thumbnail);
							msgMode.setPhotoUrlOrigin(path);
							msgMode.setFilePath(path);
							final ChatMessageMode mode = msgMode;
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Not sent if the screen closed meanwhile (onDestroy clears the controller).
									if (publisherControllor != null) {
										publishMsg(mode);
									}
								}
							});

						}
					}
				}
			});

		}
	}

	private void initLastMsg(){
		lastMsgType=-1;
		lastMsgDate=0;
		lastMsgContent="";
	}
	
	private void updateLastMsg(ChatMessageMode msgMode) {
		lastMsgContent=msgMode.getMsgContent();
		lastMsgType=msgMode.getMsgType();
		// Photo and voice messages are summarised by fixed labels instead of their content.
		if(lastMsgType==2){
			lastMsgContent="[图片]";
		}else if(lastMsgType==3){
			lastMsgContent="[语音]";
		}
		lastMsgDate=msgMode.getMsgDate();
		if(lastMsgType!=-1){
			Intent intent=new Intent("intent_update_lastmsg");
			intent.putExtra("sessionid", mSession.getSesssionId());
			intent.putExtra("lastmsg", lastMsgContent);
			intent.putExtra("lastmsgdate", lastMsgDate);
			intent.putExtra("lastmsgType", lastMsgType);
			sendBroadcast(intent);
		}
	}
	
	private void reSendMessage(ChatMessageMode message) {
		publisherControllor.publish(message);
	}

	private ChatMessageMode getUploadMode(int type) {
		// 更新一个msgid之后保存在本地
		long msgid = SharePreferenceTools.getMsgId();
		// 更新msgid
		SharePreferenceTools.setMsgId();
		long chatid = mSession.getSesssionId();
		long senderid = mSession.getSenderId();
		long receiverid = mSession.getReceiveId();
		// The date is in whole seconds, for example 12,345 ms gives 12.
		ChatMessageMode chatMessageMode = new ChatMessageMode(msgid, chatid,
				senderid, receiverid, System.currentTimeMillis() / 1000, type,
				2);
		chatMessageMode.setHeadUrl(mSession.getHeadUrl());
		chatMessageMode.setUserName(mSession.getName());
		chatMessageMode.setMsgStatus(2);
		chatMessageMode.setChatId(mSession.getSesssionId());
		return chatMessageMode;
	}

	private long generateTransmitId() {
		return (long) (System.currentTimeMillis() + Math.random() * 100 % 100);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// The optional lifecycle listener set through setCirlceListener is told of resume, pause
		// and stop.
		if (cirlceListener != null) {
			cirlceListener.onResume();
		}
		if(mLoadChatMessageUtil!=null){
			mLoadChatMessageUtil.setResume(true);
		}
		// 注册接收消息的广播
		IntentFilter filter_receivemsg = new IntentFilter();
		filter_receivemsg.addAction("intent_broadcast_receivemsg");
		registerReceiver(mReceiveMsgReceiver, filter_receivemsg);
		IntentFilter filterReciept = new IntentFilter();
		filterReciept.addAction("receive_reciept");
		registerReceiver(mRecieptReciever, filterReciept);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (cirlceListener != null) {
			cirlceListener.onPause();
		}
		if(mLoadChatMessageUtil!=null){
			mLoadChatMessageUtil.setResume(false);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (cirlceListener != null) {
			cirlceListener.onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (publisherControllor != null) {
			publisherControllor = null;
		}
		if (mAdapter != null) {
			mAdapter.destroy();
			mAdapter = null;
		}
		if (mChatMessageListViewScrollListener != null) {
			mChatMessageListViewScrollListener.destory();
			mChatMessageListViewScrollListener = null;
		}
		if (mLoadChatMessageUtil != null) {
			mLoadChatMessageUtil.destory();
			mLoadChatMessageUtil=null;
		}
		mList = null;
		mPublisherView.onDestory();
		mPublisherView = null;
		mLoading = null;
		mLoadMore = null;
		unRegisterNotificationCancel();
		// 取消注册消息广播 (registered in onResume, which a screen without a session never reaches)
		if (mSession != null) {
			unregisterReceiver(mReceiveMsgReceiver);
			unregisterReceiver(mRecieptReciever);
		}
		
		// lastMsgType leaves -1 only through updateLastMsg, which needs a session, so mSession is
		// set here. A CLEAN_CHAT_LIST message resets the type and suppresses this broadcast.
		if(lastMsgType!=-1){
			Intent intent=new Intent("intent_update_lastmsg");
			intent.putExtra("sessionid", mSession.getSesssionId());
			intent.putExtra("lastmsg", lastMsgContent);
			intent.putExtra("lastmsgdate", lastMsgDate);
			intent.putExtra("lastmsgType", lastMsgType);
			sendBroadcast(intent);
		}
		super.onDestroy();
	}

	

	/**
	 * Every what value posted here runs on the UI thread, so the adapter and views change only
	 * there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SHOW_HEADER_PROGRESSBAR:

				mLoadMore.setVisibility(View.VISIBLE);
				break;
			case DISMISS_HEADER_PROGRESSBAR:

				mLoadMore.setVisibility(View.GONE);
				break;
			case ADD_MESSAGES_FROM_HEAD:
				List<ChatMessageMode> list1 = (List<ChatMessageMode>) msg.obj;
				mAdapter.addMessagesFromHead(list1);
				break;
			case ADD_SELF_SEND_MESSAGE:
				ChatMessageMode mode = (ChatMessageMode) msg.obj;
				mAdapter.addSelfSendMessage(mode);
				break;
			case ADD_MESSAGES:
				List<ChatMessageMode> list = (List<ChatMessageMode>) msg.obj;
				mAdapter.addMessages(list);
				// The header view takes list position 0, so position getCount() of the adapter is
				// the last message row.
				mList.setSelection(mAdapter.getCount());
				break;
			case ADD_MESSAGES_FROM_PUSH:
				List<ChatMessageMode> listPush = (List<ChatMessageMode>) msg.obj;
				mAdapter.addMessages(listPush);
				mAdapter.notifyDataSetChanged();
				// Scrolls only when the user is already near the bottom. With 20 messages, a last
				// visible position of 18 gives 21 > 20 and the list scrolls; 10 gives 13, so the
				// user's place is kept.
				if (mList.getLastVisiblePosition() + 3 > mAdapter.getCount()) {
					mList.setSelection(mAdapter.getCount());
				}
				break;
			case CLEAN_CHAT_LIST:
				mAdapter.clearList();
				initLastMsg();
				break;
			case SHOW_LOADING:
				mLoading.setVisibility(View.VISIBLE);
				break;
			case DISMISS_LOADING:
				mLoading.setVisibility(View.GONE);
				break;

			case AUTO_PLAY_SHAKE_EMOTION:
				ChatMessageMode msg_1 = (ChatMessageMode) msg.obj;
				autoPlayEmotion(msg_1);
				break;
			case DATA_SET_CHANGE:
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	private void registerNotificationCancel() {

		IntentFilter screenOnOffFilter = new IntentFilter();
		screenOnOffFilter.addAction("android.intent.action.SCREEN_ON");
		screenOnOffFilter.addAction("android.intent.action.SCREEN_OFF");
	}

	private void unRegisterNotificationCancel() {
	}

	public ActivityLifeCirlceListener getCirlceListener() {
		return cirlceListener;
	}

	public void setCirlceListener(ActivityLifeCirlceListener cirlceListener) {
		this.cirlceListener = cirlceListener;
	}

	private void autoPlayEmotion(final ChatMessageMode msg) {

	}

	private Timer mTimer;
	private TimerTask mShakeEmotionTask;

	private void processShakeTips() {
		if (isNeedShakeTips()) {
		}
	}

	/**
	 * 是否需要显示摇一摇提示
	 */
	private boolean isNeedShakeTips() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Returns true only on the first call ever, and stores false at once with a synchronous
		// commit.
		boolean res = sp.getBoolean("isNeedShakeTips", true);
		if (res) {
			sp.edit().putBoolean("isNeedShakeTips", false).commit();
		}
		return res;
	}

}
