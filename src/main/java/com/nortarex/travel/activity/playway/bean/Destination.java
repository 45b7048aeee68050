/*
 * Builds a province option from JSON, including its list of city options, and carries its own
 * selected flag for the option adapters.
 */
package com.nortarex.travel.activity.playway.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 玩法筛选的省份：{"province_id","name","cities":[{"destination_id","name"}]}
 */
public class Destination implements SelectOption {
	private String province_id;
	private String name;
	/**
	 * Starts empty, so getCities never returns null.
	 */
	private List<DestinationCity> cities = new ArrayList<DestinationCity>();
	private boolean selected;

	public Destination(JSONObject obj) {
		// A null object leaves every field at its default: null id and name, and an empty city
		// list.
		if (obj == null)
			return;
		province_id = obj.optString("province_id");
		name = obj.optString("name");
		JSONArray array = obj.optJSONArray("cities");
		// A missing "cities" array leaves the list empty; entries that are not objects are
		// skipped.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					cities.add(new DestinationCity(item));
				}
			}
		}
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getName() {
		return name;
	}

	public List<DestinationCity> getCities() {
		return cities;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
