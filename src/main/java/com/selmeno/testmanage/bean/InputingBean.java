/*
 * Maps one entered test value to a row in local SQLite through ORMLite, with InputingBeanDao named
 * as the DAO class for this table. Each row links an option id, a tested person's id, a timestamp
 * string, the entered data and a user name.
 */
package com.selmeno.testmanage.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.selmeno.testmanage.db.dao.InputingBeanDao;

/**
 * 测试中测试项输入的信息映射实体bean
 * 用于本地sqlite的存储
 *
 */
@DatabaseTable(daoClass = InputingBeanDao.class)
public class InputingBean {
	/**
	 * generatedId makes the database assign this value on insert, so it stays 0 on a new bean
	 * until the row is created.
	 */
	@DatabaseField(generatedId = true)
	private long id; // 存入数据库自动为id字段赋值
	@DatabaseField
	private String optid; // 选项id
	@DatabaseField
	private String stuid; // 被测人id
	@DatabaseField
	private String testtime; // 测试的时间，格式yyyy-MM-dd HH:MM:SS
	@DatabaseField
	private String testdata; // 测试数据记录
	@DatabaseField
	private String userid; // 用户名

	/**
	 * ORMLite needs this no-argument constructor to build beans when it reads rows back.
	 */
	public InputingBean() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOptid() {
		return optid;
	}

	public void setOptid(String optid) {
		this.optid = optid;
	}

	public String getStuid() {
		return stuid;
	}

	public void setStuid(String stuid) {
		this.stuid = stuid;
	}

	public String getTesttime() {
		return testtime;
	}

	public void setTesttime(String testtime) {
		this.testtime = testtime;
	}

	public String getTestdata() {
		return testdata;
	}

	public void setTestdata(String testdata) {
		this.testdata = testdata;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	@Override
	public String toString() {
		return "InputingBean [id=" + id + ", optid=" + optid + ", stuid="
				+ stuid + ", testtime=" + testtime + ", testdata=" + testdata
				+ ", userid=" + userid + "]";
	}

}
