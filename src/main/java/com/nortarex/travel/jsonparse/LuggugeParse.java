/*
 * Parses two kinds of luggage-list JSON, plus weather JSON, into the app's entities.
 * parseRecommendList and parseAllList both walk a JSON object whose values are category objects.
 * They fill two static maps that the getters expose. parseAllList also marks items whose ids
 * appear in the category's selected-id lists. The maps are shared static state, so each parse
 * wipes the results of the previous one, and the getters only hold data after a parse has run.
 * parseWeatherList does not touch that state and builds a new WeatherList on each call.
 */
package com.nortarex.travel.jsonparse;

import android.text.TextUtils;

import com.nortarex.travel.activity.ttd.LugguageEntity;
import com.nortarex.travel.entity.tipplay.Future;
import com.nortarex.travel.entity.tipplay.WeatherList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析行李清单信息
 */

public class LuggugeParse {

	/**
	 * Maps a category name to its items, with system items first and customer items after them; it
	 * stays null until the first parse.
	 */
	private static HashMap<String, List<LugguageEntity>> itemMap; // 存储行李清单的类型以及各自所包含的行李
	/**
	 * Filled alongside itemMap, so after a parse both maps hold the same category names.
	 */
	private static HashMap<String, String> categoryMap; // 类别名称到类别ID的map

