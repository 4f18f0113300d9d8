/*
 * Both static parse methods take no arguments and always return null.
 */
package com.selmeno.tiantianke.chat.ui.data;

import java.util.List;

public class ChatMessageParseUtil {

	public static ChatMessageMode parseChatMessage() {
		return null;
	}
	
	public static List<ChatMessageMode> parseChatMessages() {
		return null;
	}
}
