/*
 * Wraps a list of PriceCalendar entries built from a JSON array, one per JSON object in it;
 * entries that are not objects are skipped. A null or empty array keeps the empty initial list,
 * and the JSON constructor never sets id.
 */
package com.nortarex.travel.order.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceSubCalendar  {
	private String id;
	private List<PriceCalendar> calendar = new ArrayList<PriceCalendar>();

	public PriceSubCalendar(JSONArray pa) {
		super();
		if (pa != null && pa.length() > 0) {
			List<PriceCalendar> pcs = new ArrayList<PriceCalendar>();
			for (int i = 0; i < pa.length(); i++) {
				JSONObject jo = pa.optJSONObject(i);
				if (jo != null) {
					PriceCalendar calendar = new PriceCalendar(jo);
					pcs.add(calendar);
				}

			}
			setCalendar(pcs);
		}
	}

	public PriceSubCalendar() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<PriceCalendar> getCalendar() {
		return calendar;
	}

	public void setCalendar(List<PriceCalendar> calendar) {
		this.calendar = calendar;
	}

}
