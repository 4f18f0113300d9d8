/*
 * Holds a chat's id, its shield status and its chat room type as public fields with plain getters
 * and setters; nothing here checks or interprets the values.
 */
package com.selmeno.tiantianke.chat.activity;

public class ChatShieldMode {
	
	public long mChat_id;
	
	public int mChatShieldStatus; // 聊天屏蔽状态
	
	public int mChatType;         // 聊天室类型
	
	
	public long getmChat_id() {
		return mChat_id;
	}
	
	public void setmChat_id(long mChat_id) {
		this.mChat_id = mChat_id;
	}
	
	public int getmChatShieldStatus() {
		return mChatShieldStatus;
	}
	
	public void setmChatShieldStatus(int mChatShieldStatus) {
		this.mChatShieldStatus = mChatShieldStatus;
	}
	
	public int getmChatType() {
		return mChatType;
	}
	
	public void setmChatType(int mChatType) {
		this.mChatType = mChatType;
	}
}
