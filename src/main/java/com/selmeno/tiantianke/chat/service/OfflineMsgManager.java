/*
 * Pulls all offline XMPP messages through Smack's OfflineMessageManager and turns each one into a
 * local chat message, a session row, broadcasts and a status-bar notification. Each body is parsed
 * as JSON and routed by msg_type: media messages are downloaded on a background thread first, two
 * groups of notification types go to fixed system sessions, and bodies that are not JSON or lack a
 * key are stored as plain text. getInstance must run before any message is handled, because it
 * sets the static NotificationManager used by setNotiType. The filePath field is shared between
 * downloadFile calls.
 */
package com.selmeno.tiantianke.chat.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.chat.activity.ChatActivity;
import com.selmeno.tiantianke.chat.activity.SystemMsgActivity;
import com.selmeno.tiantianke.chat.message.MessageCenter;
import com.selmeno.tiantianke.chat.session.SessionModel;
import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;
import com.selmeno.tiantianke.contacts.bean.ContactBean;
import com.selmeno.tiantianke.db.business.imp.ChatSingleDBImp;
import com.selmeno.tiantianke.db.business.imp.ContactDBImp;
import com.selmeno.tiantianke.db.business.imp.SessionDBImp;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.SSLog;
import com.selmeno.tiantianke.utils.SharePreferenceTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.OfflineMessageManager;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineMsgManager {
    /**
     * Created on the first getInstance call; later calls return the same object, so the Context
     * from the first call is kept.
     */
    private static OfflineMsgManager offlineMsgManager = null;
    private Context mContext;
    /**
     * Reassigned on every getInstance call from whatever Context is passed; setNotiType reads it,
     * so it is null until getInstance has run once.
     */
    private static NotificationManager notificationManager;

    private OfflineMsgManager(Context context) {
        this.mContext = context;
    }

    /**
     * Written by downloadFile for each download and copied into a local before the thread starts,
     * so the next call can overwrite it without changing an earlier thread's path.
     */
    String filePath;

    public static OfflineMsgManager getInstance(Context context) {
        if (offlineMsgManager == null) {
            offlineMsgManager = new OfflineMsgManager(context);
        }
        notificationManager = (NotificationManager) context
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        return offlineMsgManager;
    }

    /**
     * Runs the server fetch, JSON parsing and database writes on the calling thread; only media
     * downloads are moved to their own threads.
     */
    public void getOfflineMsg(XMPPConnection connection) {
        System.out.println("离线消息开始");

        OfflineMessageManager offlineMessageManager = new OfflineMessageManager(
                connection);
        Iterator<Message> it = null;
        // Any exception other than JSONException, such as a NumberFormatException from an id or
        // time, skips only the offline message that raised it.
        try {
            it = offlineMessageManager.getMessages();
            // All messages are drained into a list before any of them is processed, so a failure
            // during processing cannot cut the server iteration short.
            List<Message> myEs = new ArrayList<Message>();
            while (it.hasNext()) {
                Message message = it.next();
                Log.i("收到离线消息",
                        "Received from 【" + message.getFrom() + "】 message: "
                                + message.getBody());
                myEs.add(message);
            }
            Message msg;
            int count = myEs.size();
            JSONObject msgobject;
            for (int i = 0; i < count; i++) {
                msg = myEs.get(i);
                try {
                SSLog.d("offline:" + msg.toXML());
                // Messages without a body are skipped.
                if (msg == null || msg.getBody() == null) {
                    continue;
                }
                // A body that is the literal text "null" is skipped instead of being parsed.
                boolean isnull = msg.getBody().equals("null");
                try {
                    if (!isnull) {
                        msgobject = new JSONObject(msg.getBody());
                        SSLog.d("msgobject:" + msgobject.toString());
                    } else {
                        continue;
                    }
                    // All nine keys are read before branching, so a body missing any one of them
                    // throws JSONException and falls into the plain-text path in the catch block
                    // below.
                    int recv_type = msgobject.getInt("recv_type");
                    String msg_content = msgobject.getString("msg_content");
                    long recv_uid = msgobject.getLong("recv_uid");

                    int send_type = msgobject.getInt("send_type");
                    int msg_subtype = msgobject.getInt("msg_subtype");
                    int msg_type = msgobject.getInt("msg_type");
                    long send_uid = msgobject.getLong("send_uid");
                    String msg_resource = msgobject.getString("msg_resource");
                    long msg_time = msgobject.getLong("msg_time");

                    // msg_type 0 with msg_subtype 2 is a media message. Any other subtype of type
                    // 0, and any msg_type not handled below, produces nothing.
                    if (msg_type == 0) {
                        if (msg_subtype == 2) {
                            JSONObject resourceJson = new JSONObject(msg_resource);
                            String url = resourceJson.getString("url");
                            int type = resourceJson.getInt("type");
                            // The model comes from the XMPP stanza, so its content starts as the
                            // raw JSON body until the placeholder text below replaces it. It is
                            // saved only after downloadThread finishes.
                            ChatMessageMode model = getPushMode(msg, 2);
                            // Resource type 3 is stored as message type 3 (voice) and resource
                            // type 1 as message type 2 (image); updateLastMsg later maps these
                            // same two message types to placeholders.
                            if (type == 3) {
                                int time = resourceJson.getInt("time");
                                model.mVoiceTime = time;
                                model.setMsgContent("[语音]");
                                model.setMsgType(3);
                            } else if (type == 1) {
                                int height = resourceJson.getInt("height");
                                int width = resourceJson.getInt("width");
                                model.setPhotoListHeight(height);
                                model.setPhotoListWidth(width);
                                model.setMsgContent("[图片]");
                                model.setMsgType(2);
                            }
                            model.setFilePath(url);
                            downloadFile(model, type);
                        }
                    } else if (msg_type == 1 || msg_type == 3) {
                        // getFriendMode adds 119 to msg_type, so type 1 is stored as 120 and type
                        // 3 as 122.
                        ChatMessageMode model = getFriendMode(msgobject, 1);
                        SessionModel mSession = new SessionModel();
                        mSession.setSesssionId(MyContants.FRIENDS_MSG);
                        mSession.setName("消息通知");
                        mSession.setHeadUrl("");
                        mSession.setLastMessge(model.getMsgContent());
                        mSession.setUpdateTime(model.getMsgDate());
                        mSession.setMessageType(5);

                        // The session is saved and broadcast before the message itself is saved
                        // and announced through MessageCenter.
                        SessionDBImp.getInstance().saveSession(mContext,
                                mSession);
                        Intent intent = new Intent(
                                "intent_create_session");
                        intent.putExtra("session", mSession);
                        SSLog.d("no create session");
                        mContext.sendBroadcast(intent);

                        ChatSingleDBImp.getInstance()
                                .saveMessage(mContext, model);
                        List<ChatMessageMode> tmpList = new ArrayList<ChatMessageMode>();
                        tmpList.add(model);
                        MessageCenter.getInstance(mContext)
                                .notifyChatMessage(tmpList);
                        // tmpList holds only this model, so the last element is the model itself.
                        updateLastMsg(tmpList.get(tmpList.size() - 1));

                        setNotiType(mSession, ChatActivity.class);
                    } else if (msg_type == 119 || msg_type == 4) {
                        ChatMessageMode model = getSportsMode(msgobject, 1);
                        SessionModel mSession = new SessionModel();
                        mSession.setSesssionId(MyContants.TIANTIANKE_MSG);
                        mSession.setName("天天课消息");
                        mSession.setHeadUrl("");
                        mSession.setLastMessge(model.getMsgContent());
                        mSession.setUpdateTime(model.getMsgDate());
                        mSession.setMessageType(5);

                        SessionDBImp.getInstance().saveSession(mContext,
                                mSession);
                        Intent intent = new Intent(
                                "intent_create_session");
                        intent.putExtra("session", mSession);
                        SSLog.d("no create session");
                        mContext.sendBroadcast(intent);

                        ChatSingleDBImp.getInstance()
                                .saveMessage(mContext, model);
                        List<ChatMessageMode> tmpList = new ArrayList<ChatMessageMode>();
                        tmpList.add(model);
                        MessageCenter.getInstance(mContext)
                                .notifyChatMessage(tmpList);
                        updateLastMsg(tmpList.get(tmpList.size() - 1));

                        setNotiType(mSession, ChatActivity.class);
                    }
                } catch (JSONException e) {
                    ChatMessageMode model = getPushMode(msg, 1);
                    SessionModel mSession = new SessionModel();
                    mSession.setSesssionId(model.getChatId());
                    ContactBean contact = ContactDBImp
                            .getInstance()
                            .getContactByUid(mContext, model.getReceiverId());
                    mSession.setName(contact.getNickName());
                    mSession.setHeadUrl(contact.getLogo());
                    mSession.setLastMessge(model.getMsgContent());
                    mSession.setSenderId(model.getSenderId());
                    mSession.setSenderType(model.getSenderType());
                    mSession.setReceiveId(model.getReceiverId());
                    mSession.setReceiveType(model.getReceiverType());
                    mSession.setUpdateTime(model.getMsgDate());
                    // Message type 1 marks a person-to-person session, unlike the 5 used for the
                    // two system sessions above.
                    mSession.setMessageType(1);

                    SessionDBImp.getInstance().saveSession(mContext, mSession);
                    Intent intent = new Intent(
                            "intent_create_session");
                    intent.putExtra("session", mSession);
                    SSLog.d("no create session");
                    mContext.sendBroadcast(intent);

                    ChatSingleDBImp.getInstance().saveMessage(mContext, model);
                    List<ChatMessageMode> tmpList = new ArrayList<ChatMessageMode>();
                    tmpList.add(model);
                    MessageCenter.getInstance(mContext).notifyChatMessage(
                            tmpList);
                    updateLastMsg(tmpList.get(tmpList.size() - 1));

                    setNotiType(mSession, ChatActivity.class);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("离线消息异常" + e);
        } finally {
            System.out.println("离线消息结束");
        }
    }

    /**
     * Builds the local target path on external storage, creating the voice or image folder if
     * needed, then downloads on a new thread and returns at once.
     */
    private void downloadFile(final ChatMessageMode msgMode, int type) {
        if (type == 3) {
            // Voice files get a timestamp name with an .amr extension. Images get a timestamp with
            // a random suffix and no extension.
            String DbName = System.currentTimeMillis() + ".amr";
            String DbPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/ttk/chat/" + "voice";
            File DbFile = new File(DbPath);
            if (!DbFile.exists())
                DbFile.mkdirs();
            filePath = DbPath + "/" + DbName;
        } else if (type == 1) {
            String DbPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/ttk/chat/" + "image";
            File DbFile = new File(DbPath);
            if (!DbFile.exists()) {
                DbFile.mkdirs();
            }
            filePath = DbPath + "/" + System.currentTimeMillis() + "_" + UUID.randomUUID();
        }
        // The final local captures the path for this download.
        final String path = filePath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadThread(path, msgMode);

            }
        }).start();
    }

    /**
     * Streams the remote file at msgMode.getFilePath() into path in 1 KB chunks. On end of stream
     * it switches the model's file path to the local file and then saves the message, broadcasts
     * it, saves the session and posts a notification.
     */
    private void downloadThread(String path, final ChatMessageMode msgMode) {
        InputStream is = null;
        FileOutputStream fos = null;
        File DbFile = new File(path);
        try {

            URL url = new URL(msgMode.getFilePath());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // getContentLength returns -1 when the server sends no length.
            int length = conn.getContentLength();
            is = conn.getInputStream();
            fos = new FileOutputStream(DbFile);

            byte[] buffer = new byte[1024];
            int len = 0;
            int total = 0;
            while (true) {
                len = is.read(buffer);
                total = total + len;
                // 获取百分比
                int per = (int) (((float) total / length) * 100);
                // read returns -1 at end of stream, so this branch marks a finished download. The
                // message is saved only here, so a failed download leaves no message behind.
                if (len <= 0) {
                    System.out.println("下载完成");
                    // The remote URL is swapped for the local path before saving, so the stored
                    // message refers to the downloaded file.
                    msgMode.setFilePath(path);
                    ChatSingleDBImp.getInstance().saveMessage(mContext, msgMode);

                    List<ChatMessageMode> tmpList = new ArrayList<ChatMessageMode>();
                    tmpList.add(msgMode);
                    MessageCenter.getInstance(mContext).notifyChatMessage(
                            tmpList);
                    updateLastMsg(tmpList.get(tmpList.size() - 1));

                    SessionModel mSession = new SessionModel();
                    mSession.setSesssionId(msgMode.getChatId());
                    ContactBean contact = ContactDBImp
                            .getInstance()
                            .getContactByUid(mContext, msgMode.getReceiverId());
                    mSession.setName(contact.getNickName());
                    mSession.setHeadUrl(contact.getLogo());
                    mSession.setLastMessge(msgMode.getMsgContent());
                    mSession.setSenderId(msgMode.getSenderId());
                    mSession.setSenderType(msgMode.getSenderType());
                    mSession.setReceiveId(msgMode.getReceiverId());
                    mSession.setReceiveType(msgMode.getReceiverType());
                    mSession.setUpdateTime(msgMode.getMsgDate());

                    SessionDBImp.getInstance().saveSession(mContext, mSession);
                    Intent intent = new Intent(
                            "intent_create_session");
                    intent.putExtra("session", mSession);
                    SSLog.d("no create session");
                    mContext.sendBroadcast(intent);

                    setNotiType(mSession, ChatActivity.class);

                    fos.close();
                    is.close();
                    break;
                }
                fos.write(buffer, 0, len);
            }
        } catch (MalformedURLException e) {
            DbFile.delete();
            e.printStackTrace();

        } catch (IOException e) {
            DbFile.delete();
            e.printStackTrace();

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Each call takes the next id from the counter kept in preferences and then advances it.
     * Because msg_type is read again here, this method can throw JSONException just as the caller
     * can.
     */
    private ChatMessageMode getFriendMode(JSONObject msgobject, int isread)
            throws JSONException {
        ChatMessageMode model = new ChatMessageMode();
        model.setMsgId(SharePreferenceTools.getMsgId());
        SharePreferenceTools.setMsgId();
        model.setMsgContent(msgobject.getString("msg_content"));
        int types = msgobject.getInt("msg_type");
        // 通知类消息类型加上固定偏移 119
        types = types + 119;
        model.setMsgType(types);
        model.setMsgSubType(msgobject.getInt("msg_subtype"));
        model.setSenderId(msgobject.getLong("send_uid"));
        model.setReceiverId(msgobject.getLong("recv_uid"));
        model.setMsgStatus(isread);
        model.setSenderType(0);
        model.setReceiverType(0);
        // msg_time is read as a string and parsed. JSONObject.getString also accepts numbers, so a
        // numeric or numeric-string time both work.
        model.setMsgDate(Long.parseLong(msgobject.getString("msg_time")));
        String resource = msgobject.getString("msg_resource");
        model.setMsgResource(resource);
        // The chat id joins sender, "0", receiver and "0" as digits. For example, sender 12 and
        // receiver 34 give "120340", which becomes 120340. If the joined digits do not fit in a
        // long, parseLong throws and the message is skipped.
        String strId = model.getSenderId() + "0" + model.getReceiverId() + "0";
        model.setChatId(Long.parseLong(strId));
        return model;
    }

    /**
     * Same as getFriendMode except that msg_type is stored without the 119 offset.
     */
    private ChatMessageMode getSportsMode(JSONObject msgobject, int isread)
            throws JSONException {
        ChatMessageMode model = new ChatMessageMode();
        model.setMsgId(SharePreferenceTools.getMsgId());
        SharePreferenceTools.setMsgId();
        model.setMsgContent(msgobject.getString("msg_content"));
        model.setMsgType(msgobject.getInt("msg_type"));
        model.setMsgSubType(msgobject.getInt("msg_subtype"));
        model.setSenderId(msgobject.getLong("send_uid"));
        model.setReceiverId(msgobject.getLong("recv_uid"));
        model.setMsgStatus(isread);
        model.setSenderType(0);
        model.setReceiverType(0);
        model.setMsgDate(Long.parseLong(msgobject.getString("msg_time")));
        String resource = msgobject.getString("msg_resource");
        model.setMsgResource(resource);
        String strId = model.getSenderId() + "0" + model.getReceiverId() + "0";
        model.setChatId(Long.parseLong(strId));
        return model;
    }

    /**
     * Builds a plain-text model from the stanza itself. The sender id comes from the to address
     * and the receiver id from the from address, each cut at "@" and parsed as a long, so a
     * non-numeric id throws NumberFormatException.
     */
    private ChatMessageMode getPushMode(Message message, int isread) {
        ChatMessageMode model = new ChatMessageMode();
        model.setMsgId(SharePreferenceTools.getMsgId());
        SharePreferenceTools.setMsgId();
        model.setMsgContent(message.getBody());
        String senderid = CommonUtils
                .subStringByChar(message.getTo(), "@");
        String receiverid = CommonUtils.subStringByChar(
                message.getFrom(), "@");
        model.setSenderId(Long.parseLong(senderid));
        model.setReceiverId(Long.parseLong(receiverid));
        model.setMsgStatus(isread);
        model.setSenderType(0);
        model.setReceiverType(0);
        // getStime is parsed as a long. A null or non-numeric value throws and the offline
        // message is skipped.
        model.setMsgDate(Long.parseLong(message.getStime()));
        // The same digit join as in getFriendMode, for example sender 5 and receiver 7 give chat
        // id 5070.
        String strId = model.getSenderId() + "0" + model.getReceiverId() + "0";
        model.setChatId(Long.parseLong(strId));
        model.come_from = 0;
        return model;
    }

    /**
     * 更新回话列表的最后条聊天记录
     */
    private void updateLastMsg(ChatMessageMode msgMode) {
        String lastMsgContent = msgMode.getMsgContent();
        int lastMsgType = msgMode.getMsgType();
        if (lastMsgType == 2) {
            lastMsgContent = "[图片]";
        } else if (lastMsgType == 3) {
            lastMsgContent = "[语音]";
        }
        long lastMsgDate = msgMode.getMsgDate();

        if (lastMsgType != -1) {
            Intent intentLastMsg = new Intent(
                    "intent_update_lastmsg");
            intentLastMsg.putExtra("sessionid", msgMode.getChatId());
            intentLastMsg.putExtra("lastmsg", lastMsgContent);
            intentLastMsg.putExtra("lastmsgdate", lastMsgDate);
            intentLastMsg.putExtra("lastmsgType", lastMsgType);
            mContext.sendBroadcast(intentLastMsg);
        }

    }

    /**
     * 发出新消息通知并广播显示红点
     */
    private void setNotiType(SessionModel session, Class activity) {
        Intent notifyIntent;
        // The two fixed system sessions open SystemMsgActivity with the extra "session". Every
        // other session opens ChatActivity with the extra "session_mode".
        if (session.getSesssionId() == MyContants.TIANTIANKE_MSG
                || session.getSesssionId() == MyContants.FRIENDS_MSG) {
            notifyIntent = new Intent(mContext, SystemMsgActivity.class);
            notifyIntent.putExtra("session", session);
        } else {
            notifyIntent = new Intent(mContext, ChatActivity.class);
            notifyIntent.putExtra("session_mode", session);
        }

        // CLEAR_TOP brings an existing instance of the target activity to the top instead of
        // stacking another copy.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and the update flag, an existing matching pending intent is returned
        // with its extras replaced by the new ones.
        PendingIntent appIntent = PendingIntent.getActivity(mContext, 0,
                notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The ticker shows the session's last message, while the expanded notification always
        // shows the same fixed title and text.
        Notification myNoti = new Notification();
        myNoti.icon = R.drawable.ic_launcher;
        myNoti.tickerText = session.getLastMessge();
        myNoti.defaults = Notification.DEFAULT_SOUND;

        myNoti.defaults |= Notification.DEFAULT_VIBRATE;

        myNoti.defaults |= Notification.DEFAULT_LIGHTS;
        myNoti.flags = Notification.FLAG_AUTO_CANCEL;
        myNoti.setLatestEventInfo(mContext, "天天课", "你收到一条消息", appIntent);
        // Notification id 0 is used every time, so each new message replaces the previous
        // notification instead of adding another.
        notificationManager.notify(0, myNoti);
        // Sent after every notification, whatever kind of session it belongs to.
        Intent intent = new Intent("show_red_point");
        intent.putExtra("red", true);
        mContext.sendBroadcast(intent);
    }
}
