/*
 * Data holder with the same twelve fields, constructors and accessors as messageTable, kept as a
 * distinct class so DaoSession can give it its own DAO. Nothing here converts between the two
 * classes, so copying a message from one to the other means moving each field separately.
 */
package com.teldara;

public class myMessageTable {
	
	/**
	 * A boxed Long, so null stands for an id that has not been set.
	 */
	private Long id;
	private String send_uid;
	private String send_type;
	private String recv_type;
	private String recv_uid;
	private String type;
	private String msg_type;
	private String msg_subtype;
	private String msg_content;
	private String msg_resource;
	private String msg_time;
	private String logo;

	public myMessageTable() {
	}

	/**
	 * Fills only the id and sender, leaving the other ten fields null.
	 */
	public myMessageTable(Long id, String send_uid) {
		this.id = id;
		this.send_uid = send_uid;
	}

	/**
	 * As in messageTable, send_type comes before send_uid here, although the fields are declared
	 * the other way round.
	 */
	public myMessageTable(Long id, String send_type, String send_uid,
						String recv_type, String recv_uid, String type, String msg_type,
						String msg_subtype, String msg_content, String msg_resource,
						String msg_time, String logo
	) {
		this.id = id;
		this.send_type = send_type;
		this.send_uid = send_uid;
		this.recv_type = recv_type;
		this.recv_uid = recv_uid;
		this.type = type;
		this.msg_type = msg_type;
		this.msg_subtype = msg_subtype;
		this.msg_content = msg_content;
		this.msg_resource = msg_resource;
		this.msg_time = msg_time;
		this.logo = logo;
	}
	
	//id（消息表id）
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	
	//发送类别
	public String getSend_type() {
		return send_type;
	}
	public void setSend_type(String send_type) {
		this.send_type = send_type;
	}
	
	//发送账号（发信人）
	public String getSend_uid() {
		return send_uid;
	}
	public void setSend_uid(String send_uid) {
		this.send_uid = send_uid;
	}
	
	//接收类别（根据消息的类别判断接收对象/目前个人或群）
	public String getRecv_type() {
		return recv_type;
	}
	public void setRecv_type(String recv_type) {
		this.recv_type = recv_type;
	}
	
	//接收账号
	public String getRecv_uid() {
		return recv_uid;
	}
	public void setRecv_uid(String recv_uid) {
		this.recv_uid = recv_uid;
	}

	//消息分类（message/feed/notice）
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	
	//消息类型（text/audio/video/photo/file）
	public String getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	
	//消息子类型（text：access/request/addgrp，text：access/request/delgrp,
	// text：access/request/talking,
	//text：shareurl, text：msgtips,
	//audio：voice,
	//video：video,
	//photo：content,
	//file：file）
	public String getMsg_subtype() {
		return msg_subtype;
	}
	public void setMsg_subtype(String msg_subtype) {
		this.msg_subtype = msg_subtype;
	}

	
	//（文本/语音）内容
	public String getMsg_content() {
		return msg_content;
	}
	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	
	//多媒体文件资源（图片和语音和视频）
	public String getMsg_resource() {
		return msg_resource;
	}
	public void setMsg_resource(String msg_resource) {
		this.msg_resource = msg_resource;
	}

	
	//接收/发送时间
	public String getMsg_time() {
		return msg_time;
	}
	public void setMsg_time(String msg_time) {
		this.msg_time = msg_time;
	}

	/**
	 * Like the logo field in messageTable, a plain String that is set and returned unchanged, with
	 * no check on its content.
	 */
	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

}
