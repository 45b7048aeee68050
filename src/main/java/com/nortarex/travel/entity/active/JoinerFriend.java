/*
 * Represents one participant with identity, contact details and three attendance flags, and can
 * render itself as either of two JSON shapes. getJSONObject sends only id and the flags, while
 * getRravelJSONObject sends name, gender and phone, so the fields that must be set depend on which
 * request is being built. As a Parcelable it can cross Activity boundaries, and writeToParcel and
 * CREATOR must use the same field order.
 */
package com.nortarex.travel.entity.active;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动报名人 / 工单成员。签到、签退、未到为 "1"/"0" 标志，经 Intent 在工单详情与签到页之间传递
 */
public class JoinerFriend implements Parcelable {
	private String id;
	private String name;
	private String gender; // "1" 男，"2" 女
	private String phoneNum;
	private String sign_in;
	private String sign_out;
	private String non_arrival;

	public JoinerFriend() {
	}

	/**
	 * 提交签到状态（SaveWorkOrdersSign）时的一个 member
	 */
	public JSONObject getJSONObject() {
		// JSONObject.put with a null value removes the key, so unset flags are left out instead of
		// being sent as null.
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("sign_in", sign_in);
			obj.put("sign_out", sign_out);
			obj.put("non_arrival", non_arrival);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 报名下单（CreateOrder）时的一个 traveler
	 */
	public JSONObject getRravelJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("name", name);
			// The server keys differ from the field names: gender is sent as sex and phoneNum as
			// mobile.
			obj.put("sex", gender);
			obj.put("mobile", phoneNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getSign_in() {
		return sign_in;
	}

	public void setSign_in(String sign_in) {
		this.sign_in = sign_in;
	}

	public String getSign_out() {
		return sign_out;
	}

	public void setSign_out(String sign_out) {
		this.sign_out = sign_out;
	}

	public String getNon_arrival() {
		return non_arrival;
	}

	public void setNon_arrival(String non_arrival) {
		this.non_arrival = non_arrival;
	}

	@Override
	public int describeContents() {
		// The object holds no file descriptors, so it returns 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads fields in this exact order, so a new field must go at the same
		// position in both methods.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(gender);
		dest.writeString(phoneNum);
		dest.writeString(sign_in);
		dest.writeString(sign_out);
		dest.writeString(non_arrival);
	}

	public static final Parcelable.Creator<JoinerFriend> CREATOR = new Parcelable.Creator<JoinerFriend>() {
		@Override
		public JoinerFriend createFromParcel(Parcel in) {
			// Fields are assigned directly after the no-arg constructor, in the order
			// writeToParcel wrote them; a null that was written reads back as null.
			JoinerFriend f = new JoinerFriend();
			f.id = in.readString();
			f.name = in.readString();
			f.gender = in.readString();
			f.phoneNum = in.readString();
			f.sign_in = in.readString();
			f.sign_out = in.readString();
			f.non_arrival = in.readString();
			return f;
		}

		@Override
		public JoinerFriend[] newArray(int size) {
			return new JoinerFriend[size];
		}
	};
}
