/*
 * A contact read from server JSON or created empty for editing. Name, mobile and email are the
 * only fields with setters, and select is list state that is never read from JSON.
 */
package com.nortarex.travel.entity.product;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 联系人：联系人列表、订单联系人和编辑界面共用，字段名与服务器返回一致
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String mobile;
	/**
	 * Read from JSON and exposed, but it has no setter, so edits made through this class cannot
	 * change it.
	 */
	private String c_mobile;
	private String email;
	private String province;
	private String city;
	private String province_name;
	private String city_name;
	private String street;
	private String postcode;
	private boolean select;

	/**
	 * Every string starts null, including id, which has no setter.
	 */
	public Contact() {
	}

	/**
	 * json must not be null, because it is read without a check. Each missing key becomes an empty
	 * string, so a parsed contact has non-null fields while a new contact has null ones.
	 */
	public Contact(JSONObject json) {
		id = json.optString("id");
		name = json.optString("name");
		mobile = json.optString("mobile");
		c_mobile = json.optString("c_mobile");
		email = json.optString("email");
		province = json.optString("province");
		city = json.optString("city");
		province_name = json.optString("province_name");
		city_name = json.optString("city_name");
		street = json.optString("street");
		postcode = json.optString("postcode");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getC_mobile() {
		return c_mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getStreet() {
		return street;
	}

	public String getPostcode() {
		return postcode;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
