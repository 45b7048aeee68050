/*
 * Reads an order message's time, text and read flag, plus an optional array of related play
 * entries that Gson converts in one call.
 */
package com.nortarex.travel.activity.push.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortarex.travel.activity.playway.bean.PlayWayEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单的一条消息，可附带相关玩法（play_topic_list）
 */
public class OrderMsgBean {
	private String create_time;
	private String msg;
	private String is_read; // "1" 已读
	/**
	 * Starts empty and is replaced only when the array exists, so a message without topics still
	 * returns a list.
	 */
	private List<PlayWayEntity> play_topic_list = new ArrayList<PlayWayEntity>();

	public OrderMsgBean(JSONObject obj) {
		create_time = obj.optString("create_time");
		msg = obj.optString("msg");
		is_read = obj.optString("is_read");
		JSONArray topics = obj.optJSONArray("play_topic_list");
		if (topics != null) {
			// TypeToken supplies the generic List<PlayWayEntity> type, which Gson cannot infer
			// from a class literal; the whole array is turned into text and parsed at once.
			play_topic_list = new Gson().fromJson(topics.toString(), new TypeToken<List<PlayWayEntity>>() {
			}.getType());
		}
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getMsg() {
		return msg;
	}

	public String getIs_read() {
		return is_read;
	}

	public List<PlayWayEntity> getPlay_topic_list() {
		return play_topic_list;
	}
}
