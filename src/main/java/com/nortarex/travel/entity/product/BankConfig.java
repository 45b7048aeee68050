/*
 * Extends the shared bank config with three per-bank flags, read either from JSON or from a
 * Parcel; in both paths the parent handles its own fields first.
 */
package com.nortarex.travel.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 预授权支持的银行，另带该银行要求填写的项：cvv2、card_holder_name、card_holder_id
 * 为 "0" 时不需要填写对应的安全码、持卡人姓名、身份证号。
 * 它是 bankcard.bean.BankConfig 的子类，所以可以交给选银行页(SelectBankActvity)，
 * 选中的那一项原样返回后仍能当作本类使用。
 */
public class BankConfig extends com.nortarex.travel.bankcard.bean.BankConfig {

	private String cvv2;
	private String card_holder_name;
	private String card_holder_id;

	public BankConfig(JSONObject obj) {
		super(obj);
		cvv2 = obj.optString("cvv2");
		card_holder_name = obj.optString("card_holder_name");
		card_holder_id = obj.optString("card_holder_id");
	}

	/**
	 * Reads in exactly the order writeToParcel writes: the parent's fields, then cvv2,
	 * card_holder_name and card_holder_id. Any change to one side must be mirrored in the other.
	 */
	private BankConfig(Parcel source) {
		super(source);
		cvv2 = source.readString();
		card_holder_name = source.readString();
		card_holder_id = source.readString();
	}

	public String getCvv2() {
		return cvv2;
	}
	public String getCard_holder_name() {
		return card_holder_name;
	}
	public String getCard_holder_id() {
		return card_holder_id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(cvv2);
		dest.writeString(card_holder_name);
		dest.writeString(card_holder_id);
	}

	/**
	 * Android finds this field by name on the parcelled class, so this creator is what rebuilds a
	 * BankConfig with its three extra fields after the round trip.
	 */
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
}
