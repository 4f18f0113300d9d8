/*
 * Holds one scored item of a student's result: its name, type id, summed raw data, converted
 * score, level and a free-text desc, all as strings. Because every value is a string, the per-item
 * scores in optgrade must be parsed before they can be added up and compared with the stugrade of
 * the enclosing StuGradeBean.
 */
package com.selmeno.testmanage.bean;

/**
 * 每个评分项的对应的详情成绩
 *
 */
public class StuGradeItemBean {
	/**
	 * 评分项名
	 */
	private String optname;
	/**
	 * 评分项id
	 */
	private String opttype;
	/**
	 * 每个评分项总和计数
	 */
	private String optdata;
	/**
	 * 每个评分选项的转换为的分数,和为stugrade
	 */
	private String optgrade;
	/**
	 * 总评等级
	 */
	private String optlevel;
	
	private String desc;
	public String getOptname() {
		return optname;
	}
	public void setOptname(String optname) {
		this.optname = optname;
	}
	public String getOpttype() {
		return opttype;
	}
	public void setOpttype(String opttype) {
		this.opttype = opttype;
	}
	public String getOptdata() {
		return optdata;
	}
	public void setOptdata(String optdata) {
		this.optdata = optdata;
	}
	public String getOptgrade() {
		return optgrade;
	}
	public void setOptgrade(String optgrade) {
		this.optgrade = optgrade;
	}
	public String getOptlevel() {
		return optlevel;
	}
	public void setOptlevel(String optlevel) {
		this.optlevel = optlevel;
	}

	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	@Override
	public String toString() {
		return "StuGradeItemBean [optname=" + optname + ", opttype=" + opttype
				+ ", optdata=" + optdata + ", optgrade=" + optgrade
				+ ", optlevel=" + optlevel + "]";
	}
	
}
