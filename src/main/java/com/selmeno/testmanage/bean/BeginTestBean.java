/*
 * Bundles the class list, the student list and the selected test options into one Parcelable so
 * they can be handed on together. writeToParcel writes the two lists and then the option bean, and
 * the private constructor reads them back in that order through CREATOR.
 */
package com.selmeno.testmanage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 根据班级编号获取的学生信息和测试选项信息,构成该bean
 */
public class BeginTestBean implements Parcelable {
	private ArrayList<MyClassBean> liclass;
	private ArrayList<StudentBean> stulist;
	private SelectOptionBean optbean;

	public BeginTestBean() {
	}

	public ArrayList<MyClassBean> getLiclass() {
		return liclass;
	}

	public void setLiclass(ArrayList<MyClassBean> liclass) {
		this.liclass = liclass;
	}

	public SelectOptionBean getOptbean() {
		return optbean;
	}

	public void setOptbean(SelectOptionBean optbean) {
		this.optbean = optbean;
	}

	public ArrayList<StudentBean> getStulist() {
		return stulist;
	}

	public void setStulist(ArrayList<StudentBean> stulist) {
		this.stulist = stulist;
	}

	public static final Creator<BeginTestBean> CREATOR = new Creator<BeginTestBean>() {
		public BeginTestBean createFromParcel(Parcel in) {
			return new BeginTestBean(in);
		}

		public BeginTestBean[] newArray(int size) {
			return new BeginTestBean[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// writeList writes each element by its runtime type, so every MyClassBean and StudentBean
		// must be a type Parcel can write, or writing throws at runtime.
		out.writeList(this.liclass);
		out.writeList(this.stulist);
		out.writeParcelable(this.optbean, flags);
	}

	private BeginTestBean(Parcel in) {
		// The class loader lets the Parcel rebuild the list elements from the class names recorded
		// when they were written.
		this.liclass = in.readArrayList(MyClassBean.class.getClassLoader());
		this.stulist = in.readArrayList(StudentBean.class.getClassLoader());
		this.optbean = in.readParcelable(SelectOptionBean.class
				.getClassLoader());
	}

	@Override
	public String toString() {
		return "BeginTestBean [liclass=" + liclass + ", stulist=" + stulist
				+ ", optbean=" + optbean + "]";
	}

}
