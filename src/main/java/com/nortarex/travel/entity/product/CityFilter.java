/*
 * Builds one destination group from JSON. It keeps the title and converts each hot entry into a
 * HotDms and each full-list entry into a DmsInfo, through Gson matching field names to keys.
 */
package com.nortarex.travel.entity.product;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地筛选的一组("国内"或"国外")："title"、热门目的地 "hot_list" 和全部目的地 "info_list"。
 * 缺少的列表为空列表。
 */
public class CityFilter {

	private String title;
	private List<HotDms> hotList = new ArrayList<HotDms>();
	private List<DmsInfo> infoList = new ArrayList<DmsInfo>();

	public CityFilter(JSONObject obj) {
		title = obj.optString("title");
		// One Gson instance serves both loops. Each JSONObject is turned back into text because
		// Gson parses strings, not org.json objects.
		Gson gson = new Gson();
		JSONArray hot = obj.optJSONArray("hot_list");
		// The null test sits in the loop condition, so a missing array simply skips the loop;
		// entries that are not objects are skipped too.
		for (int i = 0; hot != null && i < hot.length(); i++) {
			JSONObject item = hot.optJSONObject(i);
			if (item != null) {
				hotList.add(gson.fromJson(item.toString(), HotDms.class));
			}
		}
		JSONArray info = obj.optJSONArray("info_list");
		for (int i = 0; info != null && i < info.length(); i++) {
			JSONObject item = info.optJSONObject(i);
			if (item != null) {
				infoList.add(gson.fromJson(item.toString(), DmsInfo.class));
			}
		}
	}

	public String getTitle() {
		return title;
	}
	public List<HotDms> getHotList() {
		return hotList;
	}
	public List<DmsInfo> getInfoList() {
		return infoList;
	}
}
