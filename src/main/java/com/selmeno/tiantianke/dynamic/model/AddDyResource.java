/*
 * Adds text content, a group id, a type and mention ids, all strings, to the library resource type
 * it extends. These fields have only plain accessors and no checks.
 */
package com.selmeno.tiantianke.dynamic.model;

/** 要发布的动态：资源之外加上文字、群组、类型与@的人 */
public class AddDyResource extends com.teldara.utils.AddDyResource {
	private String content;
	private String gid;
	private String type;
	private String atIds;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAtIds() {
		return atIds;
	}
}
