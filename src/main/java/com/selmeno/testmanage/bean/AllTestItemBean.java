/*
 * Carries one test record as strings, plus an int selection marker, and lets it travel between
 * Android components as a Parcelable. writeToParcel writes sixteen values in a fixed order, and
 * the private Parcel constructor, reached through CREATOR, reads them back in that exact order.
 * The two sequences must be changed together, or later values will land in the wrong fields.
 */
package com.selmeno.testmanage.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AllTestItemBean implements Parcelable {
	private String id; // 测试记录的主键id
	private String semesterid; // 学期编号
	private String btime; // 测试开始时间
	private String etime; // 测试结束时间
	private String ctime; // 记录创建时间
	private String location; // 测试地点
	/**
	 * Head counts such as totalusernum and orderusernum are kept as strings, so any arithmetic on
	 * them needs parsing first, and a null or non-numeric value fails at that point rather than
	 * here.
	 */
	private String totalusernum; // 测试总人数
	private String orderusernum; // 已测试人数
	private String testid; // 测试编号
	private String status; // 标识当前测试任务，0：未测试完毕；1：测试完毕
	private String attention; // 注意事项
	private String testnmae; // 测试名称 例如：师生还是中小学生
	private String semestername; // 学期名称，例如：2015-2016第一学期
	private String desc; // 备注说明
	private String choosedflag; // true,选中状态;false,反选择状态
	
	/**
	 * Kept separately from choosedflag. Both are written into the Parcel, so either form of
	 * selection state survives being handed to another component, and this int is 0 until set.
	 */
	private int isChecked; // （默认为0）0代表没有被选中，1代表被选中

	/**
	 * The public no-argument constructor leaves every string field null and isChecked at 0, so a
	 * bean filled through setters starts unselected.
	 */
	public AllTestItemBean() {
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSemesterid() {
		return semesterid;
	}
	public void setSemesterid(String semesterid) {
		this.semesterid = semesterid;
	}
	public String getBtime() {
		return btime;
	}
	public void setBtime(String btime) {
		this.btime = btime;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getTotalusernum() {
		return totalusernum;
	}
	public void setTotalusernum(String totalusernum) {
		this.totalusernum = totalusernum;
	}
	public String getOrderusernum() {
		return orderusernum;
	}
	public void setOrderusernum(String orderusernum) {
		this.orderusernum = orderusernum;
	}
	public String getTestid() {
		return testid;
	}
	public void setTestid(String testid) {
		this.testid = testid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAttention() {
		return attention;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
	public String getTestnmae() {
		return testnmae;
	}
	public void setTestnmae(String testnmae) {
		this.testnmae = testnmae;
	}
	public String getSemestername() {
		return semestername;
	}
	public void setSemestername(String semestername) {
		this.semestername = semestername;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getChoosedflag() {
		return choosedflag;
	}
	public void setChoosedflag(String choosedflag) {
		this.choosedflag = choosedflag;
	}
	@Override
	public String toString() {
		return "AllTestBean [id=" + id + ", semesterid=" + semesterid
				+ ", btime=" + btime + ", etime=" + etime + ", ctime=" + ctime
				+ ", location=" + location + ", totalusernum=" + totalusernum
				+ ", orderusernum=" + orderusernum + ", testid=" + testid
				+ ", status=" + status + ", attention=" + attention
				+ ", testnmae=" + testnmae + ", semestername=" + semestername
				+ ", desc=" + desc + ", choosedflag=" + choosedflag + "]";
	}
	public int getIsChecked() {
		return isChecked;
	}
	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}
	
	/**
	 * Android finds this factory by the field name CREATOR. createFromParcel delegates to the
	 * private constructor, and newArray returns an array of nulls of the requested size.
	 */
	public static final Creator<AllTestItemBean> CREATOR = new Creator<AllTestItemBean>() {
		public AllTestItemBean createFromParcel(Parcel in) {
			return new AllTestItemBean(in);
		}

		public AllTestItemBean[] newArray(int size) {
			return new AllTestItemBean[size];
		}
	};

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// The int is written first, so the constructor must also call readInt first, before any
		// readString.
		out.writeInt(this.isChecked);;
		out.writeString(this.id);
		out.writeString(this.semesterid);
		out.writeString(this.btime);
		out.writeString(this.etime);
		out.writeString(this.ctime);
		out.writeString(this.location);
		out.writeString(this.totalusernum);
		out.writeString(this.orderusernum);
		out.writeString(this.testid);
		out.writeString(this.status);
		out.writeString(this.attention);
		out.writeString(this.testnmae);
		out.writeString(this.semestername);
		out.writeString(this.desc);
		out.writeString(this.choosedflag);
	}

	/**
	 * Reads in the same sequence writeToParcel wrote, one int and then the fifteen strings from id
	 * to choosedflag; strings written as null come back as null.
	 */
	private AllTestItemBean(Parcel in) {
		this.isChecked = in.readInt();
		this.id = in.readString();
		this.semesterid = in.readString();
		this.btime = in.readString();
		this.etime = in.readString();
		this.ctime = in.readString();
		this.location = in.readString();
		this.totalusernum = in.readString();
		this.orderusernum = in.readString();
		this.testid = in.readString();
		this.status = in.readString();
		this.attention = in.readString();
		this.testnmae = in.readString();
		this.semestername = in.readString();
		this.desc = in.readString();
		this.choosedflag = in.readString();
	}
	
}
