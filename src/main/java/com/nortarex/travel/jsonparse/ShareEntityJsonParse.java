/*
 * Copies the share fields of a JSON object into a new ShareEntity; absent keys become empty
 * strings through optString, and a null object yields an untouched entity.
 */
package com.nortarex.travel.jsonparse;

import com.nortarex.travel.entity.user.ShareEntity;

import org.json.JSONObject;

public class ShareEntityJsonParse {

	public static ShareEntity getShareData(JSONObject obj) {
		ShareEntity entity = new ShareEntity();
		if(obj != null) {
			entity.setThumb(obj.optString("thumb"));
			entity.setId(obj.optString("id"));
			entity.setDesc(obj.optString("type"));
			entity.setName(obj.optString("name"));
			entity.setDesc(obj.optString("desc"));
			entity.setApp_link(obj.optString("app_link"));
		}
		return entity;
	}

}
