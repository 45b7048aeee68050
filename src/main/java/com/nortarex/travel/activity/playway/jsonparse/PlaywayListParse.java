/*
 * Parses a paged list response into PlayWayEntity items and paging counts. The one-argument
 * constructor reads the "list" key; the two-argument constructor reads any named array.
 */
package com.nortarex.travel.activity.playway.jsonparse;

import com.google.gson.Gson;
import com.nortarex.travel.activity.playway.bean.PlayWayEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 玩法列表：玩法在 "list" 中(专题列表则在以专题标签为名的数组中)，
 * "page" 中有 itemCount(总条数)、pageCount(总页数)和 currentPage。
 */
public class PlaywayListParse {

	/**
	 * Filled once during construction; the getter returns this same list, so changes made by one
	 * caller are seen by later readers.
	 */
	private List<PlayWayEntity> playwayList = new ArrayList<PlayWayEntity>();
	private int itemCount;
	private int pageCount;
	private int currentPage;

	public PlaywayListParse(JSONObject obj) {
		this(obj, "list");
	}

	/**
	 * obj 不能为 null；listKey 是玩法数组的键。没有 "page" 时各计数为 0，
	 * 不是对象的项被跳过。
	 */
	public PlaywayListParse(JSONObject obj, String listKey) {
		JSONObject pageobj = obj.optJSONObject("page");
		if (pageobj != null) {
			// optInt yields 0 for a missing or non-numeric value; for example,
			// {"page":{"pageCount":3}} gives 0 items, 3 pages and page 0.
			itemCount = pageobj.optInt("itemCount");
			pageCount = pageobj.optInt("pageCount");
			currentPage = pageobj.optInt("currentPage");
		}
		JSONArray listobj = obj.optJSONArray(listKey);
		if (listobj != null) {
			// One Gson instance serves the whole array. Each item is turned back into text and
			// bound to PlayWayEntity by field name, so JSON keys must match its field names.
			Gson gson = new Gson();
			for (int i = 0; i < listobj.length(); i++) {
				JSONObject itemobj = listobj.optJSONObject(i);
				if (itemobj != null) {
					playwayList.add(gson.fromJson(itemobj.toString(), PlayWayEntity.class));
				}
			}
		}
	}

	/** 不为 null，没有数据时为空列表 */
	public List<PlayWayEntity> getPlaywayList() {
		return playwayList;
	}

	public int getTotalCount() {
		return itemCount;
	}

	public int getTotalPage() {
		return pageCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}
}
