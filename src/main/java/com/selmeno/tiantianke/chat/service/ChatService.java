/*
 * Keeps a signed-in chat connection as a sticky service. onCreate schedules a repeating wake-up
 * alarm and joins ChatBroadcastReceiver's handlers, and onStartCommand and onNetChange both start
 * a background login whenever the shared XMPPConnection is not authenticated. After each login or
 * reconnection, online() installs the packet and connection listeners, drains offline messages and
 * sends presence. Each live packet is either a receipt, which is rebroadcast, a receipt request,
 * which is answered, or a body that receive() turns into a stored message and session, broadcasts
 * and notifies on the main thread. Connection status reaches a single registered callback, also on
 * the main thread.
 */
package com.selmeno.tiantianke.chat.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.chat.activity.ChatActivity;
import com.selmeno.tiantianke.chat.activity.SystemMsgActivity;
import com.selmeno.tiantianke.chat.message.MessageCenter;
import com.selmeno.tiantianke.chat.session.SessionModel;
import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;
import com.selmeno.tiantianke.contacts.bean.ContactBean;
import com.selmeno.tiantianke.db.business.imp.ChatSingleDBImp;
import com.selmeno.tiantianke.db.business.imp.ContactDBImp;
import com.selmeno.tiantianke.db.business.imp.SessionDBImp;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.SSLog;
import com.selmeno.tiantianke.utils.SharePreferenceTools;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the chat connection: signs in (MainActivity binds it, the alarm restarts it), drains the
 * offline messages through OfflineMsgManager, then goes online and receives live messages. It
 * answers receipt requests and passes receipts on as "receive_reciept".
 */
public class ChatService extends Service implements ChatBroadcastReceiver.EventHandler {
	/**
	 * Namespace used both to detect receipt requests and to label the "received" replies.
	 */
	private static final String RECEIPTS = "urn:xmpp:receipts";
	/**
	 * 60 * 1000 = 60000 ms. The first alarm fires one interval after onCreate, and again after
	 * each further interval.
	 */
	private static final long ALARM_INTERVAL = 60 * 1000;

	private final IBinder mBinder = new ChatBinder();
	/**
	 * On the main looper, so status callbacks and receive() run on the UI thread rather than on
	 * Smack's thread or the login thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds only one callback, so a later registration replaces the earlier one; when none is set,
	 * notifyStatus simply skips the call.
	 */
	private IConnectionStatusCallback mCallback;
	private PendingIntent mAlarm;

