/*
 * Drives the app's post ("dynamic") screens end to end under Robolectric against the backend,
 * checking both what the screens show and what the server stores. Helpers make posts through the
 * app's request client, open a group's feed with a GroupBean extra, and wait on conditions with
 * Harness.waitFor. listAs and http sign in over a plain HttpURLConnection to read the server's own
 * view of a feed. Pull-to-refresh is driven by dispatching synthetic touches, re-laying out the
 * screen and idling the main looper for the 2 s refresh delay. Results from the camera, picker,
 * doodle, voice and settings screens are fed back with receiveResult.
 */
package com.selmeno.tiantianke.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.MainScreen;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.contacts.bean.GroupBean;
import com.selmeno.tiantianke.dynamic.activity.AddDynamicActivity;
import com.selmeno.tiantianke.dynamic.activity.DynamicActivity;
import com.selmeno.tiantianke.dynamic.activity.DynamicDetailActivity;
import com.selmeno.tiantianke.dynamic.activity.DynamicShareActivity;
import com.selmeno.tiantianke.dynamic.activity.DynamicTuYaActivity;
import com.selmeno.tiantianke.dynamic.activity.DynamicVoiceActivity;
import com.selmeno.tiantianke.dynamic.activity.MyDynamicActivity;
import com.selmeno.tiantianke.dynamic.bean.DynamicRequestBean;
import com.selmeno.tiantianke.dynamic.model.AddDyResource;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.utils.UploadFile;

/** The post ("dynamic") jobs J52–J58, J70, J71 through their screens, the feed's paging, an error path. */
@RunWith(RobolectricTestRunner.class)
public class PostsJobsTest {

	/** The media scanner (a device service): the platform asks it for a camera's file:// output. */
	public static class MediaScanner extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returns true so the provider counts as started; its query, insert, update and delete do
		 * nothing.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** A text post made through the app's own request, as AddDynamicActivity sends it. */
	static void post(String gid, String content) throws Exception {
		// Type "1" is the value this helper sends for a text post. gid is the group id as text.
		AddDyResource r = new AddDyResource();
		r.setGid(gid);
		r.setType("1");
		r.setContent(content);
		// A one-element array lets the anonymous handler set a flag the waiting code can see. post
		// returns once onFinish has run, without checking what the server answered.
		final boolean[] done = new boolean[1];
		AppRequestClient.addTextDynamic(r, new AsyncHttpResponseHandler() {
			public void onFinish() {
				done[0] = true;
			}
		});
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
	}

