/*
 * Plain holder for a prescription's id, attention text and content, with no validation or
 * conversion in its accessors.
 */
package com.selmeno.testmanage.bean;

/**
 * 运动处方，content 为 HTML
 */
public class PrescriptionBean {
	private String id;
	private String attention;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
