/*
 * Turns the "data" array of a JSON object into a list of KnowItem values by handing each element's
 * text to Gson. The class keeps no state, so each call builds a fresh list and a fresh Gson.
 */
package com.nortarex.travel.entity.tipplay;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnowList {

	/**
	 * Returns an empty list if obj has no "data" array.
	 */
	public List<KnowItem> getKnowList(JSONObject obj){
		List<KnowItem> knowList = new ArrayList<KnowItem>();
		KnowItem item = null;
		Gson gson = new Gson();
		JSONArray array = obj.optJSONArray("data");
		if (array == null) {
			return knowList;
		}
		String one;
		for(int i = 0 ;i<array.length();i++){
			one = array.optString(i);
			// Each element is parsed on its own. A bad element makes Gson throw out of the whole
			// call, and no partial list is returned.
			item = gson.fromJson(one, KnowItem.class);
			knowList.add(item);
		}
		return knowList;
	}
}
