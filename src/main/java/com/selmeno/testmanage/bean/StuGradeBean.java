/*
 * Holds a student's overall grade result, the average score and the level as strings, plus one
 * StuGradeItemBean per scored item. Getters and setters pass the stored values straight through,
 * and toString prints all three fields.
 */
package com.selmeno.testmanage.bean;

import java.util.ArrayList;

/**
 * 学生等级详情(包括总评等级,各评分项的详情)
 *
 */
public class StuGradeBean {
	/**
	 * 平均分
	 */
	private String stugrade;
	/**
	 * 体测等级
	 */
	private String level;
	/**
	 * 所有评分项的详情成绩
	 */
	private ArrayList<StuGradeItemBean> itemList;
	public String getStugrade() {
		return stugrade;
	}
	public void setStugrade(String stugrade) {
		this.stugrade = stugrade;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public ArrayList<StuGradeItemBean> getItemList() {
		return itemList;
	}
	public void setItemList(ArrayList<StuGradeItemBean> itemList) {
		this.itemList = itemList;
	}
	@Override
	public String toString() {
		return "StuGradeBean [stugrade=" + stugrade + ", level=" + level
				+ ", itemList=" + itemList + "]";
	}
	
	
}
