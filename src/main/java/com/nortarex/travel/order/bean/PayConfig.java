/*
 * Describes one payment option with four string fields: a default flag, a payment-way key, a
 * display name and an icon URL. Instances come from a JSON object or from a Parcel. writeToParcel
 * and the Parcel constructor share the order is_default, pay_way, pay_name, icon_url, and CREATOR
 * connects the Parcel path to the framework.
 */
package com.nortarex.travel.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PayConfig implements Parcelable {


	/**
	 * Kept as the raw JSON text; this class does no boolean conversion, so callers compare the
	 * string themselves.
	 */
	private String is_default;
	private String pay_way;
	private String pay_name;
	private String icon_url;
	public String getIs_default() {
		return is_default;
	}
	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
	public String getPay_way() {
		return pay_way;
	}
	public void setPay_way(String pay_way) {
		this.pay_way = pay_way;
	}
	public String getPay_name() {
		return pay_name;
	}
	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	/**
	 * A missing key leaves an empty string in its field rather than null.
	 */
	public PayConfig(JSONObject jsonObject ){
		setIs_default(jsonObject.optString("is_default"));
		setPay_way(jsonObject.optString("pay_way"));
		setPay_name(jsonObject.optString("pay_name"));
		setIcon_url(jsonObject.optString("icon_url"));
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The field order here must match the Parcel constructor below; adding a field on one side
	 * only shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(is_default);
		dest.writeString(pay_way);
		dest.writeString(pay_name);
		dest.writeString(icon_url);
	}
	/**
	 * Parcelable 反序列化所需的 Creator
	 */
	public static final Parcelable.Creator<PayConfig> CREATOR = new Parcelable.Creator<PayConfig>() {

		/**
		 * 从 Parcel 中读取数据创建对象
		 * 
		 * @param source
		 *            传入的 Parcel
		 * @return 新建的对象
		 */
		@Override
		public PayConfig createFromParcel(Parcel source) {
			return new PayConfig(source);
		}

		/**
		 * @param size
		 *            长度
		 * @return 创建一个长度为size的PayConfig数组
		 */
		@Override
		public PayConfig[] newArray(int size) {
			return new PayConfig[size];
		}
	};

	/**
	 * 构造方法，将Parcel中的数据取出
	 * 
	 * @param source
	 */
	public PayConfig(Parcel source) {
		// A null source leaves all four fields null.
		if (source != null) {
			is_default = source.readString();
			pay_way = source.readString();
			pay_name = source.readString();
			icon_url = source.readString();
		}
	}
	

}
