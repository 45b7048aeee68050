/*
 * Turns detail JSON into a read-only object. Plain strings are read with optString, the theme and
 * picture arrays become ThemesEntity and Picture lists, and the nested share object is passed to
 * ShareEntityJsonParse. The lists always exist; the share data may be absent.
 */
package com.nortarex.travel.activity.playway.bean;

import com.nortarex.travel.entity.user.ShareEntity;
import com.nortarex.travel.jsonparse.ShareEntityJsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 玩法详情（ranger.play.getPlayDetail）；分享内容取自 "share_data"
 */
public class PlaywayDetail {
	private String id;
	private String name;
	private String content;
	private String is_like; // "1" 已收藏
	private String destination_name;
	private String ttd_name;
	private String login_name;
	private String avatar_url;
	private String app_icon_url;
	private String create_time;
	/**
	 * Both lists start empty, so their getters never return null even when the arrays are missing.
	 */
	private List<ThemesEntity> themes = new ArrayList<ThemesEntity>();
	private List<Picture> pictures = new ArrayList<Picture>();
	/**
	 * Null when the response has no "share_data" object, so callers must check it before sharing.
	 */
	private ShareEntity data;

	/**
	 * obj must not be null. Every string field is "" rather than null when its key is missing; for
	 * example, a response without "ttd_name" gives getTtd_name() equal to "".
	 */
	public PlaywayDetail(JSONObject obj) {
		id = obj.optString("id");
		name = obj.optString("name");
		content = obj.optString("content");
		is_like = obj.optString("is_like");
		destination_name = obj.optString("destination_name");
		ttd_name = obj.optString("ttd_name");
		login_name = obj.optString("login_name");
		avatar_url = obj.optString("avatar_url");
		app_icon_url = obj.optString("app_icon_url");
		create_time = obj.optString("create_time");
		JSONArray array = obj.optJSONArray("themes");
		// The null check sits in the loop condition, so a missing array runs zero iterations;
		// entries that are not objects are skipped.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null)
				themes.add(new ThemesEntity(item));
		}
		// Reuses the same variable for the pictures array once the themes are done.
		array = obj.optJSONArray("pictures");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null)
				pictures.add(new Picture(item));
		}
		// optJSONObject returns null when the key is missing or not an object, and data then stays
		// null.
		JSONObject share = obj.optJSONObject("share_data");
		if (share != null)
			data = ShareEntityJsonParse.getShareData(share);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getIs_like() {
		return is_like;
	}

	public String getDestination_name() {
		return destination_name;
	}

	public String getTtd_name() {
		return ttd_name;
	}

	public String getLogin_name() {
		return login_name;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public String getApp_icon_url() {
		return app_icon_url;
	}

	public String getCreate_time() {
		return create_time;
	}

	public List<ThemesEntity> getThemes() {
		return themes;
	}

	public List<Picture> getPictures() {
		return pictures;
	}

	public ShareEntity getData() {
		return data;
	}
}
