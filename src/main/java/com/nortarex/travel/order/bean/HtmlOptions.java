/*
 * Reads the range with the opt getters, so a missing start or end becomes 0 rather than throwing;
 * obj itself must not be null.
 */
package com.nortarex.travel.order.bean;

import org.json.JSONObject;

/**
 * 选人数的范围(成人、儿童或份数)：start 是最少(也是默认)数量，end 是最多数量，
 * unit 是份数的单位；没有 unit 时为空串。
 */
public class HtmlOptions {

	private int start;
	private int end;
	private String unit;

	public HtmlOptions(JSONObject obj) {
		start = obj.optInt("start");
		end = obj.optInt("end");
		unit = obj.optString("unit");
	}

	public int getStart() {
		return start;
	}
	public int getEnd() {
		return end;
	}
	public String getUnit() {
		return unit;
	}
}
