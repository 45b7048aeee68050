/*
 * City option parsed from JSON, with a mutable selection flag used by
 * DestinationCitySelectAdapter.
 */
package com.nortarex.travel.activity.playway.bean;

import org.json.JSONObject;

/**
 * 玩法筛选的城市（目的地）
 */
public class DestinationCity implements SelectOption {
	private String destination_id;
	private String name;
	private boolean selected;

	public DestinationCity(JSONObject obj) {
		// optString gives "" for absent keys, so the id and name are never null once construction
		// finishes.
		destination_id = obj.optString("destination_id");
		name = obj.optString("name");
	}

	public String getDestination_id() {
		return destination_id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
