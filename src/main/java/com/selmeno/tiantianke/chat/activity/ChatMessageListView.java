package com.selmeno.tiantianke.chat.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The chat's message list (chat_layout's chat_msg_list); older history loads through its
 * ChatMessageListViewScrollListener.
 */
public class ChatMessageListView extends ListView {

	public ChatMessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
