/*
 * Shows one system session, read from the "session" extra, with one of two adapters. A session id
 * of TIANTIANKE_MSG loads sports messages into SystemMessageAdapter, and FRIENDS_MSG loads friend
 * messages into FriendMessageAdapter. initView uses mTitle and mListView, so findViews must run
 * before it. From onResume to onStop the activity is registered with MessageCenter, and each
 * incoming batch triggers a full reload from the database.
 */
package com.selmeno.tiantianke.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.MyApplication;
import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.chat.message.MessageCenter;
import com.selmeno.tiantianke.chat.session.SessionModel;
import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;
import com.selmeno.tiantianke.db.business.imp.ChatSingleDBImp;
import com.selmeno.tiantianke.utils.Methods;
import com.teldara.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgActivity extends BaseActivity implements
		MessageCenter.ChatMessageListener {

	private ListView mListView;
	private SessionModel mSession;
	private long mSessionId;
	private TextView mTitle;
	private SystemMessageAdapter mAdapter;
	private FriendMessageAdapter mFriendAdapter;
	private ImageButton mBackBtn;
	private List<ChatMessageMode> mListData = new ArrayList<ChatMessageMode>();
	private List<ChatMessageMode> mFriendListData = new ArrayList<ChatMessageMode>();

	/**
	 * The SessionModel goes in as an extra and is read back with getSerializableExtra, so it
	 * travels serialized.
	 */
	public static void startSystemMsgActivity(Context context,
			SessionModel sessionModel) {
		Intent intent = new Intent(context, SystemMsgActivity.class);
		intent.putExtra("session", sessionModel);
		context.startActivity(intent);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.system_msg_layout);
	}

	@Override
	protected void findViews() {
		mBackBtn = (ImageButton) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle = (TextView) findViewById(R.id.content_title);
		mListView = (ListView) findViewById(R.id.chat_msg_list);

	}

	@Override
	protected void initView() {
		getExtraAndInitPublish();
		// At most one adapter is created, and onChatMessage uses the non-null one to decide which
		// list to reload.
		if (mSessionId == MyContants.TIANTIANKE_MSG) {
			mListData.clear();
			// The database returns a new list, which replaces the field after the old one is
			// cleared.
			mListData = ChatSingleDBImp.getInstance().getSportsMessages(this);
			mAdapter = new SystemMessageAdapter(this, mListData);
			mListView.setAdapter(mAdapter);
		}else if(mSessionId == MyContants.FRIENDS_MSG){
			mFriendListData.clear();
			mFriendListData = ChatSingleDBImp.getInstance().getFriendsMessages(this);
			mFriendAdapter = new FriendMessageAdapter(this, mFriendListData);
			mListView.setAdapter(mFriendAdapter);
		}
		
	}

	/**
	 * Without the extra, a toast is shown and finish is called, leaving mSessionId at its default
	 * 0 and mTitle unchanged.
	 */
	private void getExtraAndInitPublish() {
		mSession = (SessionModel) getIntent().getSerializableExtra("session");
		if (mSession == null) {
			Methods.showToast("error", 2000);
			finish();
		} else {
			mSessionId = mSession.getSesssionId();
			mTitle.setText(mSession.getName());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		// Registered under the class name as key, and onStop removes it with the same key, so
		// messages are only delivered while the activity is between those calls.
		MessageCenter
				.getInstance(MyApplication.getContext())
				.registerChatMessageListener(
						SystemMsgActivity.class.getName(), this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		MessageCenter.getInstance(MyApplication.getContext())
				.unRegisterChatMessageListener(
						SystemMsgActivity.class.getName());
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onChatMessage(List<ChatMessageMode> chatList) {
		// called from the chat service's threads too, which have no Looper
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// only the adapter of the current session type exists
				if (mAdapter != null) {
					// The old list is cleared before the new database list replaces the field and
					// is handed to the adapter.
					mListData.clear();
					mListData = ChatSingleDBImp.getInstance().getSportsMessages(
							SystemMsgActivity.this);
					mAdapter.refresh(mListData);
				}
				
				if (mFriendAdapter != null) {
					mFriendListData.clear();
					mFriendListData = ChatSingleDBImp.getInstance().getFriendsMessages(
							SystemMsgActivity.this);
					mFriendAdapter.refresh(mFriendListData);
				}
			}

		});

	}

}
