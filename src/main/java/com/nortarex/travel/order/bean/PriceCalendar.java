/*
 * Holds one bookable day of a product: the date text and a timestamp derived from it, adult and
 * child prices with their status strings, and the booking deadline strings. Setting the date also
 * recomputes the timestamp through CommonUtils.getTimeStamp, so the JSON constructor fills both of
 * them from the single "date" key.
 */
package com.nortarex.travel.order.bean;

import com.nortarex.travel.util.CommonUtils;

import org.json.JSONObject;

/**
 * 产品各个可预订日期数据对象
 */
public class PriceCalendar {

	/** 由日期换算的时间戳 */
	private long timeStamp;

	/** 日期 */
	private String calendarData;

	/** 尽早预定时间 */
	private String aheadScheduledDate ;
	
	/**	闭售时间 */
	private String closeScheduledTime;
	
	/** 成人价格状态 */
	private String adultPriceStatus;

	/** 儿童价格状态 */
	private String childPriceStatus;

	/** 产品ID */
	private String productId;

	/** 价格ID */
	private String priceId;
	
	/**成人价格*/
	private int adultPrice = -1;

	/**儿童价格*/
	private int childPrice = -1;
	
	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getCalendarData() {
		return calendarData;
	}

	/**
	 * Stores the text first, then derives timeStamp only when the text is non-empty and contains a
	 * dash. Otherwise timeStamp keeps its earlier value, which is 0 on a new object, so a blank
	 * date or one without a dash never reaches getTimeStamp.
	 */
	public void setCalendarData(String calendarData) {
		this.calendarData = calendarData;
		if (CommonUtils.isEmpty(calendarData)
				|| !calendarData.contains("-")) {
			return;
		}
		setTimeStamp(CommonUtils.getTimeStamp(calendarData));
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPriceId() {
		return priceId;
	}

	public void setPriceId(String priceId) {
		this.priceId = priceId;
	}

	public int getAdultPrice() {
		return adultPrice;
	}

	public void setAdultPrice(int adultPrice) {
		this.adultPrice = adultPrice;
	}

	public int getChildPrice() {
		return childPrice;
	}

	public void setChildPrice(int childPrice) {
		this.childPrice = childPrice;
	}

	public String getAheadScheduledDate() {
		return aheadScheduledDate;
	}

	public void setAheadScheduledDate(String aheadScheduledDate) {
		this.aheadScheduledDate = aheadScheduledDate;
	}

	public String getCloseScheduledTime() {
		return closeScheduledTime;
	}

	public void setCloseScheduledTime(String closeScheduledTime) {
		this.closeScheduledTime = closeScheduledTime;
	}

	public String getAdultPriceStatus() {
		return adultPriceStatus;
	}

	public void setAdultPriceStatus(String adultPriceStatus) {
		this.adultPriceStatus = adultPriceStatus;
	}

	public String getChildPriceStatus() {
		return childPriceStatus;
	}

	public void setChildPriceStatus(String childPriceStatus) {
		this.childPriceStatus = childPriceStatus;
	}

	/**
	 * optInt gives 0 for a missing or non-numeric price. The -1 defaults of the price fields
	 * therefore survive only on objects made with the no-arg constructor, and a 0 stored here
	 * cannot be told apart from an absent key.
	 */
	public PriceCalendar(JSONObject object) {
		
		setCalendarData(object.optString("date"));
		setProductId(object.optString("product_id"));
		setPriceId(object.optString("price_id"));
		setAdultPrice(object.optInt("adult_price"));
		setChildPrice(object.optInt("child_price"));
		setAheadScheduledDate(object.optString("ahead_scheduled_date"));
		setCloseScheduledTime(object.optString("close_scheduled_time"));
		setAdultPriceStatus(object.optString("adult_price_status"));
		setChildPriceStatus(object.optString("child_price_status"));
	}

	/**
	 * Leaves both prices at -1, timeStamp at 0 and the strings null until setters run.
	 */
	public PriceCalendar() {

	}

}
