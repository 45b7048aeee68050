/*
 * Holds one bank entry (id, name, initial letter and icon URL) plus a selection flag, filled
 * either from a JSON object or from a Parcel. writeToParcel writes the four strings in a fixed
 * order and the Parcel constructor reads them back in that same order, so the two must change
 * together. isSelect is not parcelled, so a copy rebuilt through CREATOR starts unselected.
 */
package com.nortarex.travel.bankcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 银行支持的类型
 */
public class BankConfig implements Parcelable {

	/** 银行卡ID */
	private String bank_id;
	/** 银行卡名称 */
	private String bank_name;
	/** 银行卡首字母 */
	private String bank_char;
	/** 银行卡URL */
	private String bank_icon_url;
	/** 是否选择 */
	private boolean isSelect;

	public BankConfig(Parcel source) {
		// A null parcel leaves every string field null.
		if (source != null) {
			bank_id = source.readString();
			bank_name = source.readString();
			bank_char = source.readString();
			bank_icon_url = source.readString();
		}
	}

	/**
	 * optString gives an empty string for a missing key, so absent fields become empty rather than
	 * null.
	 */
	public BankConfig(JSONObject obj) {
		setBank_id(obj.optString("bank_id"));
		setBank_name(obj.optString("bank_name"));
		setBank_char(obj.optString("bank_char"));
		setBank_icon_url(obj.optString("bank_icon_url"));
	}

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBank_char() {
		return bank_char;
	}

	public void setBank_char(String bank_char) {
		this.bank_char = bank_char;
	}

	public String getBank_icon_url() {
		return bank_icon_url;
	}

	public void setBank_icon_url(String bank_icon_url) {
		this.bank_icon_url = bank_icon_url;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public static final Parcelable.Creator<BankConfig> CREATOR = new Parcelable.Creator<BankConfig>() {

		@Override
		public BankConfig createFromParcel(Parcel source) {
			return new BankConfig(source);
		}

		@Override
		public BankConfig[] newArray(int size) {
			return new BankConfig[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bank_id);
		dest.writeString(bank_name);
		dest.writeString(bank_char);
		dest.writeString(bank_icon_url);
	}
}
