/*
 * Receiving side of message updates: reDraw and updateState calls, plus a stored id tag.
 */
package com.selmeno.tiantianke.chat.activity;

public interface ChatMessageObserver {
	
	public void reDraw(int flag, int value);

	public void updateState(int state);
	
	public void setTagId(long tagId);
	
	public long getTagId();
}
