/*
 * Holds the signed-in user's session and profile as flat strings named like the server fields,
 * plus a nested Easemob block. Every field has a plain getter and setter with no checks, so any
 * value, null included, is stored and later saved as is. Flags such as binding, driver_status,
 * guide_status and is_inner stay strings, so callers compare them as text, for example binding
 * against "1", rather than as numbers or booleans.
 */
package com.nortarex.travel.entity.user;

import com.nortarex.travel.entity.im.Easemob;

/**
 * 登录用户。由 Gson 按服务端字段填入，SharePrenceUtil 保存和读取
 */
public class UserEntity {
	private String session;
	private String entity_id;
	private String type;
	private String nickname;
	private String real_name;
	private String gender;
	/**
	 * Kept as an unparsed string; no date format is enforced here.
	 */
	private String birthday;
	private String intro;
	private String email;
	private String avatar_url;
	/**
	 * mobile_number and hide_mobile are separate strings; nothing here derives one from the other,
	 * so both must be set when the number changes.
	 */
	private String mobile_number;
	private String hide_mobile;
	private String binding; // "1" 已绑定手机
	/**
	 * Independent of binding; setting one does not update the other.
	 */
	private String bind_mobile;
	private String province;
	private String city;
	private String driver_status;
	private String guide_status;
	private String is_inner;
	/**
	 * The getter returns this same instance, so changes made through it change this user's stored
	 * block.
	 */
	private Easemob easemob;

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getEntity_id() {
		return entity_id;
	}

	public void setEntity_id(String entity_id) {
		this.entity_id = entity_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public String getMobile_number() {
		return mobile_number;
	}

	public void setMobile_number(String mobile_number) {
		this.mobile_number = mobile_number;
	}

	public String getHide_mobile() {
		return hide_mobile;
	}

	public void setHide_mobile(String hide_mobile) {
		this.hide_mobile = hide_mobile;
	}

	public String getBinding() {
		return binding;
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}

	public String getBind_mobile() {
		return bind_mobile;
	}

	public void setBind_mobile(String bind_mobile) {
		this.bind_mobile = bind_mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDriver_status() {
		return driver_status;
	}

	public void setDriver_status(String driver_status) {
		this.driver_status = driver_status;
	}

	public String getGuide_status() {
		return guide_status;
	}

	public void setGuide_status(String guide_status) {
		this.guide_status = guide_status;
	}

	public String getIs_inner() {
		return is_inner;
	}

	public void setIs_inner(String is_inner) {
		this.is_inner = is_inner;
	}

	public Easemob getEasemob() {
		return easemob;
	}

	public void setEasemob(Easemob easemob) {
		this.easemob = easemob;
	}
}
