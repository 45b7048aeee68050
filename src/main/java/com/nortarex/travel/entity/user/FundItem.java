/*
 * Builds itself from one JSON record and is read-only afterwards.
 */
package com.nortarex.travel.entity.user;

import org.json.JSONObject;

/**
 * 旅行基金的一条收支明细
 */
public class FundItem {
	private String create_time;
	private String channel_name;
	private String expenses_receipts; // 金额，支出带 "-"

	/**
	 * optString returns an empty string rather than null for a missing key, so the getters do not
	 * return null even when the record lacks a field. obj itself must not be null, or the first
	 * call throws.
	 */
	public FundItem(JSONObject obj) {
		create_time = obj.optString("create_time");
		channel_name = obj.optString("channel_name");
		expenses_receipts = obj.optString("expenses_receipts");
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public String getExpenses_receipts() {
		return expenses_receipts;
	}
}
