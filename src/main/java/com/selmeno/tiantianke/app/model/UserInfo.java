/*
 * Holds the signed-in user's profile in static fields and copies part of it into the "app_set"
 * SharedPreferences file. init must run first, because it binds the preferences and loads the
 * stored values, and getNick, getSchoolName, getHeadUrl, setHeadUrl and saveUserInfo all use that
 * preferences object. saveUserInfo stores the login credentials, nick, head URL and school name,
 * plus the user type, id number and uid taken from whatever the static fields hold at that moment.
 * Token, grade data, class name and the other profile fields live only in memory, so after a
 * restart they are empty or null until set again.
 */
package com.selmeno.tiantianke.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldara.utils.StringUtil;

public class UserInfo {
	private static String userName = "";

	private static String password = "";
	private static String nick = "";
	private static String headUrl = "";
	private static String schoolName = "";
	private static Context context;
	private static UserInfo userInfo = null;
	private static SharedPreferences preferences;

	/**
	 * Creates the single instance on first use. Every field is static, so the instance only serves
	 * as the receiver for init, saveUserInfo and the preferences accessors; any instance would see
	 * the same values.
	 */
	public static UserInfo getInstance() {
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		return userInfo;
	}

	public void init(Context context) {
		setContext(context);
		// Mode 0 is Context.MODE_PRIVATE. Missing keys fall back to "" or 0, so on a fresh install
		// idNum and uid become "" rather than null, and the user type becomes 0.
		preferences = context.getSharedPreferences("app_set", 0);
		userName = preferences.getString("username", "");
		password = preferences.getString("password", "");
		nick = preferences.getString("nick", "");
		headUrl = preferences.getString("headurl", "");
		schoolName=preferences.getString("schoolname", "");
		mUserType=preferences.getInt("usertype", 0);
		idNum=preferences.getString("idnum", "");
		uid=preferences.getString("uid", "");
	}

	/**
	 * Each key gets its own editor and commit, so eight writes happen in order. Callers must set
	 * the user type, id number and uid through their setters beforehand, because those three are
	 * read from the static fields rather than passed in.
	 */
	public void saveUserInfo(String username, String password, String nick,
			String logo, String schoolName) {
		UserInfo.userName = username;
		UserInfo.password = password;
		UserInfo.nick = nick;
		UserInfo.headUrl = logo;
		UserInfo.schoolName = schoolName;
		preferences.edit().putString("username", username).commit();
		preferences.edit().putString("password", password).commit();
		preferences.edit().putString("nick", nick).commit();
		preferences.edit().putString("headurl", logo).commit();
		preferences.edit().putString("schoolname", schoolName).commit();
		preferences.edit().putInt("usertype", mUserType).commit();
		preferences.edit().putString("idnum", idNum).commit();
		preferences.edit().putString("uid", uid).commit();
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		UserInfo.userName = userName;
	}

	public static String getPassword() {
		return password;
	}

	public static void setPassword(String password) {
		UserInfo.password = password;
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		UserInfo.context = context;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public void setPreferences(SharedPreferences preferences) {
		UserInfo.preferences = preferences;
	}

	/**
	 * When the cached nick is empty, this reloads nick, head URL and school name together from
	 * preferences, so each of the three getters can refill the others. It needs preferences to be
	 * set already by init or setPreferences.
	 */
	public static String getNick() {
		if (StringUtil.isEmpty(nick)) {
			nick = preferences.getString("nick", "");
			headUrl = preferences.getString("headurl", "");
			schoolName=preferences.getString("schoolname", "");
		}
		return nick;
	}

	public static void setNick(String nick) {
		UserInfo.nick = nick;
	}

	/**
	 * Kept in memory only and never written to preferences, so it is "" again after a restart
	 * until a login sets it.
	 */
	private static String token = "";

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		UserInfo.token = token;
	}

