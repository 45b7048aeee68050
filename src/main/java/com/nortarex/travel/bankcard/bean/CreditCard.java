/*
 * Value object built either from a server JSON object or from a Parcel, carrying the id, bank name
 * and card number between screens.
 */
package com.nortarex.travel.bankcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 用户已保存的信用卡：id 用于预授权支付，另有所属银行和卡号。
 * 缺少的键得到空串。
 */
public class CreditCard implements Parcelable {

	private String id;
	private String bank_name;
	private String card_no;

	public CreditCard(JSONObject obj) {
		id = obj.optString("id");
		bank_name = obj.optString("bank_name");
		card_no = obj.optString("card_no");
	}

	private CreditCard(Parcel source) {
		// Reads the three strings in exactly the order writeToParcel writes them; changing one
		// order without the other swaps the fields.
		id = source.readString();
		bank_name = source.readString();
		card_no = source.readString();
	}

	public String getId() {
		return id;
	}
	public String getBank_name() {
		return bank_name;
	}
	public String getCard_no() {
		return card_no;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(bank_name);
		dest.writeString(card_no);
	}

	/**
	 * Required by Parcelable; Android looks up this static field by name to rebuild the object
	 * from a Parcel.
	 */
	public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
		@Override
		public CreditCard createFromParcel(Parcel source) {
			return new CreditCard(source);
		}

		@Override
		public CreditCard[] newArray(int size) {
			return new CreditCard[size];
		}
	};
}
