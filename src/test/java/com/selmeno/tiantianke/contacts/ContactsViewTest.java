/*
 * Checks the contact list, both as a tab of the main screen and as its own screen, against the
 * seeded contacts. It covers row order with section headers, the side index bar that jumps to a
 * letter and shows it, the screens that row and button taps start, and the text filter. Rows are
 * read and tapped through helpers from ContactsJobsTest, and waitRows holds until the list has the
 * given number of rows.
 */
package com.selmeno.tiantianke.contacts;

import static com.selmeno.tiantianke.contacts.ContactsJobsTest.click;
import static com.selmeno.tiantianke.contacts.ContactsJobsTest.rows;
import static com.selmeno.tiantianke.contacts.ContactsJobsTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.MainScreen;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.contacts.adapter.ContactsListViewAdapter;
import com.selmeno.tiantianke.contacts.bean.ContactBean;

/** J35: the contact list (ContactsView in the main screen, and as ContactsActivity), its pinyin order, index bar and filter. */
@RunWith(RobolectricTestRunner.class)
public class ContactsViewTest {

	@Test
	public void j35_listsContactsInPinyinOrderWithIndexBar() throws Exception {
		MainActivity a = MainScreen.open(Harness.TEACHER);
		View contacts = MainScreen.choose(a, R.string.main_menu_contacts);
		ListView lv = (ListView) contacts.findViewById(R.id.contacts_listview);
		waitRows(lv, 4);
		// Each row reads as its section header, a newline, then the name, but only on the first
		// row of a section, so only the first group row carries the groups header.
		assertEquals(Arrays.asList("群组\n晨跑考勤组", "初一(1)班", "篮球兴趣组", "L\n李明"), rows(lv));
		SideBar bar = (SideBar) contacts.findViewById(R.id.sideBar);
		long t = SystemClock.uptimeMillis();
		// The touch y is taken from the bar's width, not its height, so the letter it hits follows
		// the size of the letter cells; the checks below expect it to land on L.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getWidth() * 1.8f, 0));
		// Lets the work the touch handler posts run before the tip and the selection are read.
		Harness.settle(100);
		TextView tip = (TextView) contacts.findViewById(R.id.tvScrollSectionShow);
		assertEquals("L", tip.getText().toString());
		assertEquals(View.VISIBLE, tip.getVisibility());
		// Jumping to L selects position 3, the first and only row under L.
		assertEquals(3, lv.getSelectedItemPosition());
		click(lv, 3);
		Intent person = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonDetailActivity.class.getName(), person.getComponent().getClassName());
		// The tapped contact's bean travels to the detail screen as the serializable person_bean
		// extra.
		assertEquals(10002, ((ContactBean) person.getSerializableExtra("person_bean")).getUid());
		contacts.findViewById(R.id.right_btn).performClick();
		assertEquals(AddFriendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void indexLookupPassesAContactWithAnEmptyName() throws Exception {
		// a friend without a nick has an empty name once its row was tapped
		ContactBean blank = new ContactBean();
		// A contact with an empty name must not break the index: it adds no letter, so the only
		// section is L and L starts at position 1, the second entry.
		blank.setName("");
		ContactBean li = new ContactBean();
		li.setName("李明");
		ContactsListViewAdapter ad = new ContactsListViewAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(blank, li));
		assertEquals(1, ad.getPositionForSection('L'));
		assertEquals("L", new String(ad.getSectionArray()));
	}

	@Test
	public void filterMatchesNickOrPinyinAndEmptyShowsAll() throws Exception {
		Harness.signIn(Harness.STUDENT);
		Activity a = Harness.start(ContactsActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.contacts_listview);
		waitRows(lv, 4);
		EditText filter = (EditText) a.findViewById(R.id.contact_editText);
		// Pinyin input matches a contact whose shown name is in Chinese.
		filter.setText("zhang");
		assertEquals(Arrays.asList("Z\n张华"), rows(lv));
		filter.setText("老师");
		assertEquals(Arrays.asList("W\n王老师"), rows(lv));
		// Group names are filtered too, and the groups header is drawn again on the first row that
		// is left.
		filter.setText("篮球");
		assertEquals(Arrays.asList("群组\n篮球兴趣组"), rows(lv));
		// An empty filter brings back every row with the headers of the full list.
		filter.setText("");
		assertEquals(Arrays.asList("群组\n初一(1)班", "篮球兴趣组", "W\n王老师", "Z\n张华"), rows(lv));
	}
}
