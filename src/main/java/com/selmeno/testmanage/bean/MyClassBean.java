/*
 * Parcelable holder for one class group record, with all eleven fields as strings. writeToParcel
 * and the private Parcel constructor handle the fields in the same order, which CREATOR relies on
 * to rebuild the bean.
 */
package com.selmeno.testmanage.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 老师的班级/群组（getAllClass），id 为群组id，classid 为班级id
 */
public class MyClassBean implements Parcelable {
	private String id;
	private String name;
	private String type;
	private String description;
	private String createtime;
	private String tag;
	private String logo;
	private String membercount;
	private String owner;
	private String schoolid;
	private String classid;

	/**
	 * No-argument constructor for code that fills the bean through setters.
	 */
	public MyClassBean() {
	}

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMembercount() {
		return membercount;
	}

	public void setMembercount(String membercount) {
		this.membercount = membercount;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	/**
	 * Android finds this static field by name to recreate beans from a Parcel; newArray only sizes
	 * arrays.
	 */
	public static final Creator<MyClassBean> CREATOR = new Creator<MyClassBean>() {
		public MyClassBean createFromParcel(Parcel in) {
			return new MyClassBean(in);
		}

		public MyClassBean[] newArray(int size) {
			return new MyClassBean[size];
		}
	};

	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	/**
	 * Any field added here must be read at the same position in the Parcel constructor, or every
	 * later field shifts: writing description before type would swap their values on read.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
		out.writeString(type);
		out.writeString(description);
		out.writeString(createtime);
		out.writeString(tag);
		out.writeString(logo);
		out.writeString(membercount);
		out.writeString(owner);
		out.writeString(schoolid);
		out.writeString(classid);
	}

	/**
	 * Reads back in exactly the write order; it is private, so only CREATOR uses it.
	 */
	private MyClassBean(Parcel in) {
		id = in.readString();
		name = in.readString();
		type = in.readString();
		description = in.readString();
		createtime = in.readString();
		tag = in.readString();
		logo = in.readString();
		membercount = in.readString();
		owner = in.readString();
		schoolid = in.readString();
		classid = in.readString();
	}
}
