/*
 * Holds one check-in exercise from rule to finish. It is Serializable so it can pass between
 * screens as the "bean" extra. ChooseFieldActivity reads its allowed places and fills in the
 * chosen address and the start and end times.
 */
package com.selmeno.tiantianke.checking;

import java.io.Serializable;
import java.util.List;

/**
 * One check-in exercise; travels as the "bean" extra and is kept offline in check_table.
 */
public class CheckExerciseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long localkey;//表数据的唯一键
	private long schoolId;
	private long semesterId;
	private long exerciseId;
	/**
	 * Set from System.currentTimeMillis when a field is chosen, so it is epoch milliseconds.
	 */
	private long begintime;
	/**
	 * Epoch milliseconds, set when the exercise ends and before the map snapshot.
	 */
	private long endtime;
	/**
	 * The addr of the field the user chose in ChooseFieldActivity.
	 */
	private String address;//锻炼地点
	/**
	 * The allowed fields; ChooseFieldActivity iterates this list directly, so it must be non-null
	 * and its order matches the field list rows.
	 */
	private List<LocationBean> location;
	private String resourceStr;
	private String mapImg;
	private String authImg;
	private long saveTime;//保存的时间毫秒

	public long getLocalkey() {
		return localkey;
	}

	public void setLocalkey(long localkey) {
		this.localkey = localkey;
	}

	public long getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
	}

	public long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(long semesterId) {
		this.semesterId = semesterId;
	}

	public long getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(long exerciseId) {
		this.exerciseId = exerciseId;
	}

	public long getBegintime() {
		return begintime;
	}

	public void setBegintime(long begintime) {
		this.begintime = begintime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<LocationBean> getLocation() {
		return location;
	}

	public void setLocation(List<LocationBean> location) {
		this.location = location;
	}

	public String getResourceStr() {
		return resourceStr;
	}

	public void setResourceStr(String resourceStr) {
		this.resourceStr = resourceStr;
	}

	public String getMapImg() {
		return mapImg;
	}

	public void setMapImg(String mapImg) {
		this.mapImg = mapImg;
	}

	public String getAuthImg() {
		return authImg;
	}

	public void setAuthImg(String authImg) {
		this.authImg = authImg;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}
}
