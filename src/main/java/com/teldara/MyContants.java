/*
 * Gathers the app's shared constants in one place: integer result codes for HTTP work, key names
 * for saved settings, and integer codes for message types, user roles and resource kinds. It also
 * holds strings for server hosts, route names, broadcast actions and chat file folders. Most are
 * compile-time constants that Java inlines into callers, so changing one means recompiling the
 * code that uses it. The two host values are read from system properties when the class loads and
 * are not inlined.
 */
package com.teldara;

public class MyContants {
	//////////////////////////////////////////////////////////////////
	//http请求返回的接口值
	//////////////////////////////////////////////////////////////////
	public static final int HTTP_WAITING=1000;
	public static final int HTTP_NULL_WRONG=-97;
	public static final int HTTP_OTHRE_WRONG=-98;
	public static final int HTTP_CONNECT_TIMOUT_WRONG=-99;
	public static final int HTTP_URL_NULL_WRONG=-100;
	public static final int HTTP_RETURE_CODE_WRONG=-96;
	public static final int HTTP_NODOWNLOAD_LOCAL_EXISTS=0;
	public static final int HTTP_NODOWNLOAD_NET_EXISTS=1;
	public static final int HTTP_DOWNLOAD=-39;
	public static final int HTTP_DOWNLOAD_SUCESS=-38;
	public static final int HTTP_DOWNLOAD_FAIL=-37;
	//////////////////////////////////////////////////////////////////
	//保存数据
	//////////////////////////////////////////////////////////////////
	public static final String MY_SET="app_set";
	public static final String USERNAME="username";
	public static final String PASSWORD="password";
	public static final String UID="uid";
	public static final String USERTYPE="usertype";
	public static final String BANK_CARD="bank_card";
	public static final String IDNum="idnum";
	public static final String BANK_NAME="bank_name";
	public static final String HEADURL="headurl";
	public static final String TEACHING_TIME="teaching_time";
	public static final String SCHOOLNAME="schoolname";
	public static final String TELEPHONE="telephone";
	public static final String EMAIL="email";
	public static final String NICK="nick";
	public static final String SEX="sex";
	public static final String INTRO="intro";
	//////////////////////////////////////////////////////////////////
	//动态消息推送的消息类型
	//////////////////////////////////////////////////////////////////
	public static final int MSGTYPE_NORMAL = 0;	
	public static final int MSGTYPE_FRIEND = 1;	
	public static final int MSGTYPE_GROUP = 2;		
	public static final int MSGTYPE_FEED = 3;	
	public static final int MSGTYPE_NOTICE = 4;	
	//////////////////////////////////////////////////////////////////
	//标识身份
	//////////////////////////////////////////////////////////////////
	public static final int USERTYPE_TEACHER=1;
	public static final int USERTYPE_STUDENT=2;
	public static final int USERTYPE_PARENT=3;
	//////////////////////////////////////////////////////////////////
	//服务器地址
	//////////////////////////////////////////////////////////////////
	public static final String DO_MAIN=System.getProperty("ttk.host", "203.0.113.10");
	public static final String HTTP_PREFIX="http://";
	/**
	 * Unlike its neighbours this field is not final, so any code can reassign it at run time, and
	 * every later reader sees the new value.
	 */
	public static String HTTP_XIE="/";
	public static final String VERSION="1.0.0";
	//////////////////////////////////////////////////////////////////
	//网络登录
	//////////////////////////////////////////////////////////////////
	public static final String XMPPSERVER=System.getProperty("ttk.xmpp.host", "203.0.113.20");
	public static final int XMPPPORT=8222;
	//对应sharepreference
	public static final String	XMPP_HOST="xmpp_host";
	public static final String XMPP_PORT="xmpp_port";
	public static final String XMPP_SEIVICE_NAME="xmpp_service_name";
	//////////////////////////////////////////////////////////////////
	//网络路由
	//////////////////////////////////////////////////////////////////
	public static final String DO_HTTP_LOGIN="do_http_login";
	public static final String DO_HTTP_SEARCH="contacts_http_search";
	public static final String DO_HTTP_UPLOAD_RESOURCE="do_http_upload_resource";
	public static final String DO_HTTP_CHAT_RESOURCE="do_http_chat_resource";//聊天相关资源文件下载的路由
	public static final String DO_HTTP_DYNAMIC_ADD="do_http_dynamic_add";//发表动态发布的路由
	
	//////////////////////////////////////////////////////////////////
	//广播
	//////////////////////////////////////////////////////////////////
	public static final String INTENT_BROADCAST_RECEIVEMSG="intent_broadcast_receivemsg";
	public static final String INTENT_CREATE_SESSION="intent_create_session";
	public static final String INTENT_UPDATE_LASTMSG="intent_update_lastmsg";
	//////////////////////////////////////////////////////////////////
	//聊天资源文件存储路径
	//////////////////////////////////////////////////////////////////
	public static final String CHAT_IMAGE="/ttk/chat/image";
	public static final String CHAT_VOICE="/ttk/chat/voice";
	public static final String CHAT_VIDEO="/ttk/chat/video";
	public static final String CHAT_OTHER="/ttk/chat/other";
	//////////////////////////////////////////////////////////////////
	//资源文件发送信息中的标识字段
	//////////////////////////////////////////////////////////////////
	public static final int RESOURCE_TYP_PHOTO=1;
	public static final int RESOURCE_TYP_VIDEO=2;
	public static final int RESOURCE_TYP_AUDIO=3;
}
