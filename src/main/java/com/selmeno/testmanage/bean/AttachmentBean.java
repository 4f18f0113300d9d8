/*
 * Pairs a text description with a list of attached resources for a prescription; both fields start
 * null, and getResource returns the stored list itself, so changes to it show in this bean.
 */
package com.selmeno.testmanage.bean;

import java.util.ArrayList;

/**
 * 跟处方关联的附件信息bean
 */
public class AttachmentBean {

	private String content; // [string]文字描述
	private ArrayList<AttachResouceBean> resource;

	public AttachmentBean() {
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<AttachResouceBean> getResource() {
		return resource;
	}

	public void setResource(ArrayList<AttachResouceBean> resource) {
		this.resource = resource;
	}

	@Override
	public String toString() {
		return "AttachmentBean [content=" + content + ", resource=" + resource
				+ "]";
	}

}
