/*
 * Turns a JSON object whose keys each map to an array of {dms_id, name} objects into a list of
 * DmsOption, one per key, and sorts that list.
 */
package com.nortarex.travel.jsonparse;

import com.nortarex.travel.entity.playmethod.DmsOption;
import com.nortarex.travel.entity.playmethod.DmsOptionValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayMethodParse
{
	public ArrayList<DmsOption> getDmsOption(JSONObject result)
	{
		ArrayList<DmsOption> dmsList = new ArrayList<DmsOption>();

		Iterator<String> it = result.keys();

		while (it.hasNext()) {
			DmsOption option = new DmsOption();
			String key = it.next();
			option.setKey(key);
 
			List<DmsOptionValue> valueList = new ArrayList<DmsOptionValue>();

			// A value that is not an array gives the option an empty value list instead of
			// failing; elements that are not objects are skipped.
			JSONArray array = result.optJSONArray(key);

			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.optJSONObject(i);
					if (json != null) {
						DmsOptionValue valueBean = new DmsOptionValue();
						valueBean.setDms_id(json.optString("dms_id"));
						valueBean.setName(json.optString("name"));
						valueList.add(valueBean);
					}
				}
			}

			option.setListValue(valueList);
			dmsList.add(option);
		}

		// The final order comes from DmsOption's own comparison, not from the key order of the
		// input.
		Collections.sort(dmsList);

		return dmsList;
	}
	
	
}
