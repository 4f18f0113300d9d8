/*
 * Stores one timing result both as an ORMLite row in local SQLite, with TimingBeanDao named as its
 * DAO class, and as a Parcelable that can pass between Android components. writeToParcel writes
 * the generated id, the int num and seven strings in a fixed order. The private constructor,
 * reached via CREATOR, reads them back in that same order, so a new field has to be added to both
 * in step.
 */
package com.selmeno.testmanage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.selmeno.testmanage.db.dao.TimingBeanDao;

/**
 * 计时型数据映射实体bean 用于本地sqlite的存储
 */
@DatabaseTable(daoClass = TimingBeanDao.class)
public class TimingBean implements Parcelable {
	/**
	 * The database assigns this on insert; because it is also parceled, a bean passed on after
	 * saving keeps its row id on the other side.
	 */
	@DatabaseField(generatedId = true)
	private long id; // 存入数据库自动为id字段赋值
	@DatabaseField
	private int num;// 为了跟服务器交互的数字
	@DatabaseField
	private String contime; // 每次测试记录形成时的时间
	@DatabaseField
	private String opttype; // 测试选项类型
	@DatabaseField
	private String stuid; // 被测试者id
	@DatabaseField
	private String stuname; // 被测试者姓名
	@DatabaseField
	private String optid; // 选项id
	@DatabaseField
	private String testtime; // 测试的时间，格式yyyy-MM-dd HH:MM:SS
	@DatabaseField
	private String userid; // 用户名

	/**
	 * Used by ORMLite to create beans when reading rows; it leaves id and num at 0 and every
	 * string null.
	 */
	public TimingBean() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getContime() {
		return contime;
	}

	public void setContime(String contime) {
		this.contime = contime;
	}

	public String getStuid() {
		return stuid;
	}

	public void setStuid(String stuid) {
		this.stuid = stuid;
	}

	public String getStuname() {
		return stuname;
	}

	public void setStuname(String stuname) {
		this.stuname = stuname;
	}

	public String getOpttype() {
		return opttype;
	}

	public void setOpttype(String opttype) {
		this.opttype = opttype;
	}

	public String getOptid() {
		return optid;
	}

	public void setOptid(String optid) {
		this.optid = optid;
	}

	public String getTesttime() {
		return testtime;
	}

	public void setTesttime(String testtime) {
		this.testtime = testtime;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	@Override
	public String toString() {
		return "TimingBean [id=" + id + ", num=" + num + ", contime=" + contime
				+ ", opttype=" + opttype + ", stuid=" + stuid + ", stuname="
				+ stuname + ", optid=" + optid + ", testtime=" + testtime
				+ ", userid=" + userid + "]";
	}

	/**
	 * Android looks up this exact public static field name; newArray returns an array of nulls of
	 * the requested size.
	 */
	public static final Creator<TimingBean> CREATOR = new Creator<TimingBean>() {
		public TimingBean createFromParcel(Parcel in) {
			return new TimingBean(in);
		}

		public TimingBean[] newArray(int size) {
			return new TimingBean[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// The long id goes first and num second, matching readLong and then readInt in the
		// constructor.
		out.writeLong(this.id);
		out.writeInt(this.num);
		out.writeString(this.contime);
		out.writeString(this.opttype);
		out.writeString(this.stuid);
		out.writeString(this.stuname);
		out.writeString(this.optid);
		out.writeString(this.testtime);
		out.writeString(this.userid);
	}

	private TimingBean(Parcel in) {
		this.id = in.readLong();
		this.num = in.readInt();
		this.contime = in.readString();
		this.opttype = in.readString();
		this.stuid = in.readString();
		this.stuname = in.readString();
		this.optid = in.readString();
		this.testtime = in.readString();
		this.userid = in.readString();
	}
	

}
