/*
 * Plain holder for one attachment's type code, remote url and local path; no logic ties the three
 * together.
 */
package com.selmeno.testmanage.bean;

/**
 * 处方附件：type "1" 图片，"3" 语音；path 为本地文件（待上传）
 */
public class AttachResouceBean {
	private String type;
	private String url;
	private String path;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
