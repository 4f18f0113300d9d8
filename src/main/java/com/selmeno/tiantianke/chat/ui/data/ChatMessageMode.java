/*
 * Holds one chat message: ids, date, content, type, send and read status, sender details, and
 * photo or voice fields, mostly through plain getters and setters. It is also the subject for at
 * most one ChatMessageObserver and the upload-status callback. uploadFail and uploadSucess set
 * msgStatus, ask the observer to redraw, then write the new status to the database through
 * ChatSingleDBImp. getFacade picks the display facade from msgType.
 */
package com.selmeno.tiantianke.chat.ui.data;

import android.text.TextUtils;

import com.selmeno.tiantianke.MyApplication;
import com.selmeno.tiantianke.chat.activity.ChatMessageObserver;
import com.selmeno.tiantianke.chat.activity.ChatMessageSubject;
import com.selmeno.tiantianke.chat.publish_queue.UploadStatus;
import com.selmeno.tiantianke.chat.ui.facade.ChatMessageFacade;
import com.selmeno.tiantianke.chat.ui.facade.ChatMessageFacadeFactory;
import com.selmeno.tiantianke.db.business.imp.ChatSingleDBImp;

public class ChatMessageMode implements ChatMessageSubject,UploadStatus{

	/**
	 * Ids and date stay at -1 until a setter or the full constructor fills them.
	 */
	private long msgId = -1;
	private long chatId = -1;
	private long senderId = -1;
	private long receiverId = -1;
	private long msgDate = -1;
	private String msgContent = null;

	private String userName;
	private String headUrl;
	private String photoUrlList;
	private String photoUrlOrigin;
	private int photoListWidth;
	private int photoListHeight;
	
	private String filePath;
	
	/**
	 * Defaults to text for instances built with the no-argument constructor.
	 */
	private int msgType = MSG_TYPE_TEXT;
	
	public static final int MSG_TYPE_TEXT = 1;
	public static final int MSG_TYPE_PHOTO = 2;
	public static final int MSG_TYPE_VOICE = 3;
	public static final int MSG_TYPE_SHAKE = 9;
	public static final int MSG_TYPE_SYS = 5;
	//语音播放时长
	public long mVoiceTime;

	public static final int MSG_STATUS_FAIL = 0;
	public static final int MSG_STATUS_SUCCESS = 1;
	public static final int MSG_STATUS_SENDING = 2;

	private int msgChatType = -1;
	
	public static final int CHAT_TYPE_SINGLE = 0;
	public static final int CHAT_TYPE_GROUP = 1;
	
	private int senderType;
	
	private int receiverType;
	
	public static final int MESSAGE_FROM = 0;
	public static final int MESSAGE_TO = 1;

	/**
	 * The no-argument constructor leaves a message successful and with read status 0; the full
	 * constructor makes it FAIL with read status 1.
	 */
	private int msgStatus = MSG_STATUS_SUCCESS;
	private int msgReadStatus = 0;

	private long ownerId = -1;
	
	private byte header;
	
	private int msgSubType;
	
	public int upload_percent;
	private int photoReceiveStatus = 0;
	
	/**
	 * Only one observer is held at a time; see registerOberserver.
	 */
	public ChatMessageObserver mChatObserver = null;
	
	public String mTime;
	private String msgResource;
	

	public int come_from = 1;
	
	public boolean isShowingTime = false;

	public ChatMessageMode() {
		upload_percent = 0;
	}

	/**
	 * For a group chat this sets the bit of value 2 in header, so a fresh group message has header
	 * 2 and a single-chat one keeps 0.
	 */
	public ChatMessageMode(long msgId, long chatId, long senderId,
			long receiverId, long msgDate, int msgType, int msgChatType) {

		this.msgId = msgId;

		this.chatId = chatId;
		this.senderId = senderId;
		this.receiverId = receiverId;
		this.msgDate = msgDate;
		this.msgType = msgType;
		this.msgChatType = msgChatType;
		this.msgStatus = MSG_STATUS_FAIL;
		this.msgReadStatus = 1;
		if (msgChatType == CHAT_TYPE_GROUP) {
			header |=  2;
		}
	}

	@Override
	public void notifyUpdate(int state) {
		
	}
	
	@Override
	public void notifyRedraw(int command, int data) {
		// Redraws only when the observer's tag id equals this object's hashCode. That is the
		// identity hash, since the class does not override it, so an observer tagged for another
		// message gets nothing. With no observer the call does nothing.
		if (mChatObserver != null && mChatObserver.getTagId() == hashCode()) {
			mChatObserver.reDraw(command, data);
		}
	}
	
	@Override
	public void uploadFail(long msgid) {
		msgStatus = MSG_STATUS_FAIL;
		// Voice messages ask for redraw command 7, every other type for command 1, both with data
		// 0.
		if (msgType == ChatMessageMode.MSG_TYPE_VOICE) {
			notifyRedraw(7, 0);
		} else {
			notifyRedraw(1, 0);
		}
		// The status is stored under this object's msgId field; the msgid argument is not read.
		ChatSingleDBImp.getInstance()
				.updateMsgStatus(MyApplication.getContext(), msgId, msgStatus);
	}

