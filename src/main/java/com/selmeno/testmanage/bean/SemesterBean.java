/*
 * Parcelable holder for a semester's sid, name and year, all strings written and read in that
 * order.
 */
package com.selmeno.testmanage.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学期（getUserSemesterInfo）
 */
public class SemesterBean implements Parcelable {
	private String sid;
	private String name;
	private String year;

	public SemesterBean() {
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * Android looks this field up by name to recreate the bean from a Parcel.
	 */
	public static final Creator<SemesterBean> CREATOR = new Creator<SemesterBean>() {
		public SemesterBean createFromParcel(Parcel in) {
			return new SemesterBean(in);
		}

		public SemesterBean[] newArray(int size) {
			return new SemesterBean[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * Must stay in step with the Parcel constructor below: sid, name, year.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(sid);
		out.writeString(name);
		out.writeString(year);
	}

	private SemesterBean(Parcel in) {
		sid = in.readString();
		name = in.readString();
		year = in.readString();
	}
}
