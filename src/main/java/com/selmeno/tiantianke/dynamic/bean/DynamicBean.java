/*
 * Serializable record of one social activity entry, with every field, including the counts, held
 * as a String; no accessors are declared.
 */
package com.selmeno.tiantianke.dynamic.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DynamicBean implements Serializable {
	private String id;// SNS行为动态ID
	private String user;// SNS行为用户
	private String content;// 机构内容
	private String resource;// 机构多媒体数据json资源
	private String support_user;// SNS用户点赞信息
	private String publish_time;// 发布时间
	private String pid;// 原始SNS行为用户
	private String at_ids;// At用户ID
	private String support_num;
	private String comments_num;
	private String forward_num;
	
	private String is_supported_flag;

}
