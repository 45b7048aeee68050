/*
 * Turns one trip-detail JSON response into a TipPlayEntity for display. Gson first fills the
 * entity from the whole object. getTipData then builds four parts by hand: a flat row list from
 * "list" with a header row before each day, a menu of PopItem entries chosen by which "show_title"
 * texts are present, a flat list from "ttd_list" with a numbered header before each day, and a map
 * of located stops per day. paseTipItem and paseGlobalTipItem copy the same nine activity fields
 * into the two row types.
 */
package com.nortarex.travel.jsonparse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nortarex.travel.entity.tipplay.GlobalTipPlayItem;
import com.nortarex.travel.entity.tipplay.PopItem;
import com.nortarex.travel.entity.tipplay.PopItem.TipType;
import com.nortarex.travel.entity.tipplay.TipPlayEntity;
import com.nortarex.travel.entity.tipplay.TipPlayItem;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipPlayerParse {

	public TipPlayEntity getTipData(JSONObject result) {
		Gson gson = new Gson();
		// result must be non-null. The four setters called near the end replace whatever those
		// properties held after Gson parsing.
		TipPlayEntity bean = gson.fromJson(result.toString(),
				TipPlayEntity.class);

		List<TipPlayItem> tipPlayList = new ArrayList<TipPlayItem>();

		// A missing or non-array "list" leaves the row list empty, so no end marker is set below.
		JSONArray jsonArray = result.optJSONArray("list");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject dayJson = jsonArray.optJSONObject(i);
				// Each entry must be a JSON object, since dayJson is used without a null check. A
				// day first yields a header row (isTop 1) carrying only the day and dates, then a
				// row (isTop 2) that also carries theme and meals.
				TipPlayItem pinned = new TipPlayItem();
				pinned.setIsTop(1);
				pinned.setDay(dayJson.optString("day"));
				pinned.setDate(dayJson.optString("date"));
				pinned.setDate_zn(dayJson.optString("date_zn"));
				tipPlayList.add(pinned);
				TipPlayItem item = new TipPlayItem();
				item.setIsTop(2);
				item.setDay(dayJson.optString("day"));
				item.setDate(dayJson.optString("date"));
				item.setDate_zn(dayJson.optString("date_zn"));
				item.setTheme(dayJson.optString("theme"));
				item.setTheme_desc(dayJson.optString("theme_desc"));
				item.setMeals(dayJson.optString("meals"));
				JSONArray detailJson = dayJson.optJSONArray("ttds");
				if (detailJson != null) {
					for (int j = 0; j < detailJson.length(); j++) {
						JSONObject temp = detailJson.optJSONObject(j);
						if (temp != null) {
							// The first ttds entry fills the day's own isTop 2 row, so the day
							// summary and its first activity share one row. Each later entry
							// becomes a separate row with only activity fields and no isTop set
							// here. If the first entry is not an object, the day row is never
							// added; an empty or missing ttds leaves only the header.
							if(j == 0)
							{
								paseTipItem(item, temp);
								tipPlayList.add(item);
							}else{
								if (detailJson.length() == 1) {
									TipPlayItem childItem = new TipPlayItem();
									paseTipItem(childItem, temp);
									tipPlayList.add(childItem);
								} else {
									TipPlayItem childItem = new TipPlayItem();
									paseTipItem(childItem, temp);
									tipPlayList.add(childItem);
								}
							}
						}
					}
				}
			}
		}
		JSONObject showTitle = result.optJSONObject("show_title");
		List<PopItem> popItems = new ArrayList<PopItem>();
		// The menu is built only when show_title is an object. Four entries are always added, and
		// four more depend on non-empty feature, expense, remind and item texts, in the fixed
		// order written here.
		if(showTitle != null)
		{
			PopItem xingcheng = new PopItem();
			xingcheng.setIcon("tip_xingcheng");
			xingcheng.setName("行程安排");
			xingcheng.setType(TipType.tip_xingcheng);
			popItems.add(xingcheng);
			
			String feature = showTitle.optString("feature");
			if(!CommonUtils.isEmpty(feature))
			{
				PopItem popItem = new PopItem();
				popItem.setIcon("tip_teshe");
				popItem.setName("产品特色");
				popItem.setType(TipType.tip_teshe);
				popItems.add(popItem);
			}
			PopItem qingdan = new PopItem();
			qingdan.setIcon("tip_qingdan");
			qingdan.setName("行李清单");
			qingdan.setType(TipType.tip_qingdan);
			popItems.add(qingdan);
			
			String expense = showTitle.optString("expense");
			if(!CommonUtils.isEmpty(expense))
			{
				PopItem popItem = new PopItem();
				popItem.setIcon("tip_feiyong");
				popItem.setName("费用说明");
				popItem.setType(TipType.tip_feiyong);
				popItems.add(popItem);
			}
			String remind = showTitle.optString("remind");
			if(!CommonUtils.isEmpty(remind))
			{
				PopItem popItem = new PopItem();
				popItem.setIcon("tip_tixing");
				popItem.setName("重要提醒");
				popItem.setType(TipType.tip_tixing);
				popItems.add(popItem);
			}
			
			String item = showTitle.optString("item");
			if(!CommonUtils.isEmpty(item))
			{
				PopItem popItem = new PopItem();
				popItem.setIcon("tip_tiaokuan");
				popItem.setName("相关条款");
				popItem.setType(TipType.tip_tiaokuan);
				popItems.add(popItem);
			}
			
			PopItem tianqi = new PopItem();
			tianqi.setIcon("tip_tianqi");
			tianqi.setName("天气预报");
			tianqi.setType(TipType.tip_tianqi);
			popItems.add(tianqi);
			
			PopItem kefu = new PopItem();
			kefu.setIcon("tip_kefu");
			kefu.setName("客服电话");
			kefu.setType(TipType.tip_kefu);
			popItems.add(kefu);
		}
		bean.setPopItems(popItems);
		// Marks the last row. Example: one day with one activity gives [header, day row], size 2,
		// so the last stays 2. One day with two activities gives size 3, and the last child row
		// becomes 3.
		if (!tipPlayList.isEmpty()) {
			if (tipPlayList.size() == 2) {
				tipPlayList.get(tipPlayList.size() - 1).setIsTop(2);// 单天情况
			} else {
				tipPlayList.get(tipPlayList.size() - 1).setIsTop(3);
			}
		}
		bean.setItems(tipPlayList);
		
		List<GlobalTipPlayItem> globalItems = new ArrayList<GlobalTipPlayItem>();
		HashMap<Integer, List<GlobalTipPlayItem>> mapData = new HashMap<Integer, List<GlobalTipPlayItem>>();
		// ttd_list is an array of per-day arrays; entries that are not arrays are skipped and get
		// no day number.
		JSONArray jsonGlobal = result.optJSONArray("ttd_list");
		if (jsonGlobal != null) {
			// day counts only non-empty sub-arrays, so header numbers stay consecutive (1, 2, ...)
			// even when some entries are skipped.
			int day = 0 ;
			for (int i = 0; i < jsonGlobal.length(); i++) {
				JSONArray subArray = jsonGlobal.optJSONArray(i);
				if (subArray != null) 
				{
					List<GlobalTipPlayItem> globalList = new ArrayList<GlobalTipPlayItem>();
					
					for (int j = 0; j < subArray.length(); j++) {
						// The header is added before the first element is read, so a day whose
						// entries are all non-objects still gets a header row.
						if(j == 0)
						{
							GlobalTipPlayItem pinnd = new GlobalTipPlayItem();
							pinnd.setDay((++day)+"");
							pinnd.setShowType(1);
							globalItems.add(pinnd);
						}
						JSONObject temp = subArray.optJSONObject(j);
						if (temp != null) {
							GlobalTipPlayItem item = new GlobalTipPlayItem();
							paseGlobalTipItem(item, temp);
							globalItems.add(item);
							// Only stops with both latitude and longitude non-empty go to the map
							// list; every object stop still goes to the flat list.
							if((!TextUtils.isEmpty(item.getLatitude())) && (!TextUtils.isEmpty(item.getLongitude())))
								globalList.add(item);
						}
					}
					// The key is the outer index i, not the header number. Example: ttd_list
					// [null, [a]] with a located gives header "1" but map key 1. Days without
					// located stops get no key.
					if(!globalList.isEmpty())
						mapData.put(i, globalList);
				}
			}
		}
		bean.setGlobalItems(globalItems);
		bean.setMapData(mapData);
		return bean;
	}

	/**
	 * Missing keys become empty strings through optString; bean and itemJson must be non-null.
	 */
	public void paseTipItem(TipPlayItem bean, JSONObject itemJson) {
		bean.setTtd_id(itemJson.optString("ttd_id"));
		bean.setName(itemJson.optString("name"));
		bean.setImg_url(itemJson.optString("img_url"));
		bean.setTtd_type(itemJson.optString("ttd_type"));
		bean.setLatitude(itemJson.optString("latitude"));
		bean.setLongitude(itemJson.optString("longitude"));
		bean.setTitle(itemJson.optString("title"));
		bean.setTime(itemJson.optString("time"));
		bean.setDistance(itemJson.optString("distance"));
	}
	
	/**
	 * Copies the same nine fields as paseTipItem, for the flat ttd_list rows.
	 */
	public void paseGlobalTipItem(GlobalTipPlayItem bean, JSONObject itemJson) {
		bean.setTtd_id(itemJson.optString("ttd_id"));
		bean.setName(itemJson.optString("name"));
		bean.setImg_url(itemJson.optString("img_url"));
		bean.setTtd_type(itemJson.optString("ttd_type"));
		bean.setLatitude(itemJson.optString("latitude"));
		bean.setLongitude(itemJson.optString("longitude"));
		bean.setTitle(itemJson.optString("title"));
		bean.setTime(itemJson.optString("time"));
		bean.setDistance(itemJson.optString("distance"));
	}

}
