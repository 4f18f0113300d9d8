package com.selmeno.tiantianke.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmeno.tiantianke.MyApplication;
import com.selmeno.tiantianke.app.model.UserInfo;

public class SharePreferenceTools {
	 
    /**
     * Both keys are built once, when the class loads. The id methods below build theirs from the
     * current uid on each call instead.
     */
    public static final String KEY_MSGID = "msgid_" + UserInfo.getUid();	// key-消息id
	public static final String KEY_CHATID = "chatid_" + UserInfo.getUid();	// key-聊天id
    
    public final static String SHARENAME= "tiantianke_sharepreference";
    
    /**
     * This is read during class initialization, so the application context must already exist the
     * first time any method here is used.
     */
    private static Context context= MyApplication.getContext();
    private static SharedPreferences pre = context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
    
    /**
     * 获取消息id
     * @return
     */
    public static long getMsgId() {
    	return getLong(msgIdKey());
    }
    
    /**
     * 消息id+1
     */
    public static void setMsgId() {
    	// A missing key reads as 0, so the first call stores 1. The read and the write are
    	// separate steps with no lock, so calls must not overlap across threads.
    	String key = msgIdKey();
    	long msgid = SharePreferenceTools.getLong(key) + 1;
    	SharePreferenceTools.putLong(key, msgid);
    }
    
    /**
     * 获取聊天id
     * @return
     */
    public static long getSessionId() {
    	return getLong(chatIdKey());
    }
    
    /**
     * 聊天id+1
     */
    public static void setSessionId() {
    	String key = chatIdKey();
    	long sessionid = SharePreferenceTools.getLong(key) + 1;
    	SharePreferenceTools.putLong(key, sessionid);
    }

    private static String msgIdKey() {
    	return "msgid_" + UserInfo.getUid();
    }

    private static String chatIdKey() {
    	return "chatid_" + UserInfo.getUid();
    }
    	
    /**
     * 存储字符串
     * @param key
     * @param value
     */
    public static void putString(String key, String value)
    {
        SharedPreferences.Editor editor = pre.edit();
        editor.putString(key, value);
        // commit() writes to disk before returning, so every put here blocks its caller.
        editor.commit();
    }
    /**
     * 获得字符串
     * @param key
     * @return
     */
    public static String getString(String key)
    {
        return pre.getString(key, null);
    }
    
    /**
     * 存储long型
     * @param key
     * @param value
     */
    public static void putLong(String key, long value)
    {
        SharedPreferences.Editor editor = pre.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    /**
     * 获得long型
     * @param key
     * @return
     */
    public static long getLong(String key)
    {
        return pre.getLong(key, 0);
    }
    
    /**
     * 存储int
     * @param key
     * @param value
     */
   public static void putInt(String key, int value)
    {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    /**
     * 获得int
     * @param key
     * @return
     */
    public static int getInt(String key)
    {
        return pre.getInt(key, 0);
    }
    
    /**
     * 存储Boolean
     * @param key
     * @param value
     */
    public static void putBoolean(String key, boolean value) {
    	SharedPreferences.Editor editor = pre.edit();
    	editor.putBoolean(key, value);
    	editor.commit();
    }
    /**
     * 获得Boolean
     * @param key
     * @return
     */
    public static boolean getBoolean(String key)
    {
        return pre.getBoolean(key, false);
    }

}
