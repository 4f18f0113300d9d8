/*
 * A serializable homework item that holds the student's own submission as a nested
 * CompleteDataBean, so serializing it carries the submission too. begintime, classIds and ownerId
 * have only setters here, while the other fields can also be read back. All times are seconds,
 * kept as longs.
 */
package com.selmeno.tiantianke.homework.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学生的一条体育作业（getSportsTask 的 data 项）；时间为秒。
 */
public class HomeWorkBean implements Serializable {
	/**
	 * Kept fixed so that serialized copies stay readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	private long workId;
	private String content;
	private long begintime;
	/**
	 * Seconds, so compare it with System.currentTimeMillis() / 1000; for example, 5000 ms is 5 s.
	 */
	private long endtime;
	private String classIds;
	private String classNames;
	/**
	 * Only the value 1 is given a meaning; a bean that is never set holds the int default 0.
	 */
	private int completeFlag;//1 已完成
	private long ctime;
	private long ownerId;
	private List<String> resourceJson;//每项一个资源的 json 文本
	/**
	 * Null until setCompletedata is called; it is serialized with this bean, so CompleteDataBean
	 * must stay Serializable.
	 */
	private CompleteDataBean completedata;//我的提交

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setBegintime(long begintime) {
		this.begintime = begintime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public void setClassIds(String classIds) {
		this.classIds = classIds;
	}

	public String getClassNames() {
		return classNames;
	}

	public void setClassNames(String classNames) {
		this.classNames = classNames;
	}

	public int getCompleteFlag() {
		return completeFlag;
	}

	public void setCompleteFlag(int completeFlag) {
		this.completeFlag = completeFlag;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public List<String> getResourceJson() {
		return resourceJson;
	}

	public void setResourceJson(List<String> resourceJson) {
		this.resourceJson = resourceJson;
	}

	public CompleteDataBean getCompletedata() {
		return completedata;
	}

	public void setCompletedata(CompleteDataBean completedata) {
		this.completedata = completedata;
	}
}
