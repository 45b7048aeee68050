/*
 * Pairs each member value with its label string: the name, gender and phone each have their own
 * key text beside them. Values are stored and returned unchanged.
 */
package com.nortarex.travel.entity.active;

/**
 * 活动订单中的一位报名成员；*Key 为服务端给出的标题文字
 */
public class MemberModel {
	private String nameKey;
	private String name;
	private String genderKey;
	/**
	 * A boolean cannot mean unknown, so a member whose gender was never set reads as false, the
	 * same as female.
	 */
	private boolean gender; // true 男，false 女
	private String phoneKey;
	private String phone;

	public String getNameKey() {
		return nameKey;
	}

	public void setNameKey(String nameKey) {
		this.nameKey = nameKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGenderKey() {
		return genderKey;
	}

	public void setGenderKey(String genderKey) {
		this.genderKey = genderKey;
	}

	public boolean isGender() {
		return gender;
	}

	public void setGender(boolean gender) {
		this.gender = gender;
	}

	public String getPhoneKey() {
		return phoneKey;
	}

	public void setPhoneKey(String phoneKey) {
		this.phoneKey = phoneKey;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
