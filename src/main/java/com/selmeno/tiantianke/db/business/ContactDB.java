package com.selmeno.tiantianke.db.business;

import android.content.Context;

import com.selmeno.tiantianke.contacts.bean.ContactBean;

import java.util.List;

/**
 * Local copy of the contact list, kept in contact_table.
 */
public interface ContactDB {

	List<ContactBean> getAllContacts(Context context);

	void saveContacts(Context context, List<ContactBean> list);

	void clearContacts(Context context);

	ContactBean getContactByUid(Context context, long uid);
}
