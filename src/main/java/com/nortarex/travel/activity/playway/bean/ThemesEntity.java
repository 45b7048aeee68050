/*
 * Wraps one theme name read with optString, so a missing name becomes an empty string.
 */
package com.nortarex.travel.activity.playway.bean;

import org.json.JSONObject;

/**
 * 玩法详情里的一个主题标签
 */
public class ThemesEntity {
	private String name;

	public ThemesEntity(JSONObject obj) {
		name = obj.optString("name");
	}

	public String getName() {
		return name;
	}
}
