/*
 * A group entry with an id, a name, a type and a selected flag that a list toggles. It has only
 * plain accessors, and the selection state is serialized along with the data.
 */
package com.selmeno.tiantianke.contacts.bean;

import java.io.Serializable;

/** 一个群组（或 id 0 的好友运动圈），在群组列表中可被选中，可随 Intent 传递 */
@SuppressWarnings("serial")
public class GroupBean implements Serializable {

	private int id;
	private String name;
	private int type;
	/**
	 * Starts false, and it is copied along when the bean is serialized into an Intent.
	 */
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
