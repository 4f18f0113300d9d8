/*
 * Plain holder for a pending upload: a list of file paths, an int resource type and an int
 * permission, with a getter and setter for each. The list starts empty rather than null.
 */
package com.teldara.utils;

import java.util.ArrayList;

/** 待上传的资源：文件路径与类型（1 图片，2 音频，3 视频） */
public class AddDyResource {
	private ArrayList<String> resourceList = new ArrayList<String>();
	private int resourceType;
	private int permission;

	public ArrayList<String> getResourceList() {
		return resourceList;
	}

	public void setResourceList(ArrayList<String> resourceList) {
		this.resourceList = resourceList;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}
}
