/*
 * ORMLite table row for one test run, stored through TestRecordBeanDao; every column except the
 * generated id is a string.
 */
package com.selmeno.testmanage.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.selmeno.testmanage.db.dao.TestRecordBeanDao;

/**
 * 一次测试的记录（测试对象、项目、时间），isupload："201" 未上传，"200" 已上传
 */
@DatabaseTable(daoClass = TestRecordBeanDao.class)
public class TestRecordBean {
	/**
	 * There is no setter, so the id comes only from ORMLite when the row is created.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String userid; // 测试老师
	@DatabaseField
	private String classid; // 对象id，逗号分隔
	@DatabaseField
	private String classname; // 对象名称，逗号分隔
	@DatabaseField
	private String isupload;
	@DatabaseField
	private String optid;
	@DatabaseField
	private String optname;
	@DatabaseField
	private String opttype;
	@DatabaseField
	private String uid;
	/**
	 * Kept as text; UploadAdapter shows it as stored, with no formatting.
	 */
	@DatabaseField
	private String testtime;

	/**
	 * ORMLite builds instances through this no-argument constructor.
	 */
	public TestRecordBean() {
	}

	public long getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getIsupload() {
		return isupload;
	}

	/**
	 * isupload is a string column, so status values are stored and matched as text, such as the
	 * "200" that AlreadyUploadDataFragment queries for.
	 */
	public void setIsupload(String isupload) {
		this.isupload = isupload;
	}

	public String getOptid() {
		return optid;
	}

	public void setOptid(String optid) {
		this.optid = optid;
	}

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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTesttime() {
		return testtime;
	}

	public void setTesttime(String testtime) {
		this.testtime = testtime;
	}
}
