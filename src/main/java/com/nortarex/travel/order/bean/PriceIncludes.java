/*
 * Describes one included item of a price package, loaded from a JSON object and carried between
 * components as a Parcelable. The JSON constructor fills only the seventeen string fields, each
 * through optString. price and num are not among its keys, so both start at 0 and callers set them
 * afterwards with setPrice and setNum. Only the Parcel path carries those two ints, so values set
 * after parsing survive a round trip through writeToParcel, CREATOR and the Parcel constructor.
 */
package com.nortarex.travel.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PriceIncludes implements Parcelable {
	
	/**
	 * Has no JSON source in this class; it stays 0 until setPrice is called and is written to the
	 * Parcel after the strings.
	 */
	private int price;
	/**
	 * 商品数量
	 */
	private int num = 0;

	private String id;
	private String subProducId;
	private String useDay;
	private String useNum;
	private String useDaynum;
	private String sort;
	/**
	 * This limit, like maxAllowBuyNum and userBuyRestriction, stays as text; nothing in this class
	 * parses it or applies it to num.
	 */
	private String maxIncludeNum;
	private String userBuyRestriction;
	private String calculationMethod;
	/**
	 * Flags such as this one and isAdditionalCharge hold the raw JSON text rather than a boolean,
	 * so callers compare the string.
	 */
	private String isAllowUserChange;
	private String isAdditionalCharge;
	private String desc;
	private String pictureId;
	private String category;
	private String categoryName;
	private String name;
	private String maxAllowBuyNum;
	public String getMaxAllowBuyNum() {
		return maxAllowBuyNum;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setMaxAllowBuyNum(String maxAllowBuyNum) {
		this.maxAllowBuyNum = maxAllowBuyNum;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSubProducId() {
		return subProducId;
	}
	public void setSubProducId(String subProducId) {
		this.subProducId = subProducId;
	}
	public String getUseDay() {
		return useDay;
	}
	public void setUseDay(String useDay) {
		this.useDay = useDay;
	}
	public String getUseNum() {
		return useNum;
	}
	public void setUseNum(String useNum) {
		this.useNum = useNum;
	}
	public String getUseDaynum() {
		return useDaynum;
	}
	public void setUseDaynum(String useDaynum) {
		this.useDaynum = useDaynum;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getMaxIncludeNum() {
		return maxIncludeNum;
	}
	public void setMaxIncludeNum(String maxIncludeNum) {
		this.maxIncludeNum = maxIncludeNum;
	}
	public String getUserBuyRestriction() {
		return userBuyRestriction;
	}
	public void setUserBuyRestriction(String userBuyRestriction) {
		this.userBuyRestriction = userBuyRestriction;
	}
	public String getCalculationMethod() {
		return calculationMethod;
	}
	public void setCalculationMethod(String calculationMethod) {
		this.calculationMethod = calculationMethod;
	}
	public String getIsAllowUserChange() {
		return isAllowUserChange;
	}
	public void setIsAllowUserChange(String isAllowUserChange) {
		this.isAllowUserChange = isAllowUserChange;
	}
	public String getIsAdditionalCharge() {
		return isAdditionalCharge;
	}
	public void setIsAdditionalCharge(String isAdditionalCharge) {
		this.isAdditionalCharge = isAdditionalCharge;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getPictureId() {
		return pictureId;
	}
	public void setPictureId(String pictureId) {
		this.pictureId = pictureId;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	// init
	public PriceIncludes(JSONObject object) {
		// Each key is read with optString, so a missing key leaves an empty string, not null. The
		// JSON key "sub_product_id" fills subProducId and "use_day_num" fills useDaynum.
		setId(object.optString("id"));
		setSubProducId(object.optString("sub_product_id"));
		setUseDay(object.optString("use_day"));
		setUseNum(object.optString("use_num"));
		setUseDaynum(object.optString("use_day_num"));
		setSort(object.optString("sort"));
		setMaxIncludeNum(object.optString("max_include_num"));
		setUserBuyRestriction(object.optString("user_buy_restriction"));
		setCalculationMethod(object.optString("calculation_method"));
		setIsAllowUserChange(object.optString("is_allow_user_change"));
		setIsAdditionalCharge(object.optString("is_additional_charge"));
		setDesc(object.optString("desc"));
		setPictureId(object.optString("picture_id"));
		setCategory(object.optString("category"));
		setCategoryName(object.optString("category_name"));
		setName(object.optString("name"));
		setMaxAllowBuyNum(object.optString("max_allow_buy_num"));
	}

	/**
	 * Quantity chosen for this item, starting at 0 on both the JSON path and the no-arg field
	 * default.
	 */
	public int getNum() {
		return num;
	}

	/**
	 * Accepts any int, including negatives; no limit from maxAllowBuyNum or maxIncludeNum is
	 * applied here.
	 */
	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * Returns 0 because the parcel holds only strings and ints, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The seventeen strings, price and the trailing int are the Parcel layout; the Parcel constructor
		// reads them in exactly this order, with num last. A field added on one side only
		// misaligns every later value.
		dest.writeString(id);
		dest.writeString(subProducId);
		dest.writeString(useDay);
		dest.writeString(useNum);
		dest.writeString(useDaynum);
		dest.writeString(sort);
		dest.writeString(maxIncludeNum);
		dest.writeString(userBuyRestriction);
		dest.writeString(calculationMethod);
		dest.writeString(isAllowUserChange);
		dest.writeString(isAdditionalCharge);
		dest.writeString(desc);
		dest.writeString(pictureId);
		dest.writeString(category);
		dest.writeString(categoryName);
		dest.writeString(name);
		dest.writeString(maxAllowBuyNum);
		dest.writeInt(price);
		dest.writeInt(num);
	}

	/**
	 * A null source leaves every string null and both ints at 0, unlike the JSON constructor,
	 * which gives missing keys an empty string.
	 */
	public PriceIncludes(Parcel source) {
		if (source != null) {
			id = source.readString();
			subProducId = source.readString();
			useDay = source.readString();
			useNum = source.readString();
			useDaynum = source.readString();
			sort = source.readString();
			maxIncludeNum = source.readString();
			userBuyRestriction = source.readString();
			calculationMethod = source.readString();
			isAllowUserChange = source.readString();
			isAdditionalCharge = source.readString();
			desc = source.readString();
			pictureId = source.readString();
			category = source.readString();
			categoryName = source.readString();
			name = source.readString();
			maxAllowBuyNum = source.readString();
			price = source.readInt();
			num = source.readInt();
		}
	}

	/**
	 * Parcelable 反序列化所需的 Creator
	 */
	public static final Parcelable.Creator<PriceIncludes> CREATOR = new Parcelable.Creator<PriceIncludes>() {
		@Override
		public PriceIncludes createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, which consumes the seventeen strings and two
			// ints that writeToParcel wrote.
			return new PriceIncludes(source);
		}

		@Override
		public PriceIncludes[] newArray(int size) {
			// Returns an array of nulls of the given size for the framework to fill.
			return new PriceIncludes[size];
		}
	};
}
