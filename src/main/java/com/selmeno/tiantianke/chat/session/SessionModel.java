/*
 * Carries one chat session between storage, broadcasts and activities; it is Serializable so it
 * can travel as an intent extra. ChatService fills the name, avatar, preview, type and time and
 * saves it through SessionDBImp. Identity is the session id alone, which governs how it behaves in
 * lists and hash sets.
 */
package com.selmeno.tiantianke.chat.session;

import java.io.Serializable;

/**
 * One chat session (a row of session_table); equal when the session ids are equal.
 */
public class SessionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * For one-to-one chats ChatService sets this to the chat id built from the sender and
	 * receiver; system sessions use fixed ids.
	 */
	private long sesssionId;
	private String name;//会话名称
	private String headUrl;//会话头像url
	private String lastMessge;//最后一条消息
	/**
	 * Holds a ChatMessageMode type; ChatService sets TEXT for one-to-one chats and SYS for system
	 * notices.
	 */
	private int messageType;
	private int messageSubType;
	private int messageState;//0 初始状态, 1 已读, 2 删除
	private long senderId;
	private int senderType;
	private long receiveId;
	private int receiveType;
	/**
	 * ChatService stores the message time in seconds here.
	 */
	private long updateTime;//最后一条消息时间
	/**
	 * Has a getter but no setter in this class, so it changes only through reflection or
	 * deserialisation.
	 */
	private int noReaderCount;//未读条数

	public long getSesssionId() {
		return sesssionId;
	}

	public void setSesssionId(long sesssionId) {
		this.sesssionId = sesssionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getLastMessge() {
		return lastMessge;
	}

	public void setLastMessge(String lastMessge) {
		this.lastMessge = lastMessge;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getMessageSubType() {
		return messageSubType;
	}

	public void setMessageSubType(int messageSubType) {
		this.messageSubType = messageSubType;
	}

	public int getMessageState() {
		return messageState;
	}

	public void setMessageState(int messageState) {
		this.messageState = messageState;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public int getSenderType() {
		return senderType;
	}

	public void setSenderType(int senderType) {
		this.senderType = senderType;
	}

	public long getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(long receiveId) {
		this.receiveId = receiveId;
	}

	public int getReceiveType() {
		return receiveType;
	}

	public void setReceiveType(int receiveType) {
		this.receiveType = receiveType;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getNoReaderCount() {
		return noReaderCount;
	}

	@Override
	public boolean equals(Object o) {
		// Only the id is compared, so two objects with the same id but different names or previews
		// are equal, for example in contains or remove.
		return o instanceof SessionModel && ((SessionModel) o).sesssionId == sesssionId;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int the same way Long.hashCode does; an id such as 120340
		// hashes to 120340, which keeps it consistent with equals.
		return (int) (sesssionId ^ (sesssionId >>> 32));
	}
}