	/** The group's feed screen, as ChooseGroupView and GroupDetailActivity open it. */
	static Activity feed(int gid, int type) throws Exception {
		// Group 0 gets the friends' circle name and any other id gets the class name, matching the
		// titles the tests look for.
		GroupBean g = new GroupBean();
		g.setId(gid);
		g.setName(gid == 0 ? "好友运动圈" : "初一(1)班");
		g.setType(type);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class);
		// The feed screen reads its group from the "group" extra.
		i.putExtra("group", g);
		return Harness.start(DynamicActivity.class, i);
	}

	/**
	 * Opens the feed and waits until it shows the given text, so callers know the first load has
	 * finished.
	 */
	static Activity feed(int gid, int type, String shows) throws Exception {
		Activity a = feed(gid, type);
		until(a, shows);
		return a;
	}

	/**
	 * Waits until the activity's visible text contains the given text.
	 */
	static void until(final Activity a, final String text) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Harness.text(a).contains(text);
			}
		});
	}

	/**
	 * Waits for the activity to call finish, which the send screens do after a successful upload.
	 */
	static void finished(final Activity a) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/**
	 * Waits until the latest toast has exactly this text; a toast shown earlier and then replaced
	 * does not count.
	 */
	static void toast(final String text) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The feed the server gives a user (signed in apart from the app). */
	static JSONArray listAs(String uid, String gid) throws Exception {
		// Signs in separately from the app and gets a fresh token, so the read shows what the
		// server holds for that user. curId=0 with num=10 asks for the newest ten posts in group
		// gid.
		String token = new JSONObject(http("User", "loginByTypeAndId", "username=" + uid + "&password=" + Harness.PASSWORD)).getString("token");
		return new JSONObject(http("Xuehu", "getDynamicList", "token=" + token + "&curId=0&num=10&newer=1&other_uid=0&type=1&gid=" + gid))
				.getJSONArray("dynamics");
	}

	/**
	 * Sends the form as the request body to the given mod and act and returns the whole response
	 * as text.
	 */
	static String http(String mod, String act, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + MyContants.DO_MAIN + "/index.php?app=interface&mod=" + mod + "&act=" + act)
				.openConnection();
		// Enabling output makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		// The "\A" delimiter makes the Scanner return the whole stream as one token; an empty body
		// would throw NoSuchElementException.
		String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return s;
	}

	/** The AddDynamicActivity that a choice of the feed's add popup opens. */
	static AddDynamicActivity compose(Activity feed, int choice) throws Exception {
		// The add button opens a popup window, and choice is the id of one entry inside that
		// popup.
		feed.findViewById(R.id.dynamics_add_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
		// The compose screen is the activity the feed starts next.
		return (AddDynamicActivity) Harness.next(feed);
	}

	static ListAdapter rows(Activity feed) {
		// The ListView wraps its adapter in a HeaderViewListAdapter; the wrapped one is returned,
		// so its count leaves out the ListView's header and footer views but includes the user
		// header row.
		return ((HeaderViewListAdapter) ((ListView) feed.findViewById(R.id.listview)).getAdapter()).getWrappedAdapter();
	}

	/** The text of feed row n (row 0 is the user header). */
	static String row(Activity feed, int n) {
		ListView l = (ListView) feed.findViewById(R.id.listview);
		// Builds a fresh view for row n with no view to reuse and reads its content text.
		return ((TextView) rows(feed).getView(n, null, l).findViewById(R.id.contentTextView)).getText().toString();
	}

	/** A photo file, as the camera leaves it. */
	static String picture(String path) throws Exception {
		FileOutputStream fo = new FileOutputStream(path);
		// Writes a 40×30 JPEG at quality 90, enough for the app to treat the file as a photo.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fo);
		fo.close();
		return path;
	}

	static void idle(long ms) {
		// Moves the main looper's clock forward, running delayed work such as the list's 2 s
		// refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void press(View v, int action, float y) {
		// A touch at x 20 and the given y, with both down and event times at 0.
		MotionEvent e = MotionEvent.obtain(0, 0, action, 20, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void j52_browsesFeedRefreshesAndOpensPost() throws Exception {
		MainActivity main = MainScreen.open(Harness.TEACHER);
		// Posts before the feed opens, so the first load shows this post.
		post("1", "早操改到七点");
		// menu "运动圈": the group list, the friends' circle first
		final ListView groups = (ListView) MainScreen.choose(main, R.string.main_menu_sports).findViewById(R.id.choose_list_item);
		// More than one group means the list has loaded beyond the friends' circle.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return groups.getAdapter().getCount() > 1;
			}
		});
		assertEquals("好友运动圈", ((TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.group_title)).getText());
		assertEquals("初一(1)班", ((TextView) groups.getAdapter().getView(1, null, groups).findViewById(R.id.group_title)).getText());
		// Position 1 is the class group, the second title checked above.
		groups.performItemClick(null, 1, 1);
		Activity a = Harness.next(main);
		assertTrue(a instanceof DynamicActivity);
		until(a, "早操改到七点");
		assertTrue(Harness.text(a).contains("初一(1)班"));
		// This post is made after the feed has loaded, so only a refresh can show it.
		post("1", "明天测跳绳");
		// pull the list down: YListView refreshes after 2 s
		ListView l = (ListView) a.findViewById(R.id.listview);
		press(l, MotionEvent.ACTION_DOWN, 50);
		MainScreen.layout(a);
		// Before the pull, the first post row sits just one divider below the top, so the header
		// has no height.
		assertEquals(l.getDividerHeight(), l.getChildAt(1).getTop());
		press(l, MotionEvent.ACTION_MOVE, 400);
		// while pulled the header shows, as high as the pull
		MainScreen.layout(a);
		// After moving from y 50 to 400, the row is 194 px lower plus the divider, the height the
		// header takes for this pull, and the header shows the release-to-refresh prompt.
		assertEquals(194 + l.getDividerHeight(), l.getChildAt(1).getTop());
		assertTrue(Harness.text(l.getChildAt(0), new StringBuilder()).startsWith("松开刷新数据"));
		press(l, MotionEvent.ACTION_UP, 400);
		// Lifting the finger starts the refresh after 2 s, so the looper is idled for that long.
		idle(2000);
		until(a, "明天测跳绳");
		// Row 1 is the first post under the user header, so the newest post must be there.
		assertEquals("明天测跳绳", row(a, 1));
		// The first detail area found in the view tree belongs to the top post.
		a.findViewById(R.id.dynamic_detail_re).performClick();
		Activity d = Harness.next(a);
		assertTrue(d instanceof DynamicDetailActivity);
		String t = Harness.text(d);
		// The detail screen shows the teacher's name, and the counts start at zero forwards and
		// zero likes. t is passed as the failure message.
		assertTrue(t, t.contains("明天测跳绳") && t.contains("王老师") && t.contains("共转发0次") && t.contains("已有0人赞"));
	}

	@Test
	public void feedPaging_newestTenThenOlderThanLastId() throws Exception {
		// Twelve posts are made so the first page of ten leaves two for the next page.
		Harness.signIn(Harness.TEACHER);
		for (int i = 1; i <= 12; i++)
			post("1", "动态" + i);
		final Activity a = feed(1, 1, "动态12");
		// 11 rows are the user header plus ten posts. Row 10 is post 3, because posts 12 down to 3
		// fill the first page.
		assertEquals(11, rows(a).getCount());
		assertEquals("动态3", row(a, 10));
		// the footer asks for the ten below the last id shown
		ListView l = (ListView) a.findViewById(R.id.listview);
		HeaderViewListAdapter h = (HeaderViewListAdapter) l.getAdapter();
		// The last item of the header adapter is the load-more footer.
		h.getView(h.getCount() - 1, null, l).performClick();
		idle(2000);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 13 rows are the header plus all twelve posts.
				return rows(a).getCount() == 13;
			}
		});
		// The older two are added after the first page, oldest last.
		assertEquals("动态2", row(a, 11));
		assertEquals("动态1", row(a, 12));
		// a short page turns "load more" off
		assertEquals(View.GONE, a.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void feedRefresh_lastPostGoneEmptiesTheList() throws Exception {
		// Checks that a refresh removes a post that was deleted elsewhere.
		Harness.signIn(Harness.STUDENT);
		post("1", "马上就删");
		final Activity a = feed(1, 1, "马上就删");
		// its author deletes it elsewhere; a pull on the feed refreshes it
		String token = new JSONObject(http("User", "loginByTypeAndId", "username=" + Harness.STUDENT + "&password=" + Harness.PASSWORD)).getString("token");
		// The newest post in the group is the one just made, so its id is taken from the first
		// entry.
		http("Xuehu", "delDynamic", "token=" + token + "&id=" + listAs(Harness.STUDENT, "1").getJSONObject(0).getString("id"));
		ListView l = (ListView) a.findViewById(R.id.listview);
		press(l, MotionEvent.ACTION_DOWN, 50);
		MainScreen.layout(a);
		press(l, MotionEvent.ACTION_MOVE, 400);
		MainScreen.layout(a);
		press(l, MotionEvent.ACTION_UP, 400);
		idle(2000);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !Harness.text(a).contains("马上就删");
			}
		});
		// Only the user header row is left.
		assertEquals(1, rows(a).getCount());
	}

	@Test
	public void myPosts_listsOwnPosts() throws Exception {
		Harness.signIn(Harness.STUDENT);
		post("1", "我发的动态");
		// The own-posts screen reads the same "group" extra as the feed.
		GroupBean g = new GroupBean();
		g.setId(1);
		g.setName("初一(1)班");
		g.setType(1);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyDynamicActivity.class);
		i.putExtra("group", g);
		Activity a = Harness.start(MyDynamicActivity.class, i);
		until(a, "我发的动态");
	}

	@Test
	public void j53_postsPhotoVisibleToSelfOnly() throws Exception {
		Harness.signIn(Harness.STUDENT);
		// Registers MediaScanner under the media authority, so calls the platform makes to that
		// authority during the camera flow reach it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Activity f = feed(1, 1);
		// Picking the photo entry sends the compose screen straight to the camera.
		AddDynamicActivity add = compose(f, R.id.dynamic_add_photo_re);
		// the camera writes its photo where the app asked
		Intent cam = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// Plays the camera by writing a JPEG at the path the app put in EXTRA_OUTPUT.
		picture(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The result carries no data, so the app must find the photo at the path it chose.
		shadowOf(add).receiveResult(cam, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, add.findViewById(R.id.dynamic_add_img_gridview).getVisibility());
		// visibility: "仅自己可见"
		add.findViewById(R.id.dynamic_add_set_re).performClick();
		Intent si = shadowOf(add).getNextStartedActivity();
		// The settings screen is built from the class named in the started intent, so this test
		// does not depend on that class.
		Activity set = Robolectric.buildActivity(Class.forName(si.getComponent().getClassName()).asSubclass(Activity.class), si).setup().get();
		ListView l = (ListView) set.findViewById(R.id.setListview);
		// Position 2 is the visibility choice that the next assertion expects to read "仅自己可见".
		l.performItemClick(l.getAdapter().getView(2, null, l), 2, 2);
		// Hands the settings screen's result code and intent back to the compose screen.
		shadowOf(add).receiveResult(si, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertEquals("仅自己可见", ((TextView) add.findViewById(R.id.permissionTextView)).getText().toString());
		type(add, R.id.dynamic_add_content, "今天跑了五圈");
		add.findViewById(R.id.dynamic_send_btn).performClick();
		finished(add);
		Activity f2 = feed(1, 1, "今天跑了五圈");
		assertEquals(View.VISIBLE, f2.findViewById(R.id.contentImageView).getVisibility());
		JSONObject mine = listAs(Harness.STUDENT, "1").getJSONObject(0);
		// The server records the post's resource with type "1", the photo type.
		assertEquals("1", mine.getJSONArray("resource").getJSONObject(0).getString("type"));
		// another member of the class does not see it
		assertEquals(0, listAs(Harness.TEACHER, "1").length());
	}

	@Test
	public void j53_emptiedPickThenPicturesAgain() throws Exception {
		Harness.signIn(Harness.STUDENT);
		AddDynamicActivity add = compose(feed(1, 1), R.id.dynamic_add_img_re);
		Intent pick = shadowOf(add).getNextStartedActivity();
		// the picker hands back an empty list; 图片 opens it again
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("path", new ArrayList<String>()));
		add.findViewById(R.id.dynamic_add_img_btn).performClick();
		// Pressing the image button then starts the same picker component again.
		assertEquals(pick.getComponent(), shadowOf(add).getNextStartedActivity().getComponent());
	}

	@Test
	public void addDynamic_emptyTextIsRefused() throws Exception {
		Harness.signIn(Harness.STUDENT);
		AddDynamicActivity add = compose(feed(1, 1), R.id.dynamic_add_text_re);
		// Text of only spaces counts as empty.
		type(add, R.id.dynamic_add_content, "   ");
		add.findViewById(R.id.dynamic_send_btn).performClick();
		// Gives the screen time to show its toast before the check.
		Harness.settle(300);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// The refused post never reached the server.
		assertEquals(0, listAs(Harness.STUDENT, "1").length());
	}

	@Test
	public void j54_commentsOnPost() throws Exception {
		Harness.signIn(Harness.STUDENT);
		post("1", "求一个跳远技巧");
		Activity a = feed(1, 1, "求一个跳远技巧");
		// Tapping the first post's reply icon opens the shared input bar.
		a.findViewById(R.id.reply_img_id).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.input_layout_id).getVisibility());
		type(a, R.id.reply_edittext_id, "助跑要快");
		a.findViewById(R.id.send_btn_id).performClick();
		toast("回复成功");
		Harness.settle(100);
		// Once the reply succeeds, the input bar is hidden again.
		assertEquals(View.GONE, a.findViewById(R.id.input_layout_id).getVisibility());
		// The server counts one comment on the post.
		assertEquals(1, listAs(Harness.STUDENT, "1").getJSONObject(0).getInt("comments_num"));
	}

	@Test
	public void j54_replyFromReusedRowGoesToItsPost() throws Exception {
		Harness.signIn(Harness.STUDENT);
		post("1", "第一条");
		post("1", "第二条");
		Activity a = feed(1, 1, "第二条");
		// a row scrolled away is reused for another post
		ListView l = (ListView) a.findViewById(R.id.listview);
		// Row 1's view is passed as the view to reuse for row 2, as a scrolled list would; a reply
		// from it must go to row 2's post and not keep row 1's.
		View reused = rows(a).getView(2, rows(a).getView(1, null, l), l);
		reused.findViewById(R.id.reply_img_id).performClick();
		type(a, R.id.reply_edittext_id, "收到");
		a.findViewById(R.id.send_btn_id).performClick();
		toast("回复成功");
		JSONArray list = listAs(Harness.STUDENT, "1");
		// Index 1 of the server's newest-first list is the older post, "第一条".
		assertEquals("第一条", list.getJSONObject(1).getString("content"));
		assertEquals(1, list.getJSONObject(1).getInt("comments_num"));
		// The newer post, whose view was reused, gets no comment.
		assertEquals(0, list.getJSONObject(0).getInt("comments_num"));
	}

	@Test
	public void j55_forwardsPostToFriendsCircle() throws Exception {
		Harness.signIn(Harness.TEACHER);
		post("1", "周五运动会");
		Activity a = feed(1, 1, "周五运动会");
		// Forward shares the reply input bar; the typed text becomes the forward's own text.
		a.findViewById(R.id.transfer_img_id).performClick();
		type(a, R.id.reply_edittext_id, "大家报名");
		a.findViewById(R.id.send_btn_id).performClick();
		toast("转发成功");
		// the forward shows in the friends' circle with the original's text
		Activity c = feed(0, 0, "周五运动会");
		// The friends' circle feed, group 0 of type 0, shows the forwarded post.
		assertTrue(Harness.text(c).contains("好友运动圈"));
		// The student also sees the forward in group "0", carrying the teacher's added text.
		JSONObject fw = listAs(Harness.STUDENT, "0").getJSONObject(0);
		assertEquals("大家报名", fw.getString("content"));
		Activity b = feed(1, 1, "周五运动会");
		b.findViewById(R.id.dynamic_detail_re).performClick();
		// The original's detail now counts one forward.
		assertTrue(Harness.text(Harness.next(b)).contains("共转发1次"));
	}

	@Test
	public void j56_likesAndUnlikes() throws Exception {
		Harness.signIn(Harness.STUDENT);
		post("1", "打卡第一天");
		Activity a = feed(1, 1, "打卡第一天");
		a.findViewById(R.id.dynamic_zan_btn).performClick();
		assertEquals("赞成功", ShadowToast.getTextOfLatestToast());
		// Gives the like request time to reach the server before it is read.
		Harness.settle(500);
		JSONObject d = listAs(Harness.STUDENT, "1").getJSONObject(0);
		assertEquals(1, d.getInt("support_num"));
		// is_supported_flag is "1" for the user who liked the post.
		assertEquals("1", d.getString("is_supported_flag"));
		Activity b = feed(1, 1, "打卡第一天");
		b.findViewById(R.id.dynamic_detail_re).performClick();
		Activity detail = Harness.next(b);
		assertTrue(Harness.text(detail).contains("已有1人赞"));
		// unlike from the detail screen
		detail.findViewById(R.id.dynamic_zan_btn).performClick();
		assertEquals("取消赞成功", ShadowToast.getTextOfLatestToast());
		Harness.settle(500);
		// Unliking from the detail screen brings the count back to 0.
		assertEquals(0, listAs(Harness.STUDENT, "1").getJSONObject(0).getInt("support_num"));
	}

	@Test
	public void j57_deletesOwnPost() throws Exception {
		Harness.signIn(Harness.STUDENT);
		post("1", "发错了");
		final Activity a = feed(1, 1, "发错了");
		View del = a.findViewById(R.id.dynamic_delete_btn);
		// The delete button is shown because the post is the student's own.
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// Deleting needs the dialog's positive button.
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("删除成功");
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the user header row remains.
				return rows(a).getCount() == 1;
			}
		});
		assertEquals(0, listAs(Harness.STUDENT, "1").length());
	}

	@Test
	public void j58_sharesRunRecordToGroup() throws Exception {
		Harness.signIn(Harness.STUDENT);
		DynamicRequestBean bean = new DynamicRequestBean();
		bean.setContent("跑步里程：3km\n跑步时间：00:15:00");
		// the run's route map, uploaded as the run screens upload it
		com.teldara.utils.AddDyResource map = new com.teldara.utils.AddDyResource();
		// The run's map image is written to the cache dir and given resource type 1.
		map.getResourceList().add(picture(RuntimeEnvironment.getApplication().getCacheDir() + "/map.jpg"));
		map.setResourceType(1);
		// Stays null until a callback runs; a failure sets "", so the wait ends either way.
		final String[] data = new String[1];
		UploadFile.doSendDynamicResource(RuntimeEnvironment.getApplication(), map, UserInfo.getToken(), UserInfo.getUserName(),
				new UploadFile.uploadCallback() {
					public void uploadSuccess(String resources) {
						data[0] = resources;
					}

					public void uploadFailed(String resources) {
						data[0] = "";
					}
				});
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return data[0] != null;
			}
		});
		// The uploaded resource data is attached to the post the share screen sends.
		bean.setResourceData(data[0]);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DynamicShareActivity.class);
		i.putExtra("dynamic_request_bean", bean);
		// The share screen reads the post from the "dynamic_request_bean" extra.
		Activity s = Harness.start(DynamicShareActivity.class, i);
		until(s, "初一(1)班");
		assertTrue(Harness.text(s).contains("好友运动圈"));
		ListView l = (ListView) s.findViewById(R.id.data_listview);
		// Clicks only the row titled with the class name.
		for (int n = 0; n < l.getAdapter().getCount(); n++)
			if (((TextView) l.getAdapter().getView(n, null, l).findViewById(R.id.group_title)).getText().toString().equals("初一(1)班"))
				l.performItemClick(null, n, n);
		s.findViewById(R.id.send_btn).performClick();
		finished(s);
		// The success toast is checked after the screen has finished.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		Activity f = feed(1, 1, "跑步里程：3km");
		// The shared run shows its map image in the feed.
		assertEquals(View.VISIBLE, f.findViewById(R.id.contentImageView).getVisibility());
	}

	@Test
	public void j70_drawsDoodleAndPostsIt() throws Exception {
		Harness.signIn(Harness.STUDENT);
		AddDynamicActivity add = compose(feed(1, 1), R.id.dynamic_add_tuya_re);
		Intent ti = shadowOf(add).getNextStartedActivity();
		DynamicTuYaActivity tuya = Robolectric.buildActivity(DynamicTuYaActivity.class, ti).setup().get();
		// Pressing OK with nothing drawn is refused with a toast.
		tuya.findViewById(R.id.tuya_ok_btn).performClick();
		assertEquals("请画些东西吧", ShadowToast.getTextOfLatestToast());
		// a red pen (long press opens the pen's colours), a background picture from the gallery
		tuya.findViewById(R.id.graffitiview_pen_btn).performLongClick();
		// A long press on the pen opens the colour popup, and the red entry is chosen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pen_hong_btn).performClick();
		tuya.findViewById(R.id.graffitiview_t_btn).performClick();
		// This popup's entry opens the gallery for a background picture.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tu_get).performClick();
		Intent gallery = shadowOf(tuya).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		String bg = picture(RuntimeEnvironment.getApplication().getCacheDir() + "/bg.jpg");
		// The gallery hands back a file Uri for the background picture.
		shadowOf(tuya).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(bg))));
		// The background is added as one child of view_media.
		assertEquals(1, ((ViewGroup) tuya.findViewById(R.id.view_media)).getChildCount());
		View canvas = tuya.findViewById(R.id.canvas_view);
		// A stroke down the canvas from y 40 to 160 gives the doodle something drawn.
		press(canvas, MotionEvent.ACTION_DOWN, 40);
		press(canvas, MotionEvent.ACTION_MOVE, 120);
		press(canvas, MotionEvent.ACTION_UP, 160);
		tuya.findViewById(R.id.tuya_ok_btn).performClick();
		assertTrue(tuya.isFinishing());
		// The doodle is saved as a non-empty PNG, and its path is returned in the "result" extra.
		String png = shadowOf(tuya).getResultIntent().getStringExtra("result");
		assertTrue(png, png.endsWith(".png") && new File(png).length() > 0);
		shadowOf(add).receiveResult(ti, shadowOf(tuya).getResultCode(), shadowOf(tuya).getResultIntent());
		assertEquals(View.VISIBLE, add.findViewById(R.id.dynamic_add_img_gridview).getVisibility());
		type(add, R.id.dynamic_add_content, "我的涂鸦");
		add.findViewById(R.id.dynamic_send_btn).performClick();
		finished(add);
		Activity f = feed(1, 1, "我的涂鸦");
		assertEquals(View.VISIBLE, f.findViewById(R.id.contentImageView).getVisibility());
	}

	@Test
	public void j71_recordsVoiceClipAndPostsIt() throws Exception {
		Harness.signIn(Harness.STUDENT);
		// Recording needs mounted external storage; the clip path is checked to lie under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AddDynamicActivity add = compose(feed(1, 1), R.id.dynamic_add_voice_re);
		Intent vi = shadowOf(add).getNextStartedActivity();
		final DynamicVoiceActivity v = Robolectric.buildActivity(DynamicVoiceActivity.class, vi).setup().get();
		View hold = v.findViewById(R.id.dy_yuyin_go_btn);
		// Pressing the hold button starts the recorder.
		press(hold, MotionEvent.ACTION_DOWN, 10);
		// the microphone fills the file the recorder was given
		MediaRecorder rec = ReflectionHelpers.getField(ReflectionHelpers.getField(v, "mSensor"), "mRecorder");
		String recorded = shadowOf(rec).getOutputPath();
		FileOutputStream fo = new FileOutputStream(recorded);
		// Writes a few bytes to the recorder's output path, so the clip file exists and is not
		// empty.
		fo.write("#!AMR\n0123456789".getBytes("US-ASCII"));
		fo.close();
		// Waits until the timer shows one second, so the clip is long enough to keep.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Harness.text(v).contains("00:01");
			}
		});
		press(hold, MotionEvent.ACTION_UP, 10);
		assertEquals(View.VISIBLE, v.findViewById(R.id.dy_yuyin_ok_btn).getVisibility());
		v.findViewById(R.id.dy_yuyin_ok_btn).performClick();
		Intent result = shadowOf(v).getResultIntent();
		assertEquals(recorded, result.getStringExtra("result"));
		// Clips are saved under ttk/chat/voice on external storage.
		assertTrue(recorded.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ttk/chat/voice/"));
		shadowOf(add).receiveResult(vi, shadowOf(v).getResultCode(), result);
		// The returned clip shows as a voice button on the compose screen.
		assertEquals(View.VISIBLE, add.findViewById(R.id.dy_add_voice_btn).getVisibility());
		type(add, R.id.dynamic_add_content, "听我喊口号");
		// a clip gone before the upload: the user is told, and the draft stays
		new File(recorded).renameTo(new File(recorded + ".x"));
		// With the clip renamed away, sending fails with the network error toast and the compose
		// screen stays open.
		add.findViewById(R.id.dynamic_send_btn).performClick();
		toast("网络异常");
		assertFalse(add.isFinishing());
		// Puts the clip back under its name, so the second send succeeds.
		new File(recorded + ".x").renameTo(new File(recorded));
		add.findViewById(R.id.dynamic_send_btn).performClick();
		finished(add);
		Activity f = feed(1, 1, "听我喊口号");
		assertEquals(View.VISIBLE, f.findViewById(R.id.dynamic_voice).getVisibility());
		// The server records the voice clip with resource type "3".
		assertEquals("3", listAs(Harness.STUDENT, "1").getJSONObject(0).getJSONArray("resource").getJSONObject(0).getString("type"));
	}
}
