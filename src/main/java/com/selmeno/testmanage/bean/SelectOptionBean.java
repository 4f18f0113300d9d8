/*
 * Parcelable holder for a test item: four string fields, written and read back in the same fixed
 * order.
 */
package com.selmeno.testmanage.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 测试项目（getAllTestType），type 决定录入方式与单位
 */
public class SelectOptionBean implements Parcelable {
	private String optid;
	private String optname;
	private String type;
	private String qualityid;

	public SelectOptionBean() {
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQualityid() {
		return qualityid;
	}

	public void setQualityid(String qualityid) {
		this.qualityid = qualityid;
	}

	/**
	 * Android reads this field by name to rebuild the bean from a Parcel.
	 */
	public static final Creator<SelectOptionBean> CREATOR = new Creator<SelectOptionBean>() {
		public SelectOptionBean createFromParcel(Parcel in) {
			return new SelectOptionBean(in);
		}

		public SelectOptionBean[] newArray(int size) {
			return new SelectOptionBean[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * The order optid, optname, type, qualityid must match the Parcel constructor; a mismatch
	 * swaps values silently rather than failing.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(optid);
		out.writeString(optname);
		out.writeString(type);
		out.writeString(qualityid);
	}

	/**
	 * Private, so beans from a Parcel come only through CREATOR.
	 */
	private SelectOptionBean(Parcel in) {
		optid = in.readString();
		optname = in.readString();
		type = in.readString();
		qualityid = in.readString();
	}
}
