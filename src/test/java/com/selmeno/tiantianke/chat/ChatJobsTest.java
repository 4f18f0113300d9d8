/*
 * Tests the chat features end to end against a real XMPP server started by ChatServer.ensure. The
 * app side is ChatService, built in Robolectric and signed in as the student. The other side is a
 * plain Smack connection signed in as the teacher, and every message it receives is queued in
 * inbox. setUp resets the shared connection, the offline-message singleton and the session's
 * publish queue, so nothing carries over from an earlier test; tearDown destroys the service and
 * disconnects both ends. Tests push traffic with peer.sendPacket, wait on the app's database
 * through messages(), and pull what the app sent with next and a Matcher. bind must run before any
 * step that needs the app signed in.
 */
package com.selmeno.tiantianke.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.ChatServer;
import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.MainScreen;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.chat.activity.ChatActivity;
import com.selmeno.tiantianke.chat.activity.SystemMsgActivity;
import com.selmeno.tiantianke.chat.publish_queue.PublishService;
import com.selmeno.tiantianke.chat.service.ChatService;
import com.selmeno.tiantianke.chat.service.IConnectionStatusCallback;
import com.selmeno.tiantianke.chat.service.OfflineMsgManager;
import com.selmeno.tiantianke.chat.service.XmppConnectionManager;
import com.selmeno.tiantianke.chat.session.SessionModel;
import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;
import com.selmeno.tiantianke.chat.ui.data.LoadChatMessageUtil;
import com.selmeno.tiantianke.chat.ui.minipublisher.MiniPublisherView;
import com.selmeno.tiantianke.contacts.PersonDetailActivity;
import com.selmeno.tiantianke.contacts.bean.ContactBean;
import com.selmeno.tiantianke.db.business.imp.ChatSingleDBImp;
import com.selmeno.tiantianke.db.business.imp.SessionDBImp;
import com.selmeno.tiantianke.homework.Exercise;

