/*
 * Tests the contact screens: finding people and sending friend requests, profiles and friend
 * status, deleting a friend, finding, viewing, quitting and creating groups, answering friend
 * requests from the system messages, and a search with no match. Each test signs a user in, drives
 * the activities, and checks what the server now holds by reading its tables through has() and
 * Harness.table. Screens fill their lists and labels in the background, so the helpers at the end
 * poll with Harness.waitFor for row counts, text, visibility, clickability or a toast instead of
 * asserting at once. j43 also brings up the app's chat service, which signs in over XMPP, and uses
 * api() to call the web interface directly as other users.
 */
package com.selmeno.tiantianke.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.ChatServer;
import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.chat.activity.SystemMsgActivity;
import com.selmeno.tiantianke.chat.session.SessionModel;
import com.selmeno.tiantianke.chat.service.ChatService;
import com.selmeno.tiantianke.chat.service.IConnectionStatusCallback;
import com.selmeno.tiantianke.chat.service.XmppConnectionManager;
import com.selmeno.tiantianke.contacts.bean.ContactBean;
import com.selmeno.tiantianke.db.business.imp.ChatSingleDBImp;

/** J36–J43 through the contacts screens against the replacement backend, and a search with no match. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

	@Test
	public void j36_findsPersonAndSendsFriendRequest() throws Exception {
		Harness.signIn(Harness.STUDENT2);
		Activity add = Harness.start(AddFriendActivity.class);
		add.findViewById(R.id.add_friend_li).performClick();
		Activity search = Harness.next(add);
		// Typing alone starts the search; the result count is then waited for, not assumed.
		ListView lv = type(search, "王");
		waitRows(lv, 1);
		assertEquals(Arrays.asList("王老师"), rows(lv));
		click(lv, 0);
		final Activity person = Harness.next(search);
		waitText(person, "阳光实验中学");
		// Sending a message is not available to someone who is not yet a friend.
		waitClickable(person, R.id.contact_send_msg, false);
		assertEquals("王建国", text(person, R.id.userinfo_username));
		// The menu button, which j38 uses to delete a friend, stays hidden for a non-friend.
		assertEquals(View.GONE, person.findViewById(R.id.right_btn).getVisibility());
		person.findViewById(R.id.contact_add_firend).performClick();
		waitToast("添加请求发送成功");
		assertTrue(has("friend_requests", "from", Harness.STUDENT2, "to", Harness.TEACHER)); // waits for J43
		// Sending a request does not make a friendship; that needs the answer given in j43.
		assertFalse(has("friends", "a", Harness.STUDENT2, "b", Harness.TEACHER));
	}

	@Test
	public void j37_showsProfileAndFriendStatus() throws Exception {
		Harness.signIn(Harness.TEACHER);
		Activity person = Harness.start(PersonDetailActivity.class, personIntent(Harness.STUDENT, "李明"));
		// The profile line with the student number appears once the details have loaded.
		waitText(person, "2024001 10002");
		// The menu button appears only once the server reports the two users as friends.
		waitVisible(person, R.id.right_btn);
		String shown = Harness.text(person);
		assertTrue(shown, shown.contains("李明\n") && shown.contains("阳光实验中学 初一(1)班"));
		// A friend can be messaged but not added again.
		assertTrue(person.findViewById(R.id.contact_send_msg).isClickable());
		assertFalse(person.findViewById(R.id.contact_add_firend).isClickable());
	}

	@Test
	public void j38_deletesFriend() throws Exception {
		Harness.signIn(Harness.TEACHER);
		final Activity person = Harness.start(PersonDetailActivity.class, personIntent(Harness.STUDENT, "李明"));
		waitVisible(person, R.id.right_btn);
		// The menu opens a sheet with a delete button, and deleting then asks for confirmation
		// before it is sent.
		person.findViewById(R.id.right_btn).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.person_dialog_delete_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return person.isFinishing();
			}
		});
		// The friendship row is gone from the server once the screen has closed.
		assertFalse(has("friends", "a", Harness.TEACHER, "b", Harness.STUDENT));
	}

	@Test
	public void j39_findsGroupAndOpensIt() throws Exception {
		Harness.signIn(Harness.STUDENT2);
		Activity add = Harness.start(AddFriendActivity.class);
		add.findViewById(R.id.add_group_li).performClick();
		Activity search = Harness.next(add);
		assertEquals("群搜索", text(search, R.id.search_title));
		ListView lv = type(search, "篮球");
		waitRows(lv, 1);
		assertEquals(Arrays.asList("篮球兴趣组"), rows(lv));
		click(lv, 0);
		Activity group = Harness.next(search);
		// The member count text appears only after the group's details have loaded, so the rest of
		// the page is checked after it.
		waitText(group, "2人");
		String shown = Harness.text(group);
		assertTrue(shown, shown.contains("篮球兴趣组\n") && shown.contains("王老师") && shown.contains("篮球"));
		// the owner row opens the owner, whose data came with the group's details
		group.findViewById(R.id.groupinfo_qunzhu_re).performClick();
		waitText(Harness.next(group), "T2001 10001");
	}

	@Test
	public void j40_showsGroupAndItsMembers() throws Exception {
		Harness.signIn(Harness.STUDENT);
		Activity group = Harness.start(GroupDetailActivity.class, groupIntent());
		waitText(group, "2人");
		assertEquals("王老师", text(group, R.id.groupinfo_qunzhu_name));
		group.findViewById(R.id.group_user_re).performClick();
		Activity members = Harness.next(group);
		assertEquals("篮球兴趣组", text(members, R.id.content_title));
		ListView lv = (ListView) members.findViewById(R.id.contacts_listview);
		waitRows(lv, 2);
		// Each row's text starts with the section letter above the name, so members are listed in
		// letter order.
		assertEquals(Arrays.asList("L\n李明", "W\n王老师"), rows(lv));
		group.findViewById(R.id.groupinfo_qunzhu_re).performClick();
		Activity owner = Harness.next(group);
		waitText(owner, "T2001 10001");
		// The place row opens a screen titled with the group's name.
		group.findViewById(R.id.group_place_li).performClick();
		assertEquals("篮球兴趣组", text(Harness.next(group), R.id.content_title));
	}

	@Test
	public void j41_quitsGroup() throws Exception {
		Harness.signIn(Harness.STUDENT);
		final Activity group = Harness.start(GroupDetailActivity.class, groupIntent());
		group.findViewById(R.id.right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.group_dialog_out_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return group.isFinishing();
			}
		});
		// has() compares text from String.valueOf, so a list only matches a member column whose
		// text is identical, e.g. "[" + TEACHER + "]" in that order. The first check shows the
		// student is no longer a member; the second shows the teacher still is.
		assertFalse(has("groups", "id", 3, "members", Arrays.asList(Harness.TEACHER, Harness.STUDENT)));
		assertTrue(has("groups", "id", 3, "members", Arrays.asList(Harness.TEACHER)));
	}

	@Test
	public void j42_createsSportsGroup() throws Exception {
		Harness.signIn(Harness.TEACHER);
		Activity add = Harness.start(AddFriendActivity.class);
		// The create-group entry is visible to this teacher account.
		assertEquals(View.VISIBLE, add.findViewById(R.id.creat_group_li).getVisibility());
		add.findViewById(R.id.creat_group_li).performClick();
		final Activity create = Harness.next(add);
		((EditText) create.findViewById(R.id.name_edittext)).setText("足球社");
		create.findViewById(R.id.choose_type_rl).performClick();
		// peek leaves the started intent queued, so Harness.next can still take it. The request
		// intent is kept to pass the result back later.
		Intent forType = shadowOf(create).peekNextStartedActivityForResult().intent;
		Activity choose = Harness.next(create);
		ListView lv = (ListView) choose.findViewById(R.id.sports_group_type_listview);
		// The type list has eight entries. The football entry is looked up by its text, not by a
		// fixed position.
		waitRows(lv, 8);
		click(lv, rows(lv).indexOf("足球"));
		choose.findViewById(R.id.sure_btn).performClick();
		shadowOf(create).receiveResult(forType, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		assertEquals("足球", text(create, R.id.group_type_textview));
		create.findViewById(R.id.finish_btn).performClick();
		waitToast("创建成功");
		assertTrue(create.isFinishing());
		// has() matches two columns at a time, so the new group's type, owner and description are
		// each checked against its name.
		assertTrue(has("groups", "name", "足球社", "type", 119));
		assertTrue(has("groups", "name", "足球社", "owner", Harness.TEACHER));
		assertTrue(has("groups", "name", "足球社", "description", "足球"));
	}

	@Test
	public void j43_answersFriendRequestsFromMessages() throws Exception {
		ChatServer.ensure();
		Harness.signIn(Harness.TEACHER);
		// The chat service must be online before the requests are sent, so the notices pushed by
		// the server can reach it and be saved.
		final ChatService chat = online();
		// The count before the requests is kept, so the wait below looks for exactly two new
		// notices.
		final int before = ChatSingleDBImp.getInstance().getFriendsMessages(chat).size(); // an earlier run's leftovers
		for (String uid : new String[] { Harness.STUDENT2, Harness.PARENT }) {
			// Logs in as each sender through the web interface and uses that token to request
			// friendship with the teacher; error_code 0 means the server accepted it.
			String from = api(null, "User/loginByTypeAndId", "username=" + uid + "&password=123456").getString("token");
			assertEquals(0, api(from, "User/addFriend", "uid=" + Harness.TEACHER).getInt("error_code"));
		}
		// the backend's notices reach the chat service through the chat server (J44)
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ChatSingleDBImp.getInstance().getFriendsMessages(chat).size() == before + 2;
			}
		});
		chat.onDestroy();
		SessionModel notices = new SessionModel();
		// A session with this id and title opens the system notices list.
		notices.setSesssionId(-201L);
		notices.setName("消息通知");
		Activity a = Harness.start(SystemMsgActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SystemMsgActivity.class).putExtra("session", notices));
		ListView lv = (ListView) a.findViewById(R.id.chat_msg_list);
		assertEquals(Arrays.asList("李爸爸请求加你为好友", "张华请求加你为好友"), contents(lv).subList(0, 2));
		// Row 1 is accepted and row 0 refused; answer() waits after each tap until the server has
		// taken the answer.
		answer(lv, 1, R.id.btn1_id);
		answer(lv, 0, R.id.btn2_id);
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_layout).getVisibility());
		assertTrue(has("friends", "a", Harness.STUDENT2, "b", Harness.TEACHER));
		assertFalse(has("friends", "a", Harness.PARENT, "b", Harness.TEACHER));
		// Both answers, and the earlier request from j36, have been handled, so no friend request
		// is left on the server.
		assertTrue(Harness.table("friend_requests").isEmpty());
	}

	/** The app's chat service signed in as the signed-in user, as MainActivity binds it; returns once it is online. */
	static ChatService online() throws Exception {
		// setupService creates the service and runs its onCreate, as binding it would.
		ChatService chat = Robolectric.setupService(ChatService.class);
		XMPPConnection c = XmppConnectionManager.getInstance(chat).getConnection();
		c.disconnect(); // an earlier test's session
		// The state starts at 1 so the wait cannot pass before the callback reports 0 after login.
		final int[] state = { 1 };
		chat.registerConnectionStatusCallback(new IConnectionStatusCallback() {
			public void connectionStatusChanged(int s, String reason) {
				state[0] = s;
			}
		});
		chat.login(c);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return state[0] == 0;
			}
		});
		return chat;
	}

	/** Taps accept (btn1) or refuse (btn2) on a request row; the row, bound again, has no buttons once the server took the answer. */
	static void answer(final ListView lv, final int pos, int button) throws Exception {
		// A row is built fresh with getView and a null convertView, so it reflects the adapter's
		// current data rather than an old view.
		View row = lv.getAdapter().getView(pos, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_layout).getVisibility());
		row.findViewById(button).performClick();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The row is rebuilt on each poll, because its buttons only disappear when the
				// adapter binds it again.
				return lv.getAdapter().getView(pos, null, lv).findViewById(R.id.btn_layout).getVisibility() == View.GONE;
			}
		});
	}

	/**
	 * Reads only each row's content text, rebuilding every row with getView, so the result does
	 * not depend on which rows are on screen.
	 */
	static List<String> contents(ListView lv) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.content_id)).getText().toString());
		return l;
	}

	@Test
	public void searchWithNoMatchListsNothing() throws Exception {
		Harness.signIn(Harness.STUDENT);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchFriendActivity.class).putExtra("type", 1);
		Activity search = Harness.start(SearchFriendActivity.class, i);
		ListView lv = type(search, "张");
		// The first search gives one row, so the empty count checked later shows that old results
		// are cleared and not just never filled.
		waitRows(lv, 1);
		type(search, "无此人");
		// A fixed wait is used, since the expected count of zero would not show when the list has
		// finished updating.
		Harness.settle(1000);
		assertEquals(0, lv.getAdapter().getCount());
	}

	// --- helpers

	static ListView type(Activity search, String text) throws Exception {
		((EditText) search.findViewById(R.id.search_friend_name)).setText(text);
		// Setting the text is what starts the search; the list is returned without waiting for
		// results.
		return (ListView) search.findViewById(R.id.add_friend_listview);
	}

	static Intent personIntent(String uid, String nick) {
		ContactBean b = new ContactBean();
		// The uid must be numeric text, otherwise Long.parseLong throws NumberFormatException.
		b.setUid(Long.parseLong(uid));
		b.setName(nick);
		b.setNickName(nick);
		b.setLogo("");
		b.setContactType("person");
		return new Intent(RuntimeEnvironment.getApplication(), PersonDetailActivity.class).putExtra("person_bean", b);
	}

	/** Group 3 (篮球兴趣组) as the contact list hands it on. */
	static Intent groupIntent() {
		ContactBean b = new ContactBean();
		// Group 3 has type 119 and an owner given as a JSON string with uid 10001. The owner
		// profile that j39 and j40 expect ("T2001 10001") is opened from this owner data.
		b.setUid(3);
		b.setName("#篮球兴趣组");
		b.setType(119);
		b.setLogo("");
		b.setContactType("group");
		b.setOwner("{\"uid\":\"10001\",\"nick\":\"王老师\",\"logo\":\"\",\"type\":1}");
		return new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("group_bean", b);
	}

	/** The visible text of each row of the list, as its adapter builds it. */
	static List<String> rows(ListView lv) {
		// Each row is built fresh by the adapter and its visible text collected and trimmed, so
		// the result does not depend on which rows are laid out.
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			l.add(Harness.text(lv.getAdapter().getView(i, null, lv), new StringBuilder()).trim());
		return l;
	}

	static void click(ListView lv, int pos) {
		// performItemClick needs the row's view, so one is built with the adapter for the position
		// and passed to the click listener.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitRows(final ListView lv, final int n) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == n;
			}
		});
	}

	static void waitText(final Activity a, final String s) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Harness.text(a).contains(s);
			}
		});
	}

	static void waitVisible(final Activity a, final int id) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
	}

	static void waitClickable(final Activity a, final int id, final boolean clickable) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id).isClickable() == clickable;
			}
		});
	}

	static void waitToast(final String s) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Whether a row of the backend's table has both values (what the server now holds). */
	static boolean has(String table, String k1, Object v1, String k2, Object v2) throws Exception {
		// Scans every row and returns on the first one that matches both columns. Values are
		// compared as text, so an int 119 matches a stored "119", and a missing column reads as
		// "null".
		for (Map<String, Object> row : Harness.table(table))
			if (String.valueOf(row.get(k1)).equals(String.valueOf(v1)) && String.valueOf(row.get(k2)).equals(String.valueOf(v2)))
				return true;
		return false;
	}

	/** Calls the backend as the user of the token (the other side of a request). */
	static JSONObject api(String token, String modAct, String params) throws Exception {
		// Worked example: "User/addFriend" splits into mod=User and act=addFriend. A null token is
		// added to the URL as the text "null", and params are appended as given, without encoding.
		String[] ma = modAct.split("/");
		InputStream in = new URL("http://" + MyContants.DO_MAIN + "/index.php?app=interface&mod=" + ma[0] + "&act=" + ma[1]
				+ "&token=" + token + "&" + params).openStream();
		// The whole body is read as UTF-8 and parsed as one JSON object; readAllBytes needs Java 9
		// or later.
		String body = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return new JSONObject(body);
	}
}
