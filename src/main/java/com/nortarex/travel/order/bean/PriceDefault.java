/*
 * Holds a product's default booking entry, read from a JSON object: a price id, the latest-date
 * text, an initial price and a date. Only the "date" key feeds timeStamp, through setDate, while
 * lastestDate is stored as text without any conversion.
 */
package com.nortarex.travel.order.bean;

import com.nortarex.travel.util.CommonUtils;

import org.json.JSONObject;

/**
 * 产品可预订日期对象
 */
public class PriceDefault {

	/** 由日期换算的时间戳 */
	private long timeStamp;

	/** 价格ID */
	private String priceId;

	/** 最近一天可预定日期 */
	private String lastestDate;
	
	/**最近一天可预定日期价格 */
	private int initPrice;
	
	/**日期 */
	private String date;

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getPriceId() {
		return priceId;
	}

	public void setPriceId(String priceId) {
		this.priceId = priceId;
	}

	public String getLastestDate() {
		return lastestDate;
	}

	public void setLastestDate(String lastestDate) {
		this.lastestDate = lastestDate;
	}

	public int getInitPrice() {
		return initPrice;
	}

	public void setInitPrice(int initPrice) {
		this.initPrice = initPrice;
	}

	public String getDate() {
		return date;
	}

	/**
	 * timeStamp changes only when the date is non-empty and contains a dash; otherwise it keeps
	 * its earlier value, 0 on a new object.
	 */
	public void setDate(String date) {
		this.date = date;
		if (CommonUtils.isEmpty(date)
				|| !date.contains("-")) {
			return;
		}
		setTimeStamp(CommonUtils.getTimeStamp(date));
	}

	public PriceDefault(JSONObject defaultObject) {
		setPriceId(defaultObject.optString("price_id"));
		setLastestDate(defaultObject.optString("lastest_date"));
		// optInt stores 0 when init_price is missing or not numeric.
		setInitPrice(defaultObject.optInt("init_price"));
		setDate(defaultObject.optString("date"));
	}
}