/** The chat jobs J44–J51: user 10002 in the app, user 10001 a plain Smack client, through prosody. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatJobsTest.DeviceTelephony.class)
public class ChatJobsTest {
	/**
	 * The app always acts as the student, and the plain client is the teacher.
	 */
	private static final String ME = Harness.STUDENT, PEER = Harness.TEACHER;
	/** 10002 "0" 10001 "0": the app's session with the peer. */
	private static final long SESSION = Long.parseLong(ME + "0" + PEER + "0");

	private Application app;
	private XMPPConnection peer;
	/**
	 * Filled by the peer's packet listener on Smack's thread and drained by next on the test
	 * thread; the blocking queue lets the two threads share it.
	 */
	private final LinkedBlockingQueue<Message> inbox = new LinkedBlockingQueue<Message>();
	/**
	 * ChatService reports each connection state here through the callback registered in bind.
	 * waitState looks only at the last entry.
	 */
	private final List<Integer> states = new ArrayList<Integer>();
	/**
	 * Kept so tearDown can destroy the service. It stays null in tests that never call bind, and
	 * tearDownService resets it to null.
	 */
	private ServiceController<ChatService> service;

	@Before
	public void setUp() throws Exception {
		ChatServer.ensure();
		// Short reply timeout, so logins or requests that get no answer fail within 1.5 seconds
		// instead of holding up the test.
		SmackConfiguration.setPacketReplyTimeout(1500);
		synchronized (ChatService.class) { // after any sign-in still under way from an earlier test
			// Disconnecting the shared connection makes every test start with the app signed out.
			XmppConnectionManager.getInstance(RuntimeEnvironment.getApplication()).getConnection().disconnect();
		}
		client(ME, true).disconnect(); // drops offline leftovers of earlier runs
		Harness.signIn(ME);
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A mounted card with free blocks registered lets the voice and photo code write its files
		// under external storage.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// process-wide singletons keep the first test's application
		Field f = OfflineMsgManager.class.getDeclaredField("offlineMsgManager");
		f.setAccessible(true);
		// Clearing the static instance makes OfflineMsgManager be rebuilt with this test's
		// application.
		f.set(null, null);
		// Removes the publisher controller left on this session by an earlier test, so it cannot
		// send or resend on this one.
		PublishService.getInstance().removePublisherControllor(SESSION);
		peer = client(PEER, true);
		// Every chat message the peer receives lands in inbox, where next picks it up.
		peer.addPacketListener(new PacketListener() {
			public void processPacket(Packet p) {
				inbox.add((Message) p);
			}
		}, new PacketTypeFilter(Message.class));
	}

	@After
	public void tearDown() {
		// null when bind was never called or tearDownService already destroyed the service.
		if (service != null)
			service.destroy();
		XmppConnectionManager.getInstance(app).getConnection().disconnect();
		peer.disconnect();
	}

	@Test
	public void j44_receivesInBackground_storesNotifiesRedDotAndReconnects() throws Exception {
		final List<Boolean> red = new ArrayList<Boolean>();
		// Records every red-dot broadcast, so the last value sent can be checked.
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				red.add(i.getBooleanExtra("red", false));
			}
		}, new IntentFilter("show_red_point"));
		bind();
		Message m = toMe("晚上一起跑步");
		// A fixed packet id with a receipt request lets the test find the app's receipt by that id
		// below.
		m.setPacketID("900");
		m.setRequest("1");
		peer.sendPacket(m);
		waitMessages(1);
		// The session id combines both uids as SESSION does, and its last message is the text just
		// received.
		SessionModel s = SessionDBImp.getInstance().getSessions(app).get(0);
		assertEquals(SESSION, s.getSesssionId());
		assertEquals("晚上一起跑步", s.getLastMessge());
		ChatMessageMode got = messages().get(0);
		// The stored row is marked come_from 0 and carries the peer's uid as its receiver id.
		assertEquals(0, got.come_from);
		assertEquals(Long.parseLong(PEER), got.getReceiverId());
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size());
		assertEquals(Boolean.TRUE, red.get(red.size() - 1));
		// the receiving side answers the receipt request
		Message receipt = next(new Matcher() {
			public boolean is(Message r) {
				return r.getReceivedId().equals("900");
			}
		});
		assertEquals("urn:xmpp:receipts", receipt.getRececvedXml());

		// connection lost: the alarm restarts the service, which signs in again
		final XMPPConnection conn = XmppConnectionManager.getInstance(app).getConnection();
		conn.disconnect();
		// Waits for the service to report state -1 after the lost connection.
		waitState(-1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Fires the next scheduled alarm, which should ask to start ChatService again. The
		// captured intent is then fed to the existing controller to restart the service.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Harness.settle(100);
		Intent restart = shadowOf(app).getNextStartedService();
		assertEquals(ChatService.class.getName(), restart.getComponent().getClassName());
		// Clears the earlier states, so waitState(0) only sees what happens after the restart.
		states.clear();
		service.withIntent(restart).startCommand(0, 1);
		waitState(0);
		peer.sendPacket(toMe("又连上了"));
		waitMessages(2);
		assertEquals("又连上了", SessionDBImp.getInstance().getSessions(app).get(0).getLastMessge());
	}

	@Test
	public void j44_offlineMessagesGoToTheirSessionsByType() throws Exception {
		// These are sent before bind, so the server holds them as offline messages for the app.
		peer.sendPacket(toMe("在吗"));
		peer.sendPacket(toMe(notice(1, "李华请求加你为好友")));
		peer.sendPacket(toMe(notice(4, "新的作业：跳绳100个")));
		peer.sendPacket(toMe(notice(7, "未知类型")));
		long sent = System.currentTimeMillis() / 1000;
		Harness.settle(300);
		SessionModel notices = new SessionModel(); // the notices screen stays open while they are fetched
		notices.setSesssionId(-201L);
		Harness.start(SystemMsgActivity.class, new Intent(app, SystemMsgActivity.class).putExtra("session", notices));
		// Binding after the sends makes all four arrive through offline delivery.
		bind();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The four messages must end up in exactly three sessions: the chat session and
				// the notice sessions -200 and -201.
				return SessionDBImp.getInstance().getSessions(app).size() == 3;
			}
		});
		List<Long> ids = new ArrayList<Long>();
		for (SessionModel s : SessionDBImp.getInstance().getSessions(app))
			ids.add(s.getSesssionId());
		assertTrue(ids.contains(SESSION) && ids.contains(-200L) && ids.contains(-201L));
		ChatMessageMode text = messages().get(0);
		assertEquals("在吗", text.getMsgContent());
		assertTrue(Math.abs(text.getMsgDate() - sent) < 60); // the offline delay stamp
		// The friend notice is stored with message type 120, and exactly one sports message is
		// stored.
		assertEquals(120, ChatSingleDBImp.getInstance().getFriendsMessages(app).get(0).getMsgType());
		assertEquals(1, ChatSingleDBImp.getInstance().getSportsMessages(app).size());
	}

	@Test
	public void j47_textChat_receiptMarksDelivered_timeoutFails_resendDelivers() throws Exception {
		bind();
		final Activity chat = openChat();
		TextView input = (TextView) chat.findViewById(R.id.mini_publisher_text_inputer);
		input.setText("明天见");
		chat.findViewById(R.id.mini_publisher_send_btn).performClick();
		// Runs 100 ms of main-looper work, so the send's posted steps reach the screen and the
		// connection.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(Harness.text(chat).contains("明天见"));
		Message sent = next(body("明天见"));
		// The outgoing message must ask for a receipt. answerReceipt replies the way the receiving
		// ChatService would.
		assertNotNull(sent.getExtension("request", "urn:xmpp:receipts"));
		answerReceipt(sent);
		waitStatus(sent.getPacketID(), ChatMessageMode.MSG_STATUS_SUCCESS);
		peer.sendPacket(toMe("好的")); // other traffic leaves it delivered
		waitMessages(2);

		input.setText("收到请回复");
		chat.findViewById(R.id.mini_publisher_send_btn).performClick();
		final Message unanswered = next(body("收到请回复"));
		// Moves the main looper 31 seconds on with no receipt. The unanswered message must turn
		// failed, while the earlier answered one stays delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		waitStatus(unanswered.getPacketID(), ChatMessageMode.MSG_STATUS_FAIL);
		waitStatus(sent.getPacketID(), ChatMessageMode.MSG_STATUS_SUCCESS);
		View fail = failIcon(chat);
		assertEquals(View.VISIBLE, fail.getVisibility());
		// Tapping the fail icon resends, and the resent message must reuse the original packet id.
		fail.performClick();
		Message again = next(body("收到请回复"));
		assertEquals(unanswered.getPacketID(), again.getPacketID());
		answerReceipt(again);
		waitStatus(again.getPacketID(), ChatMessageMode.MSG_STATUS_SUCCESS);
		// A late receipt for the first message must not change the status of the resent one.
		answerReceipt(sent); // a late receipt of another message
		Harness.settle(300);
		waitStatus(again.getPacketID(), ChatMessageMode.MSG_STATUS_SUCCESS);
	}

	@Test
	public void j47_olderHistoryLoadsWhenScrolledToTop() throws Exception {
		// Saves 25 messages straight to the database, more than the first page holds.
		for (int i = 1; i <= 25; i++) {
			ChatMessageMode m = new ChatMessageMode(i, SESSION, 10002, 10001, 1700000000 + i, 1, 0);
			m.setMsgContent("第" + i + "条");
			ChatSingleDBImp.getInstance().saveMessage(app, m);
		}
		final ChatActivity chat = openChat();
		final ListView list = (ListView) chat.findViewById(R.id.chat_msg_list);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 21; // header + newest 20
			}
		});
		// Reads AbsListView's private scroll listener by reflection, so the test can call
		// onScrollStateChanged itself without a real fling.
		Field f = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		list.setSelection(0);
		final android.widget.AbsListView.OnScrollListener scroll = (android.widget.AbsListView.OnScrollListener) f.get(list);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the first page's loader may still be finishing: a scroll then loads nothing, so scroll again
				scroll.onScrollStateChanged(list, 0);
				// 26 is the header plus all 25 messages, meaning the five oldest were loaded on
				// top of the first 20.
				return list.getAdapter().getCount() == 26;
			}
		});
	}

	@Test
	public void j47_aMessageFromThisDayInAnEarlierYearShowsItsDate() throws Exception {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_YEAR);
		c.add(Calendar.YEAR, -1);
		// The same day of the year, one year back, so only the year separates the message from
		// today.
		c.set(Calendar.DAY_OF_YEAR, day);
		ChatMessageMode m = new ChatMessageMode(1, SESSION, 10002, 10001, c.getTimeInMillis() / 1000, 1, 0);
		m.setMsgContent("去年今天");
		ChatSingleDBImp.getInstance().saveMessage(app, m);
		final ChatActivity chat = openChat();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Harness.text(chat).contains("去年今天");
			}
		});
		// An earlier-year message must show its full date in MM/dd/yyyy form.
		assertTrue(Harness.text(chat).contains(new SimpleDateFormat("MM/dd/yyyy").format(c.getTime())));
	}

	@Test
	public void j47_aNewDayOrTenMinutesGivesAMessageItsTimeLabel() throws Exception {
		Calendar c = Calendar.getInstance();
		c.set(2023, Calendar.MAY, 2, 23, 58, 0);
		long t = c.getTimeInMillis() / 1000;
		long[] dates = { t, t + 180, t + 780 }; // 23:58, 00:01 the next day, ten minutes later
		for (int i = 0; i < 3; i++) {
			ChatMessageMode m = new ChatMessageMode(i + 1, SESSION, 10002, 10001, dates[i], 1, 0);
			m.setMsgContent("第" + i + "条");
			ChatSingleDBImp.getInstance().saveMessage(app, m);
		}
		final ListView list = (ListView) openChat().findViewById(R.id.chat_msg_list);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 4;
			}
		});
		// Item 0 is the header. Message 1 is the first shown, message 2 falls on a new day, and
		// message 3 comes 780 - 180 = 600 seconds, ten minutes, after message 2; each must show a
		// time label.
		for (int i = 1; i <= 3; i++)
			assertTrue(((ChatMessageMode) list.getAdapter().getItem(i)).isShowingTime);
	}

	@Test
	public void j47_messagesSentRightBeforeClosingAreStored() throws Exception {
		bind();
		ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, chatIntent()).setup();
		ChatActivity chat = screen.get();
		// the save thread is still busy (a slow disk) when the screen closes
		Field loader = ChatActivity.class.getDeclaredField("mLoadChatMessageUtil");
		loader.setAccessible(true);
		Field saver = LoadChatMessageUtil.class.getDeclaredField("msgSaveService");
		saver.setAccessible(true);
		final CountDownLatch disk = new CountDownLatch(1);
		((ExecutorService) saver.get(loader.get(chat))).submit(new Runnable() {
			public void run() {
				try {
					disk.await();
				} catch (InterruptedException e) {
				}
			}
		});
		TextView input = (TextView) chat.findViewById(R.id.mini_publisher_text_inputer);
		input.setText("第一条");
		chat.findViewById(R.id.mini_publisher_send_btn).performClick();
		input.setText("第二条");
		chat.findViewById(R.id.mini_publisher_send_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The screen is destroyed while both saves are still waiting. After the latch opens, both
		// messages must still be stored.
		screen.pause().stop().destroy();
		disk.countDown();
		waitMessages(2);
	}

	@Test
	public void j47_aChatOpenedWithoutASessionSaysErrorAndCloses() throws Exception {
		// The intent carries no session, and only create runs.
		ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)).create();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.get().isFinishing());
		assertEquals("error", ShadowToast.getTextOfLatestToast());
		screen.destroy(); // finished in onCreate: Android skips start and resume
	}

	@Test
	public void j48_voiceButtonDuringACall_sendsNothing() throws Exception {
		bind();
		ChatActivity chat = openChat();
		// Puts the phone in a call before the voice button is pressed.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// DeviceTelephony passes the state to new listeners only through the looper, so idling
		// here lets the chat screen learn about the call.
		shadowOf(Looper.getMainLooper()).idle();
		chat.findViewById(R.id.mini_publisher_voice_btn).performClick();
		View hold = chat.findViewById(R.id.mini_publisher_voice_button);
		android.graphics.Rect r = new android.graphics.Rect();
		chat.findViewById(R.id.chat_msg_publisher).getGlobalVisibleRect(r);
		long t = SystemClock.uptimeMillis();
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		// Down and up are 1.1 seconds apart at the publisher's centre, the same gesture that sends
		// a voice message in the next test. During a call, nothing may be stored.
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		Harness.settle(300);
		assertEquals(0, messages().size());
	}

	@Test
	public void j48_voiceMessage_uploadedSentAndReceived() throws Exception {
		bind();
		ChatActivity chat = openChat();
		chat.findViewById(R.id.mini_publisher_voice_btn).performClick();
		View hold = chat.findViewById(R.id.mini_publisher_voice_button);
		MiniPublisherView publisher = (MiniPublisherView) chat.findViewById(R.id.chat_msg_publisher);
		android.graphics.Rect r = new android.graphics.Rect();
		publisher.getGlobalVisibleRect(r);
		long t = SystemClock.uptimeMillis();
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		// the microphone is a device: the recorder's file is handed over
		Field name = MiniPublisherView.class.getDeclaredField("voiceName");
		name.setAccessible(true);
		// The test writes the bytes into the file name the publisher chose at touch-down, as the
		// recorder would.
		byte[] amr = "#!AMR\n voice".getBytes("UTF-8");
		File voice = new File(Environment.getExternalStorageDirectory() + MyContants.CHAT_VOICE, (String) name.get(publisher));
		Files.write(voice.toPath(), amr);
		// Waits 1.1 seconds of real time before the up event; the sent resource must then report a
		// time of 1.
		Thread.sleep(1100);
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		// Matches msg_type 0, msg_subtype 2 and resource type 3, which the voice message must
		// carry.
		Message sent = next(jsonOfType("3"));
		JSONObject res = new JSONObject(sent.getBody()).getJSONObject("msg_resource");
		assertEquals("1", res.getString("time"));
		// The uploaded file must be downloadable from the sent url with exactly the written bytes.
		assertArrayEquals(amr, fetch(res.getString("url")));

		// the same voice from the peer while the app is offline: downloaded on sign-in
		tearDownService();
		// Rewrites send_uid so the same body looks as if it came from the peer.
		peer.sendPacket(toMe(sent.getBody().replace("\"send_uid\":\"" + ME, "\"send_uid\":\"" + PEER)));
		Harness.settle(300);
		bind();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (ChatMessageMode m : messages())
					if (m.getMsgType() == 3 && m.come_from == 0)
						return true;
				return false;
			}
		});
		for (ChatMessageMode m : messages())
			if (m.come_from == 0) {
				// The received voice must be downloaded into the voice folder with the same bytes
				// and a length of 1.
				assertTrue(m.getFilePath().contains(MyContants.CHAT_VOICE));
				assertArrayEquals(amr, Files.readAllBytes(new File(m.getFilePath()).toPath()));
				assertEquals(1, m.mVoiceTime);
			}
	}

	@Test
	public void j49_photoMessage_pickedUploadedSentAndReceived() throws Exception {
		bind();
		ChatActivity chat = openChat();
		chat.findViewById(R.id.mini_publisher_pic_selector).performClick();
		GridView grid = (GridView) chat.findViewById(R.id.publisher_plus_expanded_gridview_layout);
		// The first cell of the expanded grid starts the picker for a result.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(1, pick.getIntExtra("mode", 0));
		File photo = new File(app.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Returns the written JPEG to the chat as if it had been picked.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("img_path", photo.getPath()));
		Message sent = next(jsonOfType("1"));
		JSONObject res = new JSONObject(sent.getBody()).getJSONObject("msg_resource");
		// Width and height come from the 300x200 bitmap that was compressed.
		assertEquals("300", res.getString("width"));
		assertEquals("200", res.getString("height"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(res.getString("url")));

		// the peer's photo arrives live in the open chat
		peer.sendPacket(toMe(sent.getBody().replace("\"send_uid\":\"" + ME, "\"send_uid\":\"" + PEER)));
		final ListView list = (ListView) chat.findViewById(R.id.chat_msg_list);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Three adapter entries: the header, the app's own photo and the peer's photo,
				// which is item 2.
				return list.getAdapter().getCount() == 3;
			}
		});
		ChatMessageMode got = (ChatMessageMode) list.getAdapter().getItem(2);
		assertEquals(ChatMessageMode.MSG_TYPE_PHOTO, got.getMsgType());
		// For an incoming photo, the file path holds the remote url.
		assertEquals(res.getString("url"), got.getFilePath());
		// The peer's row is built in the "from" container, and its photo part must be visible.
		View row = list.getAdapter().getView(2, null, list).findViewById(R.id.chat_layout_from_container);
		assertEquals(View.VISIBLE, row.findViewById(R.id.chat_photo_container).getVisibility());
	}

	@Test
	public void j49_aPhotoStillBeingProcessedWhenTheChatClosesIsNotSent() throws Exception {
		ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, chatIntent()).setup();
		// Reads the chat's photo executor by reflection, so a blocking task can be queued ahead of
		// the photo.
		Field f = ChatActivity.class.getDeclaredField("executorService");
		f.setAccessible(true);
		ExecutorService photos = (ExecutorService) f.get(screen.get());
		final CountDownLatch busy = new CountDownLatch(1); // the photo is still being processed when the screen closes
		photos.submit(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return busy.await(15, TimeUnit.SECONDS);
			}
		});
		File photo = new File(app.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Method publish = ChatActivity.class.getDeclaredMethod("publishPhoto", String.class);
		publish.setAccessible(true);
		// Calls the private publishPhoto directly; its work queues behind the blocking task.
		publish.invoke(screen.get(), photo.getPath());
		// The screen is destroyed before the blocker is released.
		screen.pause().stop().destroy();
		busy.countDown();
		photos.shutdown();
		// Waits until the executor has run the photo task, then idles the looper so anything it
		// posted runs before the final check.
		photos.awaitTermination(15, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, messages().size());
	}

	@Test
	public void j50_sportsNoticesOpenFromTheNotification() throws Exception {
		// the peer, 李明's teacher, sets homework for his group and reminds him of the check-in exercise
		Exercise.as(PEER, "Task/addTask", "content", "跳绳100个", "class_ids", "3");
		Exercise.as(PEER, "Sports/remind", "type", "2", "user_percents", "20");
		// Gives the server time to deliver the two notices before the app signs in.
		Harness.settle(300);
		bind();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ChatSingleDBImp.getInstance().getSportsMessages(app).size() == 2;
			}
		});
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		// Reads the intent saved in the notification's pending intent, and the next line starts
		// the activity its component names.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		Activity screen = Harness.start(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open);
		String text = Harness.text(screen);
		assertTrue(text, text.contains("天天课消息") && text.contains("王老师布置了新作业：跳绳100个")
				&& text.contains("王老师提醒你按时完成考勤锻炼"));
	}

	@Test
	public void j45_conversationList_lastMessageRedDotBannerAndOpen() throws Exception {
		MainActivity main = MainScreen.open(ME);
		// choose returns the message page itself, which is searched for text and views below.
		final View sessions = MainScreen.choose(main, R.string.main_menu_message);
		waitSignedIn();
		peer.sendPacket(toMe("下午训练取消"));
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String text = Harness.text(sessions, new StringBuilder());
				return text.contains("下午训练取消") && text.contains("王老师"); // name from User/getUserInfoByUid
			}
		});
		assertEquals(View.VISIBLE, sessions.findViewById(R.id.session_redpoint_id).getVisibility());
		ListView list = (ListView) sessions.findViewById(R.id.sessionListView);
		// Tapping the first session row must start ChatActivity with that session's SessionModel.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(SESSION, ((SessionModel) open.getSerializableExtra(ChatActivity.SESSION_MODE)).getSesssionId());

		// Dropping the app's connection must make the no-network banner on the message page
		// visible.
		XmppConnectionManager.getInstance(app).getConnection().disconnect();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sessions.findViewById(R.id.sesseion_no_net_layout).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void j46_startChatWithContact_reachesThePeer() throws Exception {
		bind();
		ContactBean contact = new ContactBean();
		contact.setUid(Long.parseLong(PEER));
		contact.setNickName("王老师");
		contact.setName("王老师");
		contact.setContactType("person");
		// The contact bean is built as the contacts list would pass it, with the peer's uid and
		// name.
		Activity detail = Harness.start(PersonDetailActivity.class,
				new Intent(app, PersonDetailActivity.class).putExtra("person_bean", contact));
		detail.findViewById(R.id.contact_send_msg).performClick();
		Activity chat = Harness.next(detail);
		assertTrue(chat instanceof ChatActivity);
		assertTrue(Harness.text(chat).contains("王老师"));
		// Opening the chat from the contact must already have created the session row.
		assertTrue(SessionDBImp.getInstance().isHasSession(app, SESSION));
		((TextView) chat.findViewById(R.id.mini_publisher_text_inputer)).setText("王老师好");
		chat.findViewById(R.id.mini_publisher_send_btn).performClick();
		Message got = next(body("王老师好"));
		// The sender is the app's full address, the bare ID followed by a resource.
		assertTrue(got.getFrom().startsWith(ME + "@" + MyContants.XMPP_DOMAIN));
	}

	@Test
	public void j51_clearChatHistoryFromSettings() throws Exception {
		MainActivity main = MainScreen.open(ME);
		waitSignedIn();
		peer.sendPacket(toMe("第一条"));
		waitMessages(1);
		ListView list = (ListView) MainScreen.choose(main, R.string.main_menu_message).findViewById(R.id.sessionListView);
		assertEquals(1, list.getAdapter().getCount());
		// Clearing the history from settings asks for confirmation; the positive button below
		// confirms it.
		MainScreen.choose(main, R.string.main_menu_setting).findViewById(R.id.msg_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.settle(100);
		// The list reference from before the clear must now be empty, as must the sessions and
		// messages in the database.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, SessionDBImp.getInstance().getSessions(app).size());
		assertEquals(0, messages().size());
	}

	// ---- helpers

	/** As on a device, a new call-state listener gets the current state through the looper, after listen(). */
	@Implements(TelephonyManager.class)
	public static class DeviceTelephony extends ShadowTelephonyManager {
		@Override
		protected void initListener(final PhoneStateListener listener, final int flags) {
			// Posting to the main looper means a new listener gets the current call state only
			// when the looper runs, so tests idle it before relying on that state.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					DeviceTelephony.super.initListener(listener, flags);
				}
			});
		}
	}

	/**
	 * A predicate on a received message, used by next to pick out the one a test waits for.
	 */
	interface Matcher {
		boolean is(Message m);
	}

	/**
	 * Opens a plain connection without TLS to the app's XMPP server and signs in with the shared
	 * test password. Every call here passes true, so initial presence is always sent.
	 */
	private static XMPPConnection client(String user, boolean presence) throws Exception {
		ConnectionConfiguration c = new ConnectionConfiguration(MyContants.XMPPSERVER, MyContants.XMPPPORT,
				MyContants.XMPP_DOMAIN);
		c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		c.setSendPresence(presence);
		XMPPConnection x = new XMPPConnection(c);
		x.connect();
		x.login(user, Harness.PASSWORD);
		return x;
	}

	/** Binds and signs in as MainActivity does. */
	private void bind() throws Exception {
		// Builds ChatService directly instead of binding through MainActivity, and takes the
		// service from its binder.
		service = Robolectric.buildService(ChatService.class).create();
		ChatService s = ((ChatService.ChatBinder) service.get().onBind(new Intent(app, ChatService.class))).getService();
		// The callback is registered before login, so every state from the sign-in lands in
		// states.
		s.registerConnectionStatusCallback(new IConnectionStatusCallback() {
			public void connectionStatusChanged(int state, String reason) {
				states.add(state);
			}
		});
		s.login(XmppConnectionManager.getInstance(app).getConnection());
		// Returns only once the service has reported state 0.
		waitState(0);
	}

	/**
	 * Nulls service so tearDown does not destroy it twice, and clears states so the next bind's
	 * wait sees only new reports.
	 */
	private void tearDownService() {
		service.destroy();
		service = null;
		XmppConnectionManager.getInstance(app).getConnection().disconnect();
		states.clear();
	}

	private ChatActivity openChat() {
		return Harness.start(ChatActivity.class, chatIntent());
	}

	/**
	 * Builds the session that both stored and sent messages use: SESSION, with the app's user as
	 * sender and the peer as receiver.
	 */
	private Intent chatIntent() {
		SessionModel s = new SessionModel();
		s.setSesssionId(SESSION);
		s.setSenderId(Long.parseLong(ME));
		s.setReceiveId(Long.parseLong(PEER));
		s.setName("王老师");
		Intent i = new Intent(app, ChatActivity.class);
		i.putExtra(ChatActivity.SESSION_MODE, s);
		return i;
	}

	private Message toMe(String body) {
		// Addressed to the app user's bare ID as a chat message, the way the peer would send it.
		Message m = new Message(ME + "@" + MyContants.XMPP_DOMAIN, Message.Type.chat);
		m.setBody(body);
		return m;
	}

	/**
	 * Builds a notice body with the given msg_type and the time in seconds. It is sent from the
	 * peer to the app user.
	 */
	private static String notice(int type, String content) throws Exception {
		JSONObject o = new JSONObject();
		o.put("recv_type", 0).put("send_type", 0).put("recv_uid", ME).put("send_uid", PEER);
		o.put("msg_type", type).put("msg_subtype", 0).put("msg_content", content);
		o.put("msg_resource", "").put("msg_time", System.currentTimeMillis() / 1000);
		return o.toString();
	}

	/** Answers as the receiving ChatService does. */
	private void answerReceipt(Message m) {
		// Replies to the sender's full address on the same thread, with a received extension
		// naming the original packet id.
		Message r = new Message(m.getFrom(), Message.Type.chat);
		r.setThread(m.getThread());
		r.addExtension(new Message.Receipt("received", m.getPacketID()));
		peer.sendPacket(r);
	}

	/**
	 * Polls for up to 15 seconds of wall-clock time, idling the main looper each pass so the app's
	 * posted work keeps running. A message that does not match is dropped for good, so a later
	 * next cannot find it. Throws AssertionError when nothing matches in time.
	 */
	private Message next(Matcher matcher) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Message m = inbox.poll(20, TimeUnit.MILLISECONDS);
			if (m != null && matcher.is(m))
				return m;
		}
		throw new AssertionError("the peer got no such message");
	}

	private static Matcher body(final String text) {
		return new Matcher() {
			public boolean is(Message m) {
				return text.equals(m.getBody());
			}
		};
	}

	private static Matcher jsonOfType(final String resourceType) {
		return new Matcher() {
			public boolean is(Message m) {
				try {
					// Bodies that are not JSON, such as plain text, throw here and count as no
					// match.
					JSONObject o = new JSONObject(m.getBody());
					return "0".equals(o.getString("msg_type")) && "2".equals(o.getString("msg_subtype"))
							&& resourceType.equals(o.getJSONObject("msg_resource").getString("type"));
				} catch (Exception e) {
					return false;
				}
			}
		};
	}

	private List<ChatMessageMode> messages() {
		// Waits and checks read stored rows of SESSION through this one query.
		return ChatSingleDBImp.getInstance().getMessages(app, SESSION, -1, 50);
	}

	private void waitMessages(final int n) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Needs exactly n rows, so a duplicate stored message keeps the wait going until
				// Harness.waitFor gives up.
				return messages().size() == n;
			}
		});
	}

	/** Waits until the main screen's bound ChatService is signed in. */
	private void waitSignedIn() throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls the shared connection that the main screen's ChatService signs in with.
				return XmppConnectionManager.getInstance(app).getConnection().isAuthenticated();
			}
		});
		Harness.settle(200);
	}

	private void waitState(final int state) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Ignores earlier states; only the most recent report counts.
				return !states.isEmpty() && states.get(states.size() - 1) == state;
			}
		});
	}

	private void waitStatus(final String msgId, final int status) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compares each stored id as text with the packet id and decides on the first row
				// with that id. An id not stored yet keeps the wait going.
				for (ChatMessageMode m : messages())
					if (String.valueOf(m.getMsgId()).equals(msgId))
						return m.getMsgStatus() == status;
				return false;
			}
		});
	}

	/** The last row as the list shows it. */
	private static View failIcon(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.chat_msg_list);
		// Builds a fresh view for the last adapter position, the newest message, and looks for the
		// fail icon in its outgoing container.
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return row.findViewById(R.id.chat_layout_to_container).findViewById(R.id.chat_send_fail);
	}

	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Copies the response in 4 KB chunks until read returns no more bytes.
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
