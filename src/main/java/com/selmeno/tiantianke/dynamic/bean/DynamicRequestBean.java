/*
 * Request payload for posting an activity entry, stored as plain fields behind getters and
 * setters. Every field starts at an empty string or zero, so a new request is type 0 (post), group
 * 0, permission 0 (public) and resource type 0 (no media) until a setter changes it.
 */
package com.selmeno.tiantianke.dynamic.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DynamicRequestBean implements Serializable {

	/**
	 * Setters accept any value, null included, so the empty-string defaults hold only until a
	 * setter replaces them.
	 */
	private String content = "";// 机构内容
	private long type = 0L;// 机构类型 0：动态 1：点赞 2：转发 3：评论 4：添加任务 5： 添加群组
	private long gid = 0L; // 群组ID
	private long pid = 0L;// 原始SNS行为ID
	private long permission = 0L;// 权限 0:公开 1:私有
	/**
	 * Resource type tells how many entries of which kind resource_data is expected to hold, e.g. 1
	 * means one image entry in the JSON array.
	 */
	private long resource_type = 0L;// 机构多媒体类型
	// 0：不附带任何多媒体 1：附带一张图片 2:附带10张图片 3:附带1个音频 4:附带2个音频 5:附带1个视频
	private String resource_data = "";// 机构多媒体json数据.json:
										// [{"type":"1","url":"11","length":"2"},
										// {"type":"1","url":"11","length":"2"}]
	private String at_ids = "";// At用户ID[123，345]，如果不为空，系统在发送信息的时候，
								// 需要向这些用户进行发送通知。

	public void setType(long type) {
		this.type = type;
	}

	public long getType() {
		return this.type;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public long getGid() {
		return this.gid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public long getPid() {
		return this.pid;
	}

	public void setPermission(long permission) {
		this.permission = permission;
	}

	public long getPermission() {
		return this.permission;
	}

	/**
	 * The sole setter for resource_type; getResourceType reads back the same field.
	 */
	public void setResourceTypet(long resource_type) {
		this.resource_type = resource_type;
	}

	public long getResourceType() {
		return this.resource_type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

	public void setResourceData(String resource_data) {
		this.resource_data = resource_data;
	}

	public String getResourceData() {
		return this.resource_data;
	}

	public void setAtIds(String at_ids) {
		this.at_ids = at_ids;
	}

	public String getAtIds() {
		return this.at_ids;
	}

}
