/*
 * Carries one sunny run between screens and the local database: the rule's school, semester and
 * rule ids plus the run's distance, time, location points and images. Being Serializable lets
 * SunnyRunActivity pass it as an Intent extra.
 */
package com.selmeno.tiantianke.sunnyrun;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class SunnyRunBean implements Serializable{

	/**
	 * Fixed version so serialized beans stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private long localkey;//表数据的唯一键
	/**
	 * Set from the rule's "school_id" in SunnyRunActivity.
	 */
	private long schoolId;
	private long semesterId;
	/**
	 * Set from the rule's "id", so it identifies the rule this run belongs to.
	 */
	private long sunshineId;
	private int distance;	//运动距离
	private int time;	//运动时间
	private List<JSONObject> resource;//log+lat
	private String resourceStr;//log+lat字符串
	private String mapImg;//地图=log+lat的base64后的图片
	private String authImg;//本人图片base64后的图片
	private long saveTime;//保存的时间毫秒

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

	public long getSunshineId() {
		return sunshineId;
	}

	public void setSunshineId(long sunshineId) {
		this.sunshineId = sunshineId;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public List<JSONObject> getResource() {
		return resource;
	}

	public void setResource(List<JSONObject> resource) {
		this.resource = resource;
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

	public long getLocalkey() {
		return localkey;
	}

	public void setLocalkey(long localkey) {
		this.localkey = localkey;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}
}