	public class ChatBinder extends Binder {
		public ChatService getService() {
			return ChatService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 定时广播给 AlarmReceiver，断线时由 onStartCommand 重新登录
		mAlarm = PendingIntent.getBroadcast(this, 0, new Intent("com.selmeno.alarmReceiver"), 0);
		((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + ALARM_INTERVAL, ALARM_INTERVAL, mAlarm);
		// Adds this service to ChatBroadcastReceiver's shared handler list; onDestroy removes it,
		// and the two calls must stay paired.
		ChatBroadcastReceiver.mListeners.add(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onNetChange();
		// START_STICKY has the system recreate the service after it is killed; the intent may then
		// be null, which is harmless because it is never read.
		return START_STICKY;
	}

	@Override
	public void onNetChange() {
		XMPPConnection connection = XmppConnectionManager.getInstance(this).getConnection();
		// While signed in this check is all that runs, so repeated alarms and network events cost
		// nothing more.
		if (!connection.isAuthenticated()) {
			login(connection);
		}
	}

	@Override
	public void onDestroy() {
		ChatBroadcastReceiver.mListeners.remove(this);
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(mAlarm);
		final XMPPConnection connection = XmppConnectionManager.getInstance(this).getConnection();
		// The listeners are removed before disconnecting, so a teardown close neither reports
		// status nor handles packets for a destroyed service.
		connection.removePacketListener(mPacketListener);
		connection.removeConnectionListener(mConnectionListener);
		// disconnect does network I/O, so it runs off the main thread; the shared connection
		// object itself stays in XmppConnectionManager.
		new Thread() {
			public void run() {
				connection.disconnect();
			}
		}.start();
		super.onDestroy();
	}

	public void registerConnectionStatusCallback(IConnectionStatusCallback callback) {
		mCallback = callback;
	}

	/** Connects and signs in with the user's name and password in the background. */
	public void login(final XMPPConnection connection) {
		// Status codes as used in this class: 1 means connecting, 0 means online, and -1 means
		// failed or closed, with the reason text.
		notifyStatus(1, "");
		new Thread() {
			public void run() {
				// Locking on the class makes overlapping login threads run one at a time; a later
				// thread finds the connection authenticated and skips login and online().
				synchronized (ChatService.class) {
					try {
						if (!connection.isConnected()) {
							connection.connect();
						}
						if (!connection.isAuthenticated()) {
							connection.login(UserInfo.getUserName(), UserInfo.getPassword());
							online(connection);
						}
					} catch (XMPPException e) {
						SSLog.d("chat login: " + e);
						notifyStatus(-1, e.toString());
					}
				}
			}
		}.start();
	}

	/** After signing in: offline messages first, then presence, so live delivery starts. */
	private void online(XMPPConnection connection) {
		// Removing each listener before adding it keeps exactly one copy when online() runs again
		// after a reconnection.
		connection.removePacketListener(mPacketListener);
		connection.addPacketListener(mPacketListener, new PacketTypeFilter(Message.class));
		connection.removeConnectionListener(mConnectionListener);
		connection.addConnectionListener(mConnectionListener);
		// Presence is sent only in this method, because the shared connection is built with
		// setSendPresence(false); live copies that carry the offline extension are skipped by
		// mPacketListener.
		OfflineMsgManager.getInstance(this).getOfflineMsg(connection);
		connection.sendPacket(new Presence(Presence.Type.available));
		notifyStatus(0, "");
	}

	private void notifyStatus(final int state, final String reason) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mCallback != null) {
					mCallback.connectionStatusChanged(state, reason);
				}
			}
		});
	}

	private PacketListener mPacketListener = new PacketListener() {
		public void processPacket(Packet packet) {
			// The PacketTypeFilter registered in online() admits only Message packets, so this
			// cast holds.
			final Message msg = (Message) packet;
			// A packet carrying a received id is treated purely as a receipt: it is rebroadcast as
			// "reciept" and never stored or answered.
			if (msg.getReceivedId().length() > 0) {
				Intent intent = new Intent("receive_reciept");
				intent.putExtra("reciept", msg.getReceivedId());
				sendBroadcast(intent);
				return;
			}
			if (msg.getExtension("request", RECEIPTS) != null) {
				// 回执带上原消息的 thread，发送方的 Chat 据此收到
				Message receipt = new Message(msg.getFrom(), Message.Type.chat);
				receipt.setThread(msg.getThread());
				// The receipt carries the incoming packet id, which is how the sender can match it
				// to the message it sent.
				receipt.addExtension(new Message.Receipt("received", msg.getPacketID()));
				XmppConnectionManager.getInstance(ChatService.this).getConnection().sendPacket(receipt);
			}
			// offline ones are OfflineMsgManager's
			if (msg.getBody() != null && msg.getExtension("offline", "http://jabber.org/protocol/offline") == null) {
				// processPacket runs on Smack's reader thread, so storing and broadcasting move to
				// the main thread; bodiless packets, such as a bare receipt request, stop before
				// this point.
				mHandler.post(new Runnable() {
					public void run() {
						receive(msg);
					}
				});
			}
		}
	};

	private ConnectionListener mConnectionListener = new ConnectionListener() {
		public void connectionClosed() {
			notifyStatus(-1, "closed");
		}

		public void connectionClosedOnError(Exception e) {
			notifyStatus(-1, e.toString());
		}

		// Reports 1 (connecting) while Smack counts down to a reconnect attempt.
		public void reconnectingIn(int seconds) {
			notifyStatus(1, "");
		}

		public void reconnectionSuccessful() {
			// After an automatic reconnect, online() re-adds the listeners, fetches offline
			// messages again and reports status 0.
			online(XmppConnectionManager.getInstance(ChatService.this).getConnection());
		}

		public void reconnectionFailed(Exception e) {
			notifyStatus(-1, e.toString());
		}
	};

	/**
	 * A live message, kept by the rules OfflineMsgManager applies to offline ones: JSON types 1/3
	 * to session -201, 4/119 to -200, type 0 subtype 2 a photo or voice (its URL), other JSON
	 * dropped, anything else a one-to-one text.
	 */
	private void receive(Message msg) {
		ChatMessageMode model = new ChatMessageMode();
		// Reads the id from SharePreferenceTools, and setMsgId() runs right after on the same
		// thread for every message.
		model.setMsgId(SharePreferenceTools.getMsgId());
		SharePreferenceTools.setMsgId();
		model.setMsgContent(msg.getBody());
		// The local user from the "to" address becomes senderId and the peer from "from" becomes
		// receiverId; the chat id and the contact lookup below depend on this order. The part
		// before "@" must be numeric, for example "12@host" gives 12.
		model.setSenderId(Long.parseLong(CommonUtils.subStringByChar(msg.getTo(), "@")));
		model.setReceiverId(Long.parseLong(CommonUtils.subStringByChar(msg.getFrom(), "@")));
		// Converted to seconds, for example 1700000000123 ms becomes 1700000000; the JSON branch
		// replaces it with msg_time.
		model.setMsgDate(System.currentTimeMillis() / 1000);
		model.come_from = 0;
		SessionModel session = new SessionModel();
		session.setMessageType(ChatMessageMode.MSG_TYPE_TEXT);
		try {
			// A body that is not JSON, or that lacks any of these keys, throws JSONException and
			// continues as plain text. Fields already set before the throw keep their values.
			JSONObject json = new JSONObject(msg.getBody());
			int type = json.getInt("msg_type");
			int subtype = json.getInt("msg_subtype");
			String content = json.getString("msg_content");
			String resourceText = json.getString("msg_resource");
			long sender = json.getLong("send_uid");
			long receiver = json.getLong("recv_uid");
			long time = json.getLong("msg_time");
			model.setMsgContent(content);
			model.setMsgSubType(subtype);
			model.setMsgResource(resourceText);
			// Normal type with subtype 2 is media: the resource JSON gives the URL, then either an
			// audio duration or a photo width and height.
			if (type == MyContants.MSGTYPE_NORMAL && subtype == 2) {
				JSONObject resource = new JSONObject(resourceText);
				model.setFilePath(resource.getString("url"));
				if (resource.getInt("type") == MyContants.RESOURCE_TYP_AUDIO) {
					model.setMsgType(ChatMessageMode.MSG_TYPE_VOICE);
					model.mVoiceTime = resource.getInt("time");
				} else {
					model.setMsgType(ChatMessageMode.MSG_TYPE_PHOTO);
					model.setPhotoListWidth(resource.getInt("width"));
					model.setPhotoListHeight(resource.getInt("height"));
				}
			} else if (type == MyContants.MSGTYPE_FRIEND || type == MyContants.MSGTYPE_FEED
					|| type == MyContants.MSGTYPE_HOMEWORK || type == MyContants.MSGTYPE_SPORTS) {
				boolean friend = type == MyContants.MSGTYPE_FRIEND || type == MyContants.MSGTYPE_FEED;
				// Friend and feed types are stored shifted by 119, so type t becomes t + 119;
				// homework and sports keep their own type.
				model.setMsgType(friend ? type + 119 : type);
				model.setSenderId(sender);
				model.setReceiverId(receiver);
				model.setMsgDate(time);
				model.come_from = 1;
				session.setSesssionId(friend ? MyContants.FRIENDS_MSG : MyContants.TIANTIANKE_MSG);
				session.setName(friend ? "消息通知" : "天天课消息");
				session.setHeadUrl("");
				session.setMessageType(ChatMessageMode.MSG_TYPE_SYS);
			} else {
				// Any other JSON type is dropped before anything is saved or broadcast.
				return;
			}
		} catch (JSONException e) {
			// not JSON: a one-to-one text message
		}
		// Built as text and then parsed, for example sender 12 and receiver 34 give "120340",
		// which becomes 120340.
		model.setChatId(Long.parseLong(model.getSenderId() + "0" + model.getReceiverId() + "0"));
		// Only messages still typed TEXT take their session from the chat id and the peer's
		// contact row; system messages keep the fixed session set above.
		if (session.getMessageType() == ChatMessageMode.MSG_TYPE_TEXT) {
			ContactBean contact = ContactDBImp.getInstance().getContactByUid(this, model.getReceiverId());
			session.setSesssionId(model.getChatId());
			session.setName(contact.getNickName());
			session.setHeadUrl(contact.getLogo());
			session.setSenderId(model.getSenderId());
			session.setReceiveId(model.getReceiverId());
		}
		// Preview text for the session list and the notification ticker.
		String last = model.getMsgType() == ChatMessageMode.MSG_TYPE_PHOTO ? "[图片]"
				: model.getMsgType() == ChatMessageMode.MSG_TYPE_VOICE ? "[语音]" : model.getMsgContent();
		session.setLastMessge(last);
		session.setUpdateTime(model.getMsgDate());
		// The session is saved and announced before the message itself is saved.
		SessionDBImp.getInstance().saveSession(this, session);
		Intent create = new Intent(MyContants.INTENT_CREATE_SESSION);
		create.putExtra("session", session);
		sendBroadcast(create);

		ChatSingleDBImp.getInstance().saveMessage(this, model);
		List<ChatMessageMode> list = new ArrayList<ChatMessageMode>();
		list.add(model);
		MessageCenter.getInstance(this).notifyChatMessage(list);
		Intent lastMsg = new Intent(MyContants.INTENT_UPDATE_LASTMSG);
		// The sessionid extra is the chat id here, including for system messages.
		lastMsg.putExtra("sessionid", model.getChatId());
		lastMsg.putExtra("lastmsg", last);
		lastMsg.putExtra("lastmsgdate", model.getMsgDate());
		lastMsg.putExtra("lastmsgType", model.getMsgType());
		sendBroadcast(lastMsg);
		Intent received = new Intent(MyContants.INTENT_BROADCAST_RECEIVEMSG);
		received.putExtra("msgid", model.getMsgId());
		sendBroadcast(received);
		notifyMessage(session);
	}

	/** 新消息通知，并广播显示红点 */
	private void notifyMessage(SessionModel session) {
		Intent open;
		// The two fixed system session ids open SystemMsgActivity; every other session opens
		// ChatActivity.
		if (session.getSesssionId() == MyContants.TIANTIANKE_MSG || session.getSesssionId() == MyContants.FRIENDS_MSG) {
			open = new Intent(this, SystemMsgActivity.class);
			open.putExtra("session", session);
		} else {
			open = new Intent(this, ChatActivity.class);
			open.putExtra(ChatActivity.SESSION_MODE, session);
		}
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so tapping opens the newest session.
		PendingIntent pending = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(session.getLastMessge()).setContentTitle("天天课").setContentText("你收到一条消息")
				.setContentIntent(pending).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).getNotification();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(0, notification);
		Intent red = new Intent("show_red_point");
		red.putExtra("red", true);
		sendBroadcast(red);
	}
}
