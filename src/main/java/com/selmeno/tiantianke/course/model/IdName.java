/*
 * A plain pair of string id and name. It has no toString override, so printing it shows the
 * default object text rather than the name.
 */
package com.selmeno.tiantianke.course.model;

/** 一个选项：id 与名称 */
public class IdName {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
