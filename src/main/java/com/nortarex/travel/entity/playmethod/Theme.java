/*
 * A theme parsed from a JSONObject, plus a select flag that is not read from the JSON and starts
 * false.
 */
package com.nortarex.travel.entity.playmethod;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 玩法主题，经 Intent 在发布页与选主题页间传递
 */
public class Theme implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean select;

	/**
	 * obj must not be null; a missing id or name becomes an empty string through optString.
	 */
	public Theme(JSONObject obj) {
		id = obj.optString("id");
		name = obj.optString("name");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
