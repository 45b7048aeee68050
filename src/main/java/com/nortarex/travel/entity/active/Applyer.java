/*
 * Plain holder for a person's profile: identity, names, gender, avatar address, join time, chat
 * id, role text, description and an integer type. Every field has a getter and a setter, and
 * nothing is validated, so a restored object holds exactly the strings that were set, nulls
 * included.
 */
package com.nortarex.travel.entity.active;

/**
 * 活动发起人，存取于 SharePrenceUtil
 */
public class Applyer {
	private String user_id;
	private String name;
	private String nickname;
	/**
	 * Gender is a free string; no set of allowed values is enforced.
	 */
	private String gender;
	private String avatar_url;
	private String join_time;
	private String easemob_id;
	private String role_desc;
	private String desc;
	/**
	 * The only numeric field, so it defaults to 0 when absent, while the string fields default to
	 * null.
	 */
	private int type;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public String getJoin_time() {
		return join_time;
	}

	public void setJoin_time(String join_time) {
		this.join_time = join_time;
	}

	public String getEasemob_id() {
		return easemob_id;
	}

	public void setEasemob_id(String easemob_id) {
		this.easemob_id = easemob_id;
	}

	public String getRole_desc() {
		return role_desc;
	}

	public void setRole_desc(String role_desc) {
		this.role_desc = role_desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