	/**
	 * 解析推荐行李清单
	 * 
	 * @param result
	 */
	public static void parseRecommendList(String result) {
		// Clearing keeps the same map instance instead of replacing it, so a map fetched earlier
		// through getItemMap shows the new contents.
		if (itemMap != null) {
			itemMap.clear();
		} else {
			itemMap = new HashMap<String, List<LugguageEntity>>();
		}
		if (categoryMap != null) {
			categoryMap.clear();
		} else {
			categoryMap = new HashMap<String, String>();
		}

		// A JSONException at any point stops the loop, and the maps then keep only the categories
		// parsed before the failure.
		try {
			// 解析内容
			JSONObject dataJson = new JSONObject(result);
			if (dataJson == null || dataJson.length() <= 0)
				return;

			Iterator<String> keys = dataJson.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Each top-level value must itself be an object; any other value throws and ends
				// the parse.
				JSONObject categoryObj = dataJson.getJSONObject(key);
				if (categoryObj == null || categoryObj.length() <= 0)
					continue;
				String categoryName = null;
				String categoryId = null;
				List<LugguageEntity> itemList = new ArrayList<LugguageEntity>();

				if (categoryObj.has("attribute_name")) {
					categoryName = categoryObj.getString("attribute_name");
				}

				if (categoryObj.has("attribute_id")) {
					categoryId = categoryObj.getString("attribute_id");
				}

				// A category that lacks either its id or its name is skipped entirely and appears
				// in neither map.
				if (TextUtils.isEmpty(categoryId)
						|| TextUtils.isEmpty(categoryName))
					continue;
				// Keyed by name, so when two categories share a name only the later one is kept,
				// in both maps.
				categoryMap.put(categoryName, categoryId);

				if (categoryObj.has("system_item")) {
					String systemStr = categoryObj.getString("system_item");

					// An empty item collection may arrive as the JSON array "[]". Calling
					// getJSONObject on an array throws JSONException, which would abort the whole
					// parse, so that case is skipped here.
					if (!TextUtils.isEmpty(systemStr)
							&& !"[]".equals(systemStr)) {
						JSONObject sysItem = categoryObj
								.getJSONObject("system_item");
						if (sysItem != null && sysItem.length() > 0) {
							// Each key is an item id and its value is the item name:
							// {"12":"Passport"} gives an entity with id "12" and name "Passport".
							Iterator iterator = sysItem.keys();
							while (iterator.hasNext()) {
								LugguageEntity entity = new LugguageEntity();
								String itemId = iterator.next().toString();
								String itemName = sysItem.getString(itemId);
								entity.setId(itemId);
								entity.setName(itemName);
								entity.setIsSystem(true);
								entity.setType(false);
								itemList.add(entity);
							}
						}
					}

				}

				if (categoryObj.has("customer_item")) {
					String customerStr = categoryObj.getString("customer_item");
					if (!TextUtils.isEmpty(customerStr)
							&& !"[]".equals(customerStr)) {
						JSONObject customeItem = categoryObj
								.getJSONObject("customer_item");
						if (customeItem != null && customeItem.length() > 0) {
							Iterator iterator = customeItem.keys();
							while (iterator.hasNext()) {
								LugguageEntity entity = new LugguageEntity();
								String itemId = iterator.next().toString();
								String itemName = customeItem.getString(itemId);
								entity.setId(itemId);
								entity.setName(itemName);
								entity.setIsSystem(false);
								entity.setType(false);
								itemList.add(entity);
							}
						}
					}

				}

				// A category with no items is still stored, with an empty list.
				itemMap.put(categoryName, itemList);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live shared map, not a copy; it is null if no parse has run yet.
	 */
	public static HashMap<String, List<LugguageEntity>> getItemMap() {
		return itemMap;
	}

	public static HashMap<String, String> getCategoryMap() {
		return categoryMap;
	}

	/**
	 * 解析所有类型的行李清单
	 * 
	 * @param result
	 */
	public static void parseAllList(String result) {
		// Resets the maps and walks the categories the same way as parseRecommendList; only the
		// marking of selected items differs.
		if (itemMap != null) {
			itemMap.clear();
		} else {
			itemMap = new HashMap<String, List<LugguageEntity>>();
		}
		if (categoryMap != null) {
			categoryMap.clear();
		} else {
			categoryMap = new HashMap<String, String>();
		}

		try {
			// 解析内容
			JSONObject dataJson = new JSONObject(result);
			if (dataJson == null || dataJson.length() <= 0)
				return;

			Iterator<String> keys = dataJson.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				JSONObject categoryObj = dataJson.getJSONObject(key);
				if (categoryObj == null || categoryObj.length() <= 0)
					continue;
				String categoryName = null;
				String categoryId = null;
				Set<String> sysIdSet = new HashSet<String>();
				Set<String> customIdSet = new HashSet<String>();

				List<LugguageEntity> itemList = new ArrayList<LugguageEntity>();

				if (categoryObj.has("attribute_name")) {
					categoryName = categoryObj.getString("attribute_name");
				}

				if (categoryObj.has("attribute_id")) {
					categoryId = categoryObj.getString("attribute_id");
				}

				if (TextUtils.isEmpty(categoryId)
						|| TextUtils.isEmpty(categoryName))
					continue;
				categoryMap.put(categoryName, categoryId);

				if (categoryObj.has("system_item_selected")) {
					String ids = categoryObj.getString("system_item_selected");
					if (ids != null) {
						// The selected ids come as one comma-separated string, so "3,7" becomes
						// the set {"3","7"}.
						String[] sysSelectIdArray = ids.split(",");
						for (int j = 0; j < sysSelectIdArray.length; j++) {
							sysIdSet.add(sysSelectIdArray[j]);
						}
					}
				}

				if (categoryObj.has("customer_item_selected")) {
					String ids = categoryObj
							.getString("customer_item_selected");
					if (ids != null) {
						String[] customerSelectIdArray = ids.split(",");
						for (int j = 0; j < customerSelectIdArray.length; j++) {
							customIdSet.add(customerSelectIdArray[j]);
						}
					}
				}

				if (categoryObj.has("system_item")) {
					String systemStr = categoryObj.getString("system_item");

					if (!TextUtils.isEmpty(systemStr)
							&& !"[]".equals(systemStr)) {
						JSONObject sysItem = categoryObj
								.getJSONObject("system_item");
						if (sysItem != null && sysItem.length() > 0) {
							Iterator iterator = sysItem.keys();
							while (iterator.hasNext()) {
								LugguageEntity entity = new LugguageEntity();
								String itemId = iterator.next().toString();
								String itemName = sysItem.getString(itemId);
								entity.setId(itemId);
								entity.setName(itemName);
								entity.setIsSystem(true);
								entity.setType(false);
								// Only matching items are set as checked; all others keep the
								// default that LugguageEntity gives them. System ids and customer
								// ids are looked up in separate sets, so an id selected in one
								// list does not check the same id in the other.
								if (sysIdSet.contains(itemId)) {
									entity.setIsCheckOn(true);
								}
								itemList.add(entity);
							}
						}
					}

				}

				if (categoryObj.has("customer_item")) {
					String customerStr = categoryObj.getString("customer_item");
					if (!TextUtils.isEmpty(customerStr)
							&& !"[]".equals(customerStr)) {
						JSONObject customeItem = categoryObj
								.getJSONObject("customer_item");
						if (customeItem != null && customeItem.length() > 0) {
							Iterator iterator = customeItem.keys();
							while (iterator.hasNext()) {
								LugguageEntity entity = new LugguageEntity();
								String itemId = iterator.next().toString();
								String itemName = customeItem.getString(itemId);
								entity.setId(itemId);
								entity.setName(itemName);
								entity.setIsSystem(false);
								entity.setType(false);
								if (customIdSet.contains(itemId)) {
									entity.setIsCheckOn(true);
								}
								itemList.add(entity);
							}
						}
					}

				}

				itemMap.put(categoryName, itemList);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析天气的json数据
	 * 
	 * @param result 天气的json数据
	 * @return 解析出的天气信息
	 */
	public static WeatherList parseWeatherList(String result) {
		// Returned even when parsing fails, carrying whatever fields were set before the
		// exception.
		WeatherList wList = new WeatherList();

		try {
			JSONObject weatherJson = new JSONObject(result);
			if (weatherJson != null) {

				// 解析json

				if (weatherJson.has("weather_error")) {
					String error = weatherJson.getString("weather_error");
					// A non-empty error ends the parse early, and the result then carries only the
					// error.
					if (!TextUtils.isEmpty(error)) {
						wList.setError(error);
						return wList;
					}
				}

				if (weatherJson.has("position")) {
					JSONObject positionObj = weatherJson
							.getJSONObject("position");
					if (positionObj != null) {
						if (positionObj.has("address")) {
							String address = positionObj.getString("address");
							wList.setAddress(address);
						}

					}
				}

				if (weatherJson.has("today")) {
					JSONObject todayObj = weatherJson.getJSONObject("today");
					if (todayObj instanceof JSONObject) {

						if (todayObj.has("desc")) {
							String desc = todayObj.getString("desc");
							wList.setCurrentDesc(desc);
						}

						if (todayObj.has("scene_temperature")) {
							String scene_temperature = todayObj
									.getString("scene_temperature");
							String[] scene_tempreatureItem = null;
							if (scene_temperature != null) {
								// Keeps the text before the first ℃ sign, so "25℃" yields "25".
								scene_tempreatureItem = scene_temperature
										.split("℃");

								wList.setCurrentDegree(scene_tempreatureItem[0]);
							}

						}

						if (todayObj.has("date")) {
							String date = todayObj.getString("date");
							wList.setDate(date);
						}
					}

				}

				// Must run after the "today" block because it builds on the date set there; when
				// there is no date, the lunar year alone becomes the date.
				if (weatherJson.has("lunar_year")) {
					String date = wList.getDate();
					String lunar_year = weatherJson.getString("lunar_year");
					if (date != null) {
						StringBuffer sb = new StringBuffer();
						// The date and the lunar year are joined by two spaces, while the lunar
						// date below is appended with no separator: date "D", year "Y" and lunar
						// date "L" give "D  YL".
						sb.append(date).append("  ");
						if (lunar_year != null) {
							sb.append(lunar_year);
						}
						wList.setDate(sb.toString());
					} else {
						if (lunar_year != null) {
							wList.setDate(lunar_year);
						}
					}

				}

				if (weatherJson.has("lunar_date")) {
					String date = wList.getDate();
					String lunar_date = weatherJson.getString("lunar_date");
					if (date != null) {
						StringBuffer sb = new StringBuffer();
						sb.append(date);
						if (lunar_date != null) {
							sb.append(lunar_date);
						}

						wList.setDate(sb.toString());
					} else {
						if (lunar_date != null) {
							wList.setDate(lunar_date);
						}
					}

				}

				if (weatherJson.has("suggestion")) {
					HashMap<String, String> suggMap = new HashMap<String, String>();
					JSONObject suggestionJson = weatherJson
							.getJSONObject("suggestion");

					if (suggestionJson instanceof JSONObject) {
						Iterator<String> it = suggestionJson.keys();
						String key = null;
						String value = null;
						JSONObject valueObj = null;
						if (it != null) {
							while (it.hasNext()) {
								key = it.next();
								value = null;
								// Each suggestion value must be an object. Its "brief" becomes the
								// map value, and "未知" is stored when the brief is absent.
								valueObj = suggestionJson.getJSONObject(key);
								if (valueObj instanceof JSONObject) {
									if (valueObj.has("brief")) {
										value = valueObj.getString("brief");
									}

								}
								if (value == null) {
									value = "未知";
								}
								suggMap.put(key, value);
							}
							wList.setSuggestionMap(suggMap);
						}

					}

				}

				if (weatherJson.has("future")) {
					JSONArray futureArray = weatherJson.getJSONArray("future");
					ArrayList<Future> futureList = new ArrayList<Future>();
					if (futureArray instanceof JSONArray) {
						for (int i = 0; i < futureArray.length(); i++) {
							JSONObject futureObj = (JSONObject) futureArray
									.get(i);
							// One Future is added per element, in array order, with only the
							// fields present in that element set.
							Future future = new Future();
							if (futureObj instanceof JSONObject) {

								if (futureObj.has("img_icon")) {
									String img_icon = futureObj
											.getString("img_icon");
									future.setImg_icon(img_icon);
								}

								if (futureObj.has("desc")) {
									String desc = futureObj.getString("desc");
									future.setDesc(desc);
								}

								if (futureObj.has("day")) {
									String day = futureObj.getString("day");
									future.setDay(day);
								}

								if (futureObj.has("date")) {
									String date = futureObj.getString("date");
									future.setDate(date);
								}

								if (futureObj.has("temperature")) {
									String temperature = futureObj
											.getString("temperature");
									future.setTemperature(temperature);
								}

								futureList.add(future);

							}
						}
						wList.setFutureList(futureList);
					}
				}
			}
		} catch (JSONException e) {
			// The partial results stay in wList, which is still returned below.
			e.printStackTrace();
		}
		return wList;
	}

}
