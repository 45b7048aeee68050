/*
 * Holds two strings read from a JSON object's "P8X5" and "original" keys, with the thumbnail field
 * exposed through the P8X5 accessors.
 */
package com.nortarex.travel.activity.playway.bean;

import org.json.JSONObject;

public class Picture {
	private String thumbnail;
	private String original;
	public String getP8X5() {
		return thumbnail;
	}
	public void setP8X5(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getOriginal() {
		return original;
	}
	public void setOriginal(String original) {
		this.original = original;
	}

	public Picture(JSONObject obj){
		// A null object leaves both fields null, while a missing key gives an empty string from
		// optString.
		if(obj==null){return;}
		setP8X5(obj.optString("P8X5"));
		setOriginal(obj.optString("original"));
		
	}
}
