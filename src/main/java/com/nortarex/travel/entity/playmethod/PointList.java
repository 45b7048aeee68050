/*
 * Parses a JSON object into a total count and a list of Points, building each Point from its name
 * and address and then setting its id.
 */
package com.nortarex.travel.entity.playmethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地点列表：{"total":n,"list":[{"ttd_id","name","address"}]}
 */
public class PointList {
	private int total;
	private List<Point> list = new ArrayList<Point>();

	public PointList(JSONObject obj) {
		// optInt returns 0 when total is missing or not numeric, and the total is never compared
		// with the list size.
		total = obj.optInt("total");
		JSONArray array = obj.optJSONArray("list");
		// When list is missing, the pre-built empty list stays, so getList never returns null.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Entries that are not objects are skipped; optString turns a missing name,
				// address or ttd_id into an empty string, not null.
				if (item != null) {
					Point point = new Point(item.optString("name"), item.optString("address"));
					point.setTtd_id(item.optString("ttd_id"));
					list.add(point);
				}
			}
		}
	}

	public int getTotal() {
		return total;
	}

	public List<Point> getList() {
		// Returns the internal list itself, so changes a caller makes show up here.
		return list;
	}
}
