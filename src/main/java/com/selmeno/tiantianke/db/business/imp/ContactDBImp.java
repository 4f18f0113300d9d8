/*
 * Caches contact rows through the content resolver at the ContactDBModel table URI of
 * UserContentProvider. saveContacts turns a list of ContactBean into ContentValues and
 * bulk-inserts them, and the readers map rows back with getContactBean, so the column names in
 * both places must agree. The readers return all contacts, the contacts whose nickname or
 * nickpinyin contains a search string, or the first contact with a given uid. clearContacts
 * empties the table, and one shared instance serves all callers.
 */
package com.selmeno.tiantianke.db.business.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selmeno.tiantianke.contacts.bean.ContactBean;
import com.selmeno.tiantianke.db.base.UriFactory;
import com.selmeno.tiantianke.db.business.ContactDB;
import com.selmeno.tiantianke.db.mode.ContactDBModel;
import com.selmeno.tiantianke.db.provider.UserContentProvider;

import java.util.ArrayList;
import java.util.List;

public class ContactDBImp implements ContactDB {

    public static ContactDBImp getInstance() {
        return instance;
    }

    /**
     * Initialized when the class loads, so getInstance, though declared above it, never sees null.
     */
    private static ContactDBImp instance = new ContactDBImp();

    private ContactDBImp() {

    }

    @Override
    public List<ContactBean> getAllContacts(Context context) {
        List<ContactBean> list = new ArrayList<>();
        Cursor cursor=context.getContentResolver().query(UriFactory.getUri(UserContentProvider.class, ContactDBModel.class), null, null, null, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                do{
                    list.add(getContactBean(cursor));
                }while(cursor.moveToNext());
            }
            cursor.close();
        }              

        return list;
    }
    
    public List<ContactBean> getContactsByName(Context context, String name) {
        List<ContactBean> list = new ArrayList<>();
        String selection = null;
        String[] selectionArgs = null;
        // An empty name leaves selection and selectionArgs null, which returns every contact. A
        // null name throws NullPointerException at length().
        if(name.length() > 0){
        	// Substring match on either column, with the pattern passed through ? arguments rather
        	// than joined into the SQL text. Example: name "li" binds "%li%", which matches
        	// nickname "Xiaoli" or pinyin "lihua"; % and _ typed in name still act as LIKE
        	// wildcards.
        	selection = "nickname" + " LIKE ?" 
        	+ " OR " + "nickpinyin" + " LIKE ?";
        	selectionArgs = new String[]{"%" + name + "%", "%" + name + "%"};
        }

        Cursor cursor=context.getContentResolver().query(UriFactory.getUri(UserContentProvider.class, ContactDBModel.class), null, selection, selectionArgs, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                do{
                    list.add(getContactBean(cursor));
                }while(cursor.moveToNext());
            }
            cursor.close();
        }              

        return list;
    }

    /**
     * Maps the cursor's current row. getColumnIndex returns -1 for an absent column.
     */
    private ContactBean getContactBean(Cursor cursor) {
        ContactBean model = new ContactBean();
        model.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
        model.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        model.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
        model.setCtime(cursor.getString(cursor.getColumnIndex("ctime")));
        model.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        model.setIdNumber(cursor.getString(cursor.getColumnIndex("idnum")));
        model.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
        model.setName(cursor.getString(cursor.getColumnIndex("name")));
        model.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
        model.setNickPinyin(cursor.getString(cursor.getColumnIndex("nickpinyin")));
        model.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
        model.setType(cursor.getInt(cursor.getColumnIndex("type")));
        model.setContactType(cursor.getString(cursor.getColumnIndex("contact_type")));
        return model;
    }

    @Override
    public void saveContacts(Context context, List<ContactBean> list) {
        // A null or empty list returns before touching the resolver, so bulkInsert never receives
        // an empty array.
        if(list == null || list.size() <=0){
            return;
        }
        // Holds one ContentValues per bean, at the same index as the bean in the list.
        ContentValues[] cvs = new ContentValues[list.size()];
        for(int i = 0;i < list.size();i++){
            ContentValues cv = new ContentValues();
            cv.put("uid", list.get(i).getUid());
            cv.put("address", list.get(i).getAddress());
            cv.put("birthday", list.get(i).getBirthday());
            cv.put("ctime", list.get(i).getCtime());
            cv.put("email", list.get(i).getEmail());
            cv.put("idnum", list.get(i).getIdNumber());
            cv.put("logo", list.get(i).getLogo());
            cv.put("name", list.get(i).getName());
            cv.put("nickname", list.get(i).getNickName());
            cv.put("nickpinyin", list.get(i).getNickPinyin());
            cv.put("telephone", list.get(i).getTelephone());
            cv.put("type", list.get(i).getType());
            cv.put("contact_type", list.get(i).getContactType());
            cvs[i]=cv;
        }
        // Adds rows without removing existing ones; clearContacts empties the table separately.
        context.getContentResolver().bulkInsert(UriFactory.getUri(UserContentProvider.class, ContactDBModel.class), cvs);
    }

    @Override
    public void clearContacts(Context context) {
        context.getContentResolver().delete(UriFactory.getUri(UserContentProvider.class, ContactDBModel.class), null, null);
    }

    @Override
    public ContactBean getContactByUid(Context context, long uid) {
        // Starts with an empty bean, so an unknown uid yields a blank ContactBean, never null.
        ContactBean bean=new ContactBean();
        Cursor cursor=context.getContentResolver().query(UriFactory.getUri(UserContentProvider.class, ContactDBModel.class), null, "uid"+" = "+uid, null, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                // If several rows share the uid, only the first row the cursor returns is used.
                bean= getContactBean(cursor);
            }
            cursor.close();
        }
        return bean;
    }
}
