/*
 * Builds the session list screen by inflating the layout, wiring its title, buttons and rows, and
 * loading sessions from the session database into mlistData for the adapter. Tapping a row opens
 * either the chat screen or the system message screen for that session. Two broadcast receivers
 * keep the list current. A created session triggers a full reload, and a last-message update is
 * written to the database and then patched into the matching in-memory entry. The host must
 * forward onResume, onDestroy and connection events to this object.
 */
package com.selmeno.tiantianke.chat.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.chat.activity.ChatActivity;
import com.selmeno.tiantianke.chat.activity.SystemMsgActivity;
import com.selmeno.tiantianke.contacts.ContactsActivity;
import com.selmeno.tiantianke.db.business.imp.SessionDBImp;

import java.util.ArrayList;
import java.util.List;

public class SessionListView {

	private RelativeLayout mNotConnectLayout;
	private ProgressBar mProgressBar;
	private SessionAdapter mAdapter;
	private ListView mSessionListView;
	private View mSessionView = null;
	private TextView mTitle;
	private Context mContext;
	private ImageButton mAddChatBtn;
	private ImageButton mMenuBtn;
	/**
	 * The row click handler reads this list by position, so its order must match the rows the
	 * adapter shows.
	 */
	private List<SessionModel> mlistData = new ArrayList<SessionModel>();
	private ImageView mRedPointImg;// 新消息小红点
	private BroadcastReceiver mMsgReceiver;
	private BroadcastReceiver mUpdateLastMsgReceiver;

	public SessionListView(Context context) {
		this.mContext = context;

		mSessionView = View.inflate(mContext, R.layout.chat_list, null);

		initView();
	}

	public View getSessionListView() {
		return mSessionView;
	}

	private void initView() {

		// Receivers are registered here before any view lookup, and onDestroy undoes the
		// registration.
		registerReciever();
		mlistData = SessionDBImp.getInstance().getSessions(mContext);
		mTitle = (TextView) mSessionView.findViewById(R.id.content_title);
		mTitle.setText(R.string.main_menu_message);

		mRedPointImg = (ImageView) mSessionView
				.findViewById(R.id.session_redpoint_id);

		mProgressBar = (ProgressBar) mSessionView
				.findViewById(R.id.waiting_bar_id);

		mAddChatBtn = (ImageButton) mSessionView.findViewById(R.id.right_btn);
		mAddChatBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactsActivity.startContactsActivity(mContext);
			}
		});
		mMenuBtn = (ImageButton) mSessionView.findViewById(R.id.main_menu_btn);
		// The menu button casts mContext to MainActivity, so this view only works when it is built
		// with that activity as its context.
		mMenuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) mContext).mainOpenPane();
			}
		});
		mNotConnectLayout = (RelativeLayout) mSessionView
				.findViewById(R.id.sesseion_no_net_layout);
		mSessionListView = (ListView) mSessionView
				.findViewById(R.id.sessionListView);
		mAdapter = new SessionAdapter(mlistData, mContext);
		mSessionListView.setAdapter(mAdapter);
		mSessionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// sessions -200 and -201 open the system message screen
				if (mlistData.get(position).getSesssionId() != MyContants.TIANTIANKE_MSG
						&& mlistData.get(position).getSesssionId() != MyContants.FRIENDS_MSG) {
					ChatActivity.startChatActivity(mContext, mlistData
							.get(position));
				}
				else {
					SystemMsgActivity.startSystemMsgActivity(mContext, mlistData
							.get(position));
				}
				
			}
		});

	}

	/**
	 * GONE rather than INVISIBLE, so the hidden dot takes no layout space.
	 */
	public void showRedPoint(boolean bshow) {
		if (bshow) {
			mRedPointImg.setVisibility(View.VISIBLE);
		} else {
			mRedPointImg.setVisibility(View.GONE);
		}
	}

	public void onResume() {
		// Clears the old list before replacing it with a freshly loaded one. The new list then
		// goes to the adapter's refresh, so the displayed rows and the click handler's positions
		// refer to the same data.
		mlistData.clear();
		mlistData = SessionDBImp.getInstance().getSessions(mContext);
		mAdapter.refresh(mlistData);

	}

	/** The host activity's onDestroy releases the receivers that registerReciever registered. */
	public void onDestroy() {
		// Android throws when unregistering a receiver that is not registered, so this must run
		// exactly once per instance.
		mContext.unregisterReceiver(mMsgReceiver);
		mContext.unregisterReceiver(mUpdateLastMsgReceiver);
	}
	/**
	 * 接收会话列表的网络连接状态通知
	 * @param paramFlag -1 未连接, 0 已连接, 1 连接中
	 */
	public void processConnectEvent(int paramFlag) {
		switch (paramFlag) {
		case -1:
			mProgressBar.setVisibility(View.GONE);
			mNotConnectLayout.setVisibility(View.VISIBLE);
			break;
		case 0:
			mProgressBar.setVisibility(View.GONE);
			mNotConnectLayout.setVisibility(View.GONE);
			break;
		// Connecting only shows the progress bar and leaves the no-network layout as it was; any
		// value other than -1, 0 or 1 changes nothing.
		case 1:
			mProgressBar.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void registerReciever(){
		
		mMsgReceiver = new MsgReceiver();
		mUpdateLastMsgReceiver = new UpdateLastMsgReceiver();

		// The receivers match only these exact action strings, so senders must broadcast with the
		// same actions.
		IntentFilter intentFilter = new IntentFilter(
				"intent_create_session");
		mContext.registerReceiver(mMsgReceiver, intentFilter);

		IntentFilter intentFilter2 = new IntentFilter(
				"intent_update_lastmsg");
		mContext.registerReceiver(mUpdateLastMsgReceiver, intentFilter2);
	}
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				SessionModel session = (SessionModel) intent.getSerializableExtra("session");
				// Reloads in place with clear and addAll, so the same list object is kept, unlike
				// onResume, which swaps in a new one.
				mlistData.clear();
				mlistData.addAll(SessionDBImp.getInstance().getSessions(context));
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	public class UpdateLastMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				String lastmsg = intent.getStringExtra("lastmsg");
				// If an extra is missing, the session id defaults to -1, which matches only a row
				// with that id, and the date defaults to 0.
				long sessionid = intent.getLongExtra("sessionid", -1);
				long lastmsgdate = intent.getLongExtra("lastmsgdate", 0);
				// The database is written first, so a later reload from onResume or a
				// create-session broadcast shows the same text.
				SessionDBImp.getInstance().updateSessionLastMsg(mContext,
						lastmsg, lastmsgdate, sessionid);
				updateSessionListInMemory(sessionid, lastmsg, lastmsgdate);

			}

		}

	}
	
	private void updateSessionListInMemory(long sessionid, String lastmsg, long lastMsgDate) {
		if (mlistData != null) {
			// Linear scan that stops at the first row with a matching id. The list is not
			// re-sorted here, so the updated row keeps its position even though its update time
			// changed.
			for (int i = 0; i < mlistData.size(); i++) {
				if (mlistData.get(i).getSesssionId() == sessionid) {
					mlistData.get(i).setLastMessge(lastmsg);
					mlistData.get(i).setUpdateTime(lastMsgDate);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

}
