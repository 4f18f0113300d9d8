/*
 * A student record that is both an ORMLite table row, handled through StudentBeanDao, and a
 * Parcelable. The Parcel form carries the same seven fields as the table, starting with the long
 * id.
 */
package com.selmeno.testmanage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.selmeno.testmanage.db.dao.StudentBeanDao;

/**
 * 被测学生，uid 即学号；testdata 为录入的成绩（"a/b" 或 "a"）
 */
@DatabaseTable(daoClass = StudentBeanDao.class)
public class StudentBean implements Parcelable {
	/**
	 * ORMLite assigns this id when the row is created, so a bean that was never stored keeps 0
	 * from construction.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String uid;
	@DatabaseField
	private String name;
	@DatabaseField
	private String logo;
	@DatabaseField
	private String classid;
	@DatabaseField
	private String testdata;
	@DatabaseField
	private String opttype;

	/**
	 * ORMLite needs this no-argument constructor to build beans from query rows.
	 */
	public StudentBean() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getTestdata() {
		return testdata;
	}

	public void setTestdata(String testdata) {
		this.testdata = testdata;
	}

	public String getOpttype() {
		return opttype;
	}

	public void setOpttype(String opttype) {
		this.opttype = opttype;
	}

	/**
	 * Android resolves this field by name when unparcelling.
	 */
	public static final Creator<StudentBean> CREATOR = new Creator<StudentBean>() {
		public StudentBean createFromParcel(Parcel in) {
			return new StudentBean(in);
		}

		public StudentBean[] newArray(int size) {
			return new StudentBean[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * Written with writeLong first and then six strings. The Parcel constructor reads in the same
	 * order, so both must change together.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeString(uid);
		out.writeString(name);
		out.writeString(logo);
		out.writeString(classid);
		out.writeString(testdata);
		out.writeString(opttype);
	}

	private StudentBean(Parcel in) {
		id = in.readLong();
		uid = in.readString();
		name = in.readString();
		logo = in.readString();
		classid = in.readString();
		testdata = in.readString();
		opttype = in.readString();
	}
}