	/**
	 * Returns the path unchanged when it already contains UploadImageUtil.ROOT_DIR. Otherwise it
	 * copies the file to a newly generated path and returns that, or null if the copy fails; a
	 * null or empty path returns null.
	 */
	private String processCachePath(String path) {
		String cPath = null;

		if (!TextUtils.isEmpty(path)) {
			boolean isInCache = false;
			if (path.contains(UploadImageUtil.ROOT_DIR)) {
				isInCache = true;
			}

			if (isInCache) {
				cPath = path;
			} else {
				String file_path = UploadImageUtil.generateFilePath();
				if (UploadImageUtil.copyFile(path, file_path)) {
					cPath = file_path;
				} else {
					cPath = null;
				}
			}
		}
		return cPath;
	}

	@Override
	public void uploadSucess(long msgid) {
		msgStatus = MSG_STATUS_SUCCESS;
		// Command 2 with data 100 goes to the observer first; the database write follows, the same
		// order as uploadFail.
		notifyRedraw(2, 100);
		ChatSingleDBImp.getInstance().updateMsgStatus(MyApplication.getContext(), msgId,
				msgStatus);
	}
	
	public ChatMessageFacade getFacade() {
		ChatMessageFacade facade = null;
		// Photo and voice get their own facades; text, shake (9), system (5) and any unknown type
		// all get the text facade.
		switch (msgType) {
		case MSG_TYPE_TEXT:
			facade = ChatMessageFacadeFactory.getInstance().getFacade(
					ChatMessageFacadeFactory.FACADE_TYPE.MSG_TEXT_FACADE);
			break;
		case MSG_TYPE_PHOTO:
			facade = ChatMessageFacadeFactory.getInstance().getFacade(
					ChatMessageFacadeFactory.FACADE_TYPE.MSG_PHOTO_FACADE);
			break;
		case MSG_TYPE_VOICE:
			facade = ChatMessageFacadeFactory.getInstance().getFacade(
					ChatMessageFacadeFactory.FACADE_TYPE.MSG_VOICE_FACADE);
			break;
		default:
			facade = ChatMessageFacadeFactory.getInstance().getFacade(
					ChatMessageFacadeFactory.FACADE_TYPE.MSG_TEXT_FACADE);
			break;
		}

		return facade;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public long getChatId() {
		return chatId;
	}

	public void setChatId(long chatId) {
		this.chatId = chatId;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public long getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(long receiverId) {
		this.receiverId = receiverId;
	}

	public long getMsgDate() {
		return msgDate;
	}

	public void setMsgDate(long msgDate) {
		this.msgDate = msgDate;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgChatType() {
		return msgChatType;
	}

	public void setMsgChatType(int msgChatType) {
		this.msgChatType = msgChatType;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public int getMsgReadStatus() {
		return msgReadStatus;
	}

	public void setMsgReadStatus(int msgReadStatus) {
		this.msgReadStatus = msgReadStatus;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getPhotoUrlList() {
		return photoUrlList;
	}

	public void setPhotoUrlList(String photoUrlList) {
		this.photoUrlList = photoUrlList;
	}

	public int getPhotoListWidth() {
		return photoListWidth;
	}

	public void setPhotoListWidth(int photoListWidth) {
		this.photoListWidth = photoListWidth;
	}

	public int getPhotoListHeight() {
		return photoListHeight;
	}

	public void setPhotoListHeight(int photoListHeight) {
		this.photoListHeight = photoListHeight;
	}

	public String getPhotoUrlOrigin() {
		return photoUrlOrigin;
	}

	public void setPhotoUrlOrigin(String photoUrlDetail) {
		this.photoUrlOrigin = photoUrlDetail;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public byte getHeader() {
		return header;
	}

	public void setHeader(byte header) {
		this.header = header;
	}
	
	
	public int getPhotoReceiveStatus() {
		return photoReceiveStatus;
	}

	public void setPhotoReceiveStatus(int photoReceiveStatus) {
		this.photoReceiveStatus = photoReceiveStatus;
	}
	

	public int getSenderType() {
		return senderType;
	}

	public void setSenderType(int senderType) {
		this.senderType = senderType;
	}

	public int getReceiverType() {
		return receiverType;
	}

	public void setReceiverType(int receiverType) {
		this.receiverType = receiverType;
	}
	
	public int getMsgSubType() {
		return msgSubType;
	}

	public void setMsgSubType(int msgSubType) {
		this.msgSubType = msgSubType;
	}
	
	
	
	public String getMsgResource() {
		return msgResource;
	}

	public void setMsgResource(String msgResource) {
		this.msgResource = msgResource;
	}

	
	@Override
	public void registerOberserver(ChatMessageObserver observer) {
		// A new registration replaces any earlier observer; passing null clears it.
		if (observer != null) {
			mChatObserver = observer;
		} else {
			mChatObserver = null;
		}
	}
	@Override
	public void unregisterObserver(ChatMessageObserver observer) {
		// Clears only when the same instance is passed, so an older observer cannot remove one
		// registered after it.
		if (mChatObserver == observer) {
			mChatObserver = null;
		}
	}
}
