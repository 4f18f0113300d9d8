/*
 * Central table of app-wide constants: string keys for user profile fields and settings, user-type
 * and message-type codes, request tags, server host and port values, local cache directories, and
 * integer status codes for HTTP and download results. Two host values are read from JVM system
 * properties when the class loads, with a fixed address as the fallback. A few fields are mutable
 * statics shared across the process.
 */
package com.selmeno.tiantianke;

public class MyContants {

	public final static String VERSION = "1.1.0";

	public static final String MY_SET = "app_set";

	// 用户的基本信息
	public static String HTTP_XIE = "/";
	/**
	 * Lookup keys for the user's profile fields, one distinct string per field.
	 */
	public static final String UID = "uid";

	public static final String USERNAME = "username";
	public static final String SCHOOLNAME = "schoolname";
	public static final String IDNum = "idnum";
	public static final String NICK = "nick";
	public static final String INTRO = "intro";
	public static final String TEACHING_TIME = "teaching_time";
	public static final String SEX = "sex";

	public static final String USERTYPE = "usertype";

	public static final String HEADURL = "headurl";
	public static final String BANK_NAME = "bank_name";
	public static final String BANK_CARD = "bank_card";
	public static final String PASSWORD = "password";
	public static final String EMAIL = "email";
	public static final String TELEPHONE = "telephone";
	// 用户类型
	public static final int USERTYPE_TEACHER = 1;
	public static final int USERTYPE_STUDENT = 2;
	public static final int USERTYPE_PARENT = 3;

	/**
	 * Key names for XMPP connection settings, kept apart from the XMPPSERVER and XMPPPORT values
	 * below.
	 */
	public static final String XMPP_HOST = "xmpp_host";
	public static final String XMPP_PORT = "xmpp_port";
	public static final String XMPP_SEIVICE_NAME = "xmpp_service_name";

	public static final String DO_HTTP_DYNAMIC_ADD = "do_http_dynamic_add";

	// 上传聊天资源
	public static final String DO_HTTP_UPLOAD_RESOURCE = "do_http_upload_resource";
	// 下载聊天资源
	public static final String DO_HTTP_CHAT_RESOURCE = "do_http_chat_resource";
	public static final String DO_HTTP_SEARCH = "contacts_http_search";
	// 域名定义
	public static final String DO_MAIN = System.getProperty("ttk.host", "203.0.113.10");
	private static final String HOST_NAME_DEFINE = "203.0.113.10";

	/**
	 * Like DO_MAIN above, XMPPSERVER is resolved once during class initialization: the
	 * ttk.xmpp.host system property wins when set, otherwise the fixed address is used, and
	 * changing the property later has no effect.
	 */
	public static final String XMPP_DOMAIN = "chat-server.example";
	public static final String XMPPSERVER = System.getProperty("ttk.xmpp.host", "203.0.113.10");
	public static final int XMPPPORT = 8222;
	private static final String XMPP_HOST_NAME_DEFINE = "203.0.113.10";
	private static final int XMPP_PORT_DEFINE = 8222;

	// 文件存储
	public static final String CHAT_IMAGE = "/ttk/chat/image";// 图片缓存地址
	public static final String CHAT_VIDEO = "/ttk/chat/video";// 影音缓存地址
	public static final String CHAT_VOICE = "/ttk/chat/voice";// 录音缓存地址
	public static final String CHAT_OTHER = "/ttk/chat/other";// 通用的其它文件
	public static final String HTTP_PREFIX = "http://";

	// 错误状态码
	public static final int HTTP_NULL_WRONG = -97;
	/**
	 * Failure codes occupy -96 to -100 and stay clear of the non-negative download states below.
	 */
	public static final int HTTP_RETURE_CODE_WRONG = -96;
	public static final int HTTP_CONNECT_TIMOUT_WRONG = -99;
	public static final int HTTP_OTHRE_WRONG = -98;
	public static final int HTTP_URL_NULL_WRONG = -100;
	public static final int TIANTIANKE_MSG = -200;
	public static final int FRIENDS_MSG = -201;

	/**
	 * Download states: 0 and 1 mean no download is needed, 1000 means waiting, and -39 to -37
	 * cover a download in progress and its outcome.
	 */
	public static final int HTTP_NODOWNLOAD_LOCAL_EXISTS = 0;
	public static final int HTTP_NODOWNLOAD_NET_EXISTS = 1;
	public static final int HTTP_WAITING = 1000;// 等待
	public static final int HTTP_DOWNLOAD = -39;// 下载
	public static final int HTTP_DOWNLOAD_SUCESS = -38;// 下载成功
	public static final int HTTP_DOWNLOAD_FAIL = -37;// 下载失败

	/**
	 * Resource type codes 1 to 3 form their own range, independent of the user-type codes that
	 * share the same values.
	 */
	public static final int RESOURCE_TYP_PHOTO = 1;
	public static final int RESOURCE_TYP_VIDEO = 2;
	public static final int RESOURCE_TYP_AUDIO = 3;

	// 活动发布信息类别
	public static final int MSGTYPE_NORMAL = 0;
	/**
	 * Message type codes run from 0 to 4 in sequence, with 119 set apart.
	 */
	public static final int MSGTYPE_FRIEND = 1;
	public static final int MSGTYPE_GROUP = 2;
	public static final int MSGTYPE_FEED = 3;
	public static final int MSGTYPE_HOMEWORK = 4;
	public static final int MSGTYPE_SPORTS = 119;

	// 定义广播
	public static final String INTENT_BROADCAST_RECEIVEMSG = "intent_broadcast_receivemsg";

	/**
	 * Mutable boxed flag shared across the process; it starts as true and any code may reset it.
	 */
	public static Boolean isFirstLogin = true;
	/**
	 * Broadcast action strings; sender and receiver must use these exact values for the intents to
	 * match.
	 */
	public static final String INTENT_UPDATE_LASTMSG = "intent_update_lastmsg";
	public static final String INTENT_CREATE_SESSION = "intent_create_session";
}
