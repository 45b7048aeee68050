/*
 * Holds one purchased item of an order as a set of strings, filled either from a server JSON
 * object or from a Parcel. The JSON constructor copies each key into its field through the setter,
 * so quantities, totals, unit prices and the date all stay as raw text that callers must parse
 * themselves. writeToParcel and the Parcel constructor reached through CREATOR share one fixed
 * field order. That shared order lets the Android Parcelable machinery rebuild an equal instance
 * on the receiving side.
 */
package com.nortarex.travel.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 订单商品实体
 */
public class OrderGoods implements Parcelable {

	private String id;
	private String order_increment_id;
	private String product_id;// 产品ID
	private String price_id;
	private String sub_product_id;
	/**
	 * Adult and child counts are kept as the JSON text, not as numbers; an absent key leaves an
	 * empty string, so callers should parse them with a fallback.
	 */
	private String adult_qty;// 成人数量
	private String child_qty;// 儿童数量
	/**
	 * The subtotal is also text; nothing in this class checks it against the quantities multiplied
	 * by the unit prices below.
	 */
	private String sub_total;// 总额
	private String purchase_date;// 使用日期
	private String scheduler_unit_price;// 每人成人单价
	private String scheduler_unit_price_child;// 每人儿童单价
	private String product_name; // 产品名称
	private String pic_url;// 产品封面
	private String price_name;// 产品标准或规格
	private String product_scheme_action;

	public String getProduct_scheme_action() {
		return product_scheme_action;
	}

	public void setProduct_scheme_action(String product_scheme_action) {
		this.product_scheme_action = product_scheme_action;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_increment_id() {
		return order_increment_id;
	}

	public void setOrder_increment_id(String order_increment_id) {
		this.order_increment_id = order_increment_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getPrice_id() {
		return price_id;
	}

	public void setPrice_id(String price_id) {
		this.price_id = price_id;
	}

	public String getSub_product_id() {
		return sub_product_id;
	}

	public void setSub_product_id(String sub_product_id) {
		this.sub_product_id = sub_product_id;
	}

	public String getAdult_qty() {
		return adult_qty;
	}

	public void setAdult_qty(String adult_qty) {
		this.adult_qty = adult_qty;
	}

	public String getChild_qty() {
		return child_qty;
	}

	public void setChild_qty(String child_qty) {
		this.child_qty = child_qty;
	}

	public String getSub_total() {
		return sub_total;
	}

	public void setSub_total(String sub_total) {
		this.sub_total = sub_total;
	}

	public String getPurchase_date() {
		return purchase_date;
	}

	public void setPurchase_date(String purchase_date) {
		this.purchase_date = purchase_date;
	}

	public String getScheduler_unit_price() {
		return scheduler_unit_price;
	}

	public void setScheduler_unit_price(String scheduler_unit_price) {
		this.scheduler_unit_price = scheduler_unit_price;
	}

	public String getScheduler_unit_price_child() {
		return scheduler_unit_price_child;
	}

	public void setScheduler_unit_price_child(String scheduler_unit_price_child) {
		this.scheduler_unit_price_child = scheduler_unit_price_child;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getPrice_name() {
		return price_name;
	}

	public void setPrice_name(String price_name) {
		this.price_name = price_name;
	}

	/**
	 * Copies fifteen keys one-to-one into fields, ignoring any other keys. A missing key becomes
	 * an empty string rather than null, and a null goodsJsonObject throws NullPointerException on
	 * the first call.
	 */
	public OrderGoods(JSONObject goodsJsonObject) {
		setId(goodsJsonObject.optString("id"));
		setOrder_increment_id(goodsJsonObject.optString("order_increment_id"));
		setProduct_id(goodsJsonObject.optString("product_id"));
		setPrice_id(goodsJsonObject.optString("price_id"));
		setSub_product_id(goodsJsonObject.optString("sub_product_id"));
		setAdult_qty(goodsJsonObject.optString("adult_qty"));
		setChild_qty(goodsJsonObject.optString("child_qty"));
		setSub_total(goodsJsonObject.optString("sub_total"));
		setPurchase_date(goodsJsonObject.optString("purchase_date"));
		setScheduler_unit_price(goodsJsonObject
				.optString("scheduler_unit_price"));
		setScheduler_unit_price_child(goodsJsonObject
				.optString("scheduler_unit_price_child"));
		setProduct_name(goodsJsonObject.optString("product_name"));
		setPic_url(goodsJsonObject.optString("pic_url"));
		setPrice_name(goodsJsonObject.optString("price_name"));
		setProduct_scheme_action(goodsJsonObject
				.optString("product_scheme_action"));
	}

	/**
	 * Returns 0 because the parcel holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all fifteen fields as strings in declaration order, and flags is ignored. A null
	 * field is written as null and comes back as null, so the JSON path's empty strings and the
	 * Parcel path's nulls can both appear in an instance.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(order_increment_id);
		dest.writeString(product_id);
		dest.writeString(price_id);
		dest.writeString(sub_product_id);
		dest.writeString(adult_qty);
		dest.writeString(child_qty);
		dest.writeString(sub_total);
		dest.writeString(purchase_date);
		dest.writeString(scheduler_unit_price);
		dest.writeString(scheduler_unit_price_child);
		dest.writeString(product_name);
		dest.writeString(pic_url);
		dest.writeString(price_name);
		dest.writeString(product_scheme_action);
	}

	/**
	 * Parcelable 反序列化所需的 Creator
	 */
	public static final Parcelable.Creator<OrderGoods> CREATOR = new Parcelable.Creator<OrderGoods>() {

		/**
		 * 从 Parcel 中读取数据创建对象
		 * 
		 * @param source
		 *            传入的 Parcel
		 * @return 新建的对象
		 */
		@Override
		public OrderGoods createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, which consumes exactly the fifteen strings that
			// writeToParcel wrote.
			return new OrderGoods(source);
		}

		@Override
		public OrderGoods[] newArray(int size) {
			// Returns an array of nulls of the requested length, which the Parcel framework then
			// fills.
			return new OrderGoods[size];
		}

	};

	/**
	 * 构造方法，将Parcel中的数据取出
	 * 
	 * @param source
	 */
	public OrderGoods(Parcel source) {
		// A null source leaves every field null, the same state the no-arg constructor produces.
		if (source != null) {

			// Read sequence mirrors writeToParcel exactly, from id through product_scheme_action; keep both
			// lists in step when adding a field.
			this.id = source.readString();
			this.order_increment_id = source.readString();
			this.product_id = source.readString();
			this.price_id = source.readString();
			this.sub_product_id = source.readString();
			this.adult_qty = source.readString();
			this.child_qty = source.readString();
			this.sub_total = source.readString();
			this.purchase_date = source.readString();
			this.scheduler_unit_price = source.readString();
			this.scheduler_unit_price_child = source
					.readString();
			this.product_name = source.readString();
			this.pic_url = source.readString();
			this.price_name = source.readString();
			this.product_scheme_action = source.readString();
		}
	}

	/**
	 * 默认构造方法
	 */
	public OrderGoods() {
	}
}
