/*
 * Orders sessions newest first by comparing update times with the arguments swapped, so larger
 * times sort earlier.
 */
package com.selmeno.tiantianke.chat.session;

import java.util.Comparator;

/**
 * session list item 按照更新时间倒序排序
 */
public class SessionComparator implements Comparator<SessionModel> {

	public int compare(SessionModel lhs, SessionModel rhs) {
		return Long.compare(rhs.getUpdateTime(), lhs.getUpdateTime());
	}

}
