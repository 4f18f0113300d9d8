package com.selmeno.tiantianke.contacts;

import android.content.Context;
import android.content.Intent;

import com.teldara.activity.BaseActivity;

/**
 * The contact list (ContactsView) as a screen of its own, opened by the "+" of the session list.
 */
public class ContactsActivity extends BaseActivity {

	public static void startContactsActivity(Context context) {
		Intent intent = new Intent(context, ContactsActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void setContentView() {
		setContentView(new ContactsView(this).getContactsView());
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void initView() {
	}
}
