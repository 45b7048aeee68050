/*
 * Holds one selectable price option for an order. It is filled either from a JSON object or from
 * an Android Parcel. The JSON constructor maps each snake_case key onto a field and builds the
 * nested PriceIncludes list. writeToParcel and the Parcel constructor carry the same fields so the
 * object can pass between Android components. The two Parcel methods share a fixed field order, so
 * any added field must be written and read at the same position in both.
 */
package com.nortarex.travel.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择团型
 */
public class PriceSelectBean implements Parcelable {
	private String id;
	/**
	 * Read with optInt, so a missing or non-numeric is_default leaves 0.
	 */
	private int isDefault;
	private String priceName;
	private String initPriceDesc;
	private String maxGroupClose;// 截团时间
	private String buyType;
	private String includeAdultnum;// 成人数
	private String includeChildnum;// 儿童数
	/**
	 * Filled from the include_maxnum key, while includemaxnum below is filled from include_type.
	 */
	private String maxnum;
	private String isNeedTraveller;
	private String status;
	private String includemaxnum;// 1成单 0拼单 2散单

	public String getIncludemaxnum() {
		return includemaxnum;
	}

	public void setIncludemaxnum(String includemaxnum) {
		this.includemaxnum = includemaxnum;
	}

	/**
	 * Starts as an empty list, so getIncludes is not null when no includes array arrives. It also
	 * gives the Parcel constructor a list for readTypedList to fill.
	 */
	private List<PriceIncludes> includes = new ArrayList<PriceIncludes>();

	public PriceSelectBean() {
		super();
	}

	/**
	 * optString returns an empty string rather than null for a missing key, so every String field
	 * set here ends up non-null.
	 */
	public PriceSelectBean(JSONObject jo) {
		super();
		setId(jo.optString("id"));
		setIsDefault(jo.optInt("is_default"));
		setPriceName(jo.optString("price_name"));
		setInitPriceDesc(jo.optString("init_price_desc"));
		setMaxGroupClose(jo.optString("max_group_close"));
		setBuyType(jo.optString("buy_type"));
		setIncludeAdultnum(jo.optString("include_adultnum"));
		setIncludeChildnum(jo.optString("include_childnum"));
		setMaxnum(jo.optString("include_maxnum"));
		setIsNeedTraveller(jo.optString("is_need_traveller"));
		setStatus(jo.optString("status"));
		setIncludemaxnum(jo.optString("include_type"));
		/** 产品报价包含 */
		JSONArray ja = jo.optJSONArray("includes");
		// When includes is absent or not an array, the list keeps its empty initial value. Entries
		// that are not JSON objects are skipped, so an array of an object, a null and an object
		// yields a list of two.
		if (ja != null) {
			List<PriceIncludes> list = new ArrayList<PriceIncludes>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject pi = ja.optJSONObject(i);
				if (pi != null) {
					PriceIncludes include = new PriceIncludes(pi);
					list.add(include);
				}
			}
			setIncludes(list);
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public String getPriceName() {
		return priceName;
	}

	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}

	public String getInitPriceDesc() {
		return initPriceDesc;
	}

	public void setInitPriceDesc(String initPriceDesc) {
		this.initPriceDesc = initPriceDesc;
	}

	public String getMaxGroupClose() {
		return maxGroupClose;
	}

	public void setMaxGroupClose(String maxGroupClose) {
		this.maxGroupClose = maxGroupClose;
	}

	public String getBuyType() {
		return buyType;
	}

	public void setBuyType(String buyType) {
		this.buyType = buyType;
	}

	public String getMaxnum() {
		return maxnum;
	}

	public void setMaxnum(String maxnum) {
		this.maxnum = maxnum;
	}

	public String getIncludeAdultnum() {
		return includeAdultnum;
	}

	public void setIncludeAdultnum(String includeAdultnum) {
		this.includeAdultnum = includeAdultnum;
	}

	public String getIncludeChildnum() {
		return includeChildnum;
	}

	public void setIncludeChildnum(String includeChildnum) {
		this.includeChildnum = includeChildnum;
	}

	public String getIsNeedTraveller() {
		return isNeedTraveller;
	}

	public void setIsNeedTraveller(String isNeedTraveller) {
		this.isNeedTraveller = isNeedTraveller;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<PriceIncludes> getIncludes() {
		return includes;
	}

	public void setIncludes(List<PriceIncludes> includes) {
		this.includes = includes;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeInt(isDefault);
		dest.writeString(priceName);
		dest.writeString(initPriceDesc);
		dest.writeString(maxGroupClose);
		dest.writeString(buyType);
		dest.writeString(includeAdultnum);
		dest.writeString(includeChildnum);
		dest.writeString(isNeedTraveller);
		dest.writeString(status);
		// The includes list sits between status and includemaxnum, and the Parcel constructor
		// reads it at the same point.
		dest.writeTypedList(includes);
		dest.writeString(includemaxnum);
		dest.writeString(maxnum);
	}

	public static final Creator<PriceSelectBean> CREATOR = new Creator<PriceSelectBean>() {
		public PriceSelectBean createFromParcel(Parcel in) {
			return new PriceSelectBean(in);
		}

		public PriceSelectBean[] newArray(int size) {
			return new PriceSelectBean[size];
		}
	};

	public PriceSelectBean(Parcel in) {
		// A null Parcel leaves every field at its default and includes as the empty list.
		if (in != null) {
			this.id = in.readString();
			this.isDefault = in.readInt();
			this.priceName = in.readString();
			this.initPriceDesc = in.readString();
			this.maxGroupClose = in.readString();
			this.buyType = in.readString();
			this.includeAdultnum = in.readString();
			this.includeChildnum = in.readString();
			this.isNeedTraveller = in.readString();
			this.status = in.readString();
			// Fills the list created by the field initializer, which has already run by the time
			// this body executes.
			in.readTypedList(includes, PriceIncludes.CREATOR);
			this.includemaxnum = in.readString();
			this.maxnum = in.readString();
		}
	}
}
