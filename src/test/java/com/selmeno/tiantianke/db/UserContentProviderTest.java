/*
 * Tests the per-user database behind the content provider by writing through the singleton DBImp
 * helpers and reading back under Robolectric. Each test first sets the current user through
 * UserInfo. Some reads go through the same helper, and some go straight through the
 * ContentResolver with a UriFactory URI, so both layers must agree on table and column names. The
 * sunny-run test switches the uid partway through to show that each uid has its own database file.
 * The last test checks that a URI naming no table is refused.
 */
package com.selmeno.tiantianke.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.chat.session.SessionModel;
import com.selmeno.tiantianke.checking.CheckExerciseBean;
import com.selmeno.tiantianke.contacts.bean.ContactBean;
import com.selmeno.tiantianke.db.base.UriFactory;
import com.selmeno.tiantianke.db.business.imp.CheckingDBImp;
import com.selmeno.tiantianke.db.business.imp.ContactDBImp;
import com.selmeno.tiantianke.db.business.imp.SessionDBImp;
import com.selmeno.tiantianke.db.business.imp.SunnyRunDBImp;
import com.selmeno.tiantianke.db.mode.CheckingDBModel;
import com.selmeno.tiantianke.db.provider.UserContentProvider;
import com.selmeno.tiantianke.sunnyrun.SunnyRunBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The per-user database behind UserContentProvider, driven through the *DBImp classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserContentProviderTest {
	/**
	 * Robolectric's application context, passed to every helper call and used to locate the
	 * database file.
	 */
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// The uid picks the database, so the sunny-run test expects a file named "1024.db";
		// changing this value means changing that assertion too.
		UserInfo.setUid("1024");
	}

	@Test
	public void sunnyRunsArePerUserNewestFirst() {
		SunnyRunDBImp db = SunnyRunDBImp.getInstance();
		SunnyRunBean run = new SunnyRunBean();
		run.setDistance(1200);
		// The same bean object is saved twice, and the read later finds two rows, so each save
		// inserts a new row rather than updating the first.
		db.saveSunnyRunBean(ctx, run);
		// The short sleep gives the second save a later time, so the newest-first order the next
		// assertions rely on is decided.
		SystemClock.sleep(5);
		run.setDistance(800);
		db.saveSunnyRunBean(ctx, run);
		List<SunnyRunBean> runs = db.getAllSunnyRunBean(ctx);
		// 800 was saved last, so it comes back as row 0.
		assertEquals(800, runs.get(0).getDistance());
		assertEquals(2, runs.size());
		assertTrue(ctx.getDatabasePath("1024.db").exists());

		// Under uid 2048 the same helper opens a different database, which holds no runs.
		UserInfo.setUid("2048");
		assertEquals(0, db.getAllSunnyRunBean(ctx).size());
		// The uid is restored before the delete; otherwise the delete would target the 2048
		// database and the 1024 one would keep both rows.
		UserInfo.setUid("1024");
		// Deletes by the local key of row 0, the 800 run, leaving only the 1200 run.
		db.delSunnyRunBean(ctx, runs.get(0).getLocalkey());
		runs = db.getAllSunnyRunBean(ctx);
		assertEquals(1, runs.size());
		assertEquals(1200, runs.get(0).getDistance());
	}

	@Test
	public void checkInSavedIsReadBackByUriAndDeletedByKey() {
		CheckExerciseBean bean = new CheckExerciseBean();
		bean.setExerciseId(31);
		bean.setAddress("操场");
		CheckingDBImp.getInstance().saveCheckingBean(ctx, bean);
		Uri uri = UriFactory.getUri(UserContentProvider.class, CheckingDBModel.class);
		// Queries the provider directly with the table's own column names, so the bean's exercise
		// id is stored as exercise_id.
		Cursor c = ctx.getContentResolver().query(uri, null, "exercise_id = ?", new String[]{"31"}, null);
		assertTrue(c.moveToFirst());
		// The bean's address comes back under the column loc_desc.
		assertEquals("操场", c.getString(c.getColumnIndex("loc_desc")));
		c.close();
		// The key is read back through the helper because the save does not return it.
		long key = CheckingDBImp.getInstance().getAllCheckingBean(ctx).get(0).getLocalkey();
		CheckingDBImp.getInstance().delCheckingBean(ctx, key);
		assertEquals(0, CheckingDBImp.getInstance().getAllCheckingBean(ctx).size());
	}

	/**
	 * Session 11 is saved twice, yet only two rows remain, so a save with an existing session id
	 * replaces that row. The list is ordered newest first by time: 12 at 200 comes before 11 at
	 * 150.
	 */
	@Test
	public void sessionSaveUpdatesItsRowAndListsByLastMessageTime() {
		SessionDBImp db = SessionDBImp.getInstance();
		db.saveSession(ctx, session(11, "a", 100));
		db.saveSession(ctx, session(12, "b", 200));
		db.saveSession(ctx, session(11, "a2", 150));
		List<SessionModel> list = db.getSessions(ctx);
		assertEquals(2, list.size());
		assertEquals("a2", list.get(1).getName());
		// The arguments are the message, the new time and the session id; at 300, session 11 moves
		// ahead of session 12 at 200.
		db.updateSessionLastMsg(ctx, "hi", 300, 11);
		list = db.getSessions(ctx);
		assertEquals(11, list.get(0).getSesssionId());
		assertEquals("hi", list.get(0).getLastMessge());
	}

	@Test
	public void contactsFilterOnNickOrPinyin() {
		ContactDBImp db = ContactDBImp.getInstance();
		db.saveContacts(ctx, Arrays.asList(contact(1, "小李", "xiaoli"), contact(2, "张三", "zhangsan")));
		// "li" matches only the pinyin "xiaoli", so the filter looks at pinyin as well as
		// nicknames.
		assertEquals("小李", db.getContactsByName(ctx, "li").get(0).getNickName());
		// A Chinese character matches the nickname only.
		assertEquals(1, db.getContactsByName(ctx, "张").size());
		// An empty filter matches both contacts.
		assertEquals(2, db.getContactsByName(ctx, "").size());
		db.clearContacts(ctx);
		assertEquals(0, db.getAllContacts(ctx).size());
	}

	@Test
	public void unknownUriIsRefused() {
		try {
			// No table named no_table is known to the provider, so the delete must throw before
			// touching any data.
			ctx.getContentResolver().delete(Uri.parse("content://com.selmeno.tiantianke/no_table"), null, null);
			// This line is reached only if the delete did not throw.
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("no_table"));
		}
	}

	/**
	 * Builds a session with only the fields the sorting and update assertions read.
	 */
	private static SessionModel session(long id, String name, long time) {
		SessionModel s = new SessionModel();
		s.setSesssionId(id);
		s.setName(name);
		s.setUpdateTime(time);
		return s;
	}

	/**
	 * Builds a contact with a fixed "person" type and the nickname and pinyin that the filter test
	 * matches against.
	 */
	private static ContactBean contact(long uid, String nick, String pinyin) {
		ContactBean c = new ContactBean();
		c.setUid(uid);
		c.setNickName(nick);
		c.setNickPinyin(pinyin);
		c.setContactType("person");
		return c;
	}
}
