/*
 * Subject side of the chat row observer pair: a message registers ChatMessageObserver views and
 * sends them redraw and update calls. The REDRAW constants are the flag values that
 * ChatMessageView.reDraw switches on.
 */
package com.selmeno.tiantianke.chat.activity;

public interface ChatMessageSubject {
	
	int REDRAW_MSG_SENDING = 0;
	int REDRAW_MSG_SEND_FAIL = 1;
	int REDRAW_MSG_SEND_SUCESS = 2;
	int REDRAW_MSG_NORMAL = 3;
	int REDRAW_MSG_PHOTO_FILE_SENDING = 4;
	int REDRAW_MSG_PHOTO_SENDING = 5;
	int REDRAW_MSG_VOICE_SENDING = 6;
	int REDRAW_MSG_VOICE_SENDING_FAIL = 7;
	
	public void registerOberserver(ChatMessageObserver container);
	
	public void unregisterObserver(ChatMessageObserver container);
	
	public void notifyRedraw(int i, int redraw);
	
	void notifyUpdate(int mChatStatePrompt);
}