	public static String getSchoolName() {
		// This is the same three-field reload as in getNick, triggered here by an empty school
		// name.
		if (StringUtil.isEmpty(schoolName)) {
			nick = preferences.getString("nick", "");
			headUrl = preferences.getString("headurl", "");
			schoolName=preferences.getString("schoolname", "");
		}
		return schoolName;
	}

	public static void setSchoolName(String schoolName) {
		UserInfo.schoolName= schoolName;
	}
	
	public static String getHeadUrl() {
		// This is the same three-field reload, triggered by an empty head URL.
		if (StringUtil.isEmpty(headUrl)) {
			nick = preferences.getString("nick", "");
			headUrl = preferences.getString("headurl", "");
			schoolName=preferences.getString("schoolname", "");
		}
		return headUrl;
	}

	/**
	 * Unlike the other setters, this also commits the value to preferences, so init must have run
	 * before it is called.
	 */
	public static void setHeadUrl(String logo) {
		headUrl=logo;
		preferences.edit().putString("headurl", logo).commit();
	}
	private static boolean refreshDynamic = false;

	public static boolean isRefreshDynamic() {
		return refreshDynamic;
	}

	public static void setRefreshDynamic(boolean refreshDynamic) {
		UserInfo.refreshDynamic = refreshDynamic;
	}
	
	/**
	 * Filled with the raw grade response body by GradeInfoRequest.
	 */
	private static String gradeInfo = "";//用来保存年级数据
	public static String getGradeInfo() {
		return gradeInfo;
	}

	public static void setGradeInfo(String gradeInfo) {
		UserInfo.gradeInfo = gradeInfo;
	}
	
	
	/**
	 * Stays 0 until init loads "usertype" or a login sets it.
	 */
	private static int mUserType;
	
	public static int getUserType() {
		return mUserType;
	}

	public static void setUserType(int mUserType) {
		UserInfo.mUserType = mUserType;
	}


	/**
	 * Null until init (which loads "" when the key is absent) or the setter runs; saveUserInfo
	 * stores whatever it holds at that moment.
	 */
	private static String idNum;
	public static String getIdNum() {
		return idNum;
	}

	public static void setIdNum(String idNum) {
		UserInfo.idNum = idNum;
	}
	/**
	 * This field and the ones below it start as null, are filled only from the login response and
	 * are never saved. The bank and teaching-time fields stay null when the response lacks them.
	 */
	private static String email;
	public static String getEmail() {
		return email;
	}

	public static void setEmail(String email) {
		UserInfo.email = email;
	}
	private static String telephone;
	public static String getTelephone() {
		return telephone;
	}

	public static void setTelephone(String telephone) {
		UserInfo.telephone = telephone;
	}
	private static String intro;
	public static String getIntro() {
		return intro;
	}

	public static void setIntro(String intro) {
		UserInfo.intro = intro;
	}
	private static String sex;
	public static String getSex() {
		return sex;
	}

	public static void setSex(String sex) {
		UserInfo.sex = sex;
	}
	private static String bank_name;
	public static String getBankName() {
		return bank_name;
	}

	public static void setBankName(String bank_name) {
		UserInfo.bank_name = bank_name;
	}
	private static String bank_card;
	public static String getBankCard() {
		return bank_card;
	}

	public static void setBankCard(String bank_card) {
		UserInfo.bank_card = bank_card;
	}
	private static String teaching_time;
	public static String getTeachingTime() {
		return teaching_time;
	}

	public static void setTeachingTime(String teaching_time) {
		UserInfo.teaching_time = teaching_time;
	}
	
	private static String uid;
	public static void setUid(String uid) {
		UserInfo.uid = uid;
	}
	
	public static String getUid() {
		return uid;
	}

	/**
	 * Starts as "" and holds the first class name from a login, if the response has one; it is not
	 * saved to preferences.
	 */
	private static String class_name = "";
	public static void setClassName(String class_name) {
		UserInfo.class_name = class_name;
	}
	public static String getClassName() {
		return class_name;
	}
}
