/*
 * Holds one student submission and is serializable, so it can travel inside a HomeWorkBean.
 * Getters exist only for answer, ctime and resource; the other fields are set through setters and
 * are carried along when the object is serialized.
 */
package com.selmeno.tiantianke.homework.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学生对一条作业的提交（complete_data 项）；时间为秒，status 0 未批改 1 通过 2 未通过。
 */
public class CompleteDataBean implements Serializable {
	/**
	 * Kept fixed so that serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private long answerId;
	private String answer;
	private long taskId;
	private long userId;
	/**
	 * The value is in seconds, so multiply by 1000 before using millisecond APIs: 60 s becomes
	 * 60000 ms.
	 */
	private long ctime;
	private int status;
	private int score;
	private String comment;
	private int commentsNum;
	private int supportNum;
	/**
	 * Test for null before looping, and parse each entry before use.
	 */
	private List<String> resource;//每项一个资源的 json 文本，没有资源时为 null

	public void setAnswerId(long answerId) {
		this.answerId = answerId;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCommentsNum(int commentsNum) {
		this.commentsNum = commentsNum;
	}

	public void setSupportNum(int supportNum) {
		this.supportNum = supportNum;
	}

	public List<String> getResource() {
		return resource;
	}

	public void setResource(List<String> resource) {
		this.resource = resource;
	}
}
