/*
 * Builds the user's list of activity orders from the list array of a response, one ActivieOrder
 * per object element, with every field kept as a string.
 */
package com.nortarex.travel.jsonparse;

import com.nortarex.travel.entity.user.ActivieOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的报名列表数据解析
 * */
public class ActiveOrderListParse {
	
private List<ActivieOrder> mList;
	
	/**
	 * mList is created first, so the getter returns an empty list rather than null when list is
	 * missing or empty; elements that are not objects are skipped.
	 */
	public ActiveOrderListParse(JSONObject result){
		mList = new ArrayList<>();
		JSONArray array = result.optJSONArray("list");
		if (null != array && array.length() >0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (null != object) {
					ActivieOrder order = new ActivieOrder();
					order.setId(object.optString("id"));
					order.setWdid(object.optString("wdid"));
					order.setStatus(object.optString("status"));
					order.setStatus_txt(object.optString("status_txt"));
					order.setPlay_starttime(object.optString("play_starttime"));
					order.setJoin_num(object.optString("join_num"));
					order.setName(object.optString("name"));
					mList.add(order);
				}
			}
		}
	}
	
	public List<ActivieOrder> getActivieOrders(){
		return mList;
	}


}
