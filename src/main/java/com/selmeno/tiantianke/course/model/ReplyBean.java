/*
 * Five public string fields with no accessors or checks; callers read and write them directly, and
 * any of them may be null.
 */
package com.selmeno.tiantianke.course.model;

import java.io.Serializable;

/** 评论下的一条回复（随评论 map 经 Intent 传递，故可序列化） */
public class ReplyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String replyid;
	public String content;
	public String pid;
	public String replyName;
	public String pUid;
}
