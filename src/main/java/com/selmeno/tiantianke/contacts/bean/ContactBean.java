/*
 * Holds one row of the contact list as plain getters and setters with no checks or conversion, so
 * each value is whatever the caller or the table reader stored. uid and type change meaning with
 * contactType: for a group, uid is the group id and type is the group's type rather than a role,
 * and only groups fill owner. Because the bean is Serializable, every field travels with it when
 * it is put in an Intent.
 */
package com.selmeno.tiantianke.contacts.bean;

import java.io.Serializable;

/**
 * A friend or group of the contact list; kept in contact_table and passed as an Intent extra.
 */
public class ContactBean implements Serializable {

	/**
	 * Kept fixed so that serialized copies, such as Intent extras, read back after compatible
	 * field changes; a change that makes old data unreadable must also change this value.
	 */
	private static final long serialVersionUID = 1L;

	private long uid;//用户id，群组时为群id
	private String email;
	private String nickName;
	/**
	 * Nothing here derives this from nickName, so a caller that changes the nickname must also set
	 * this field to keep the two matching.
	 */
	private String nickPinyin;
	private String idNumber;
	private String name;
	private String address;
	private String birthday;
	private String telephone;
	private String logo;//头像
	private int type;//1:老师;2:家长;3:学生，群组时为群类型
	/**
	 * Compared as plain text, and the bean does not check it, so any other spelling passes through
	 * unchanged.
	 */
	private String contactType;//person 或 group
	/**
	 * Kept as unparsed text, so comparing or ordering by it needs a parse first.
	 */
	private String ctime;
	private String owner;//群主JSON，仅群组

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickPinyin() {
		return nickPinyin;
	}

	public void setNickPinyin(String nickPinyin) {
		this.nickPinyin = nickPinyin;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContactType() {
		return contactType;
	}

	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
