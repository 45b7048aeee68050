/*
 * Turns a JSON result into DailyRecommend objects, one per object entry of its list array, in
 * array order. getEveryDayList is getDailyList with a negative height, which picks the
 * one-argument setObject instead of the height-aware one. result itself must not be null.
 */
package com.nortarex.travel.jsonparse;

import com.nortarex.travel.entity.user.DailyRecommend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每日一图(ranger.recommend.dailyRecommend)：图片在 "list" 中，每项交给 DailyRecommend 读取。
 * 没有 "list" 时返回空列表，不是对象的项被跳过。
 */
public class DailyRecommendParse {

	/** 每日一图列表，图片取 480X800 一档（含小图） */
	public static List<DailyRecommend> getEveryDayList(JSONObject result) {
		return getDailyList(result, -1);
	}

	/** 每日一图列表，图片按屏幕高度选择尺寸；screenHeight 小于 0 时取 480X800 一档（含小图） */
	public static List<DailyRecommend> getDailyList(JSONObject result, int screenHeight) {
		List<DailyRecommend> list = new ArrayList<DailyRecommend>();
		JSONArray array = result.optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				DailyRecommend bean = new DailyRecommend();
				// Zero counts as a real height and takes the two-argument call; only negative
				// values fall back.
				if (screenHeight < 0) {
					bean.setObject(obj);
				} else {
					bean.setObject(obj, screenHeight);
				}
				list.add(bean);
			}
		}
		return list;
	}
}
