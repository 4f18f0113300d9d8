/*
 * Data holder for a sports type with an id, a name and a choose flag. isSelected is true only for
 * flag value 1; any other value counts as unselected. The name starts as an empty string rather
 * than null.
 */
package com.selmeno.tiantianke.qa.bean;

/**
 * One sports type of the Q&A lists; choose_flag 1 means selected.
 */
public class SportsTypeBean {

	private int id = 0;
	private String name = "";
	private int choose_flag = 0;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setChooseFlag(int choose_flag) {
		this.choose_flag = choose_flag;
	}

	public int getChooseFlag() {
		return choose_flag;
	}

	public boolean isSelected() {
		return choose_flag == 1;
	}
}
