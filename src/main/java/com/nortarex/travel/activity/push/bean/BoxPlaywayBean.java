/*
 * Fills the inherited push-comment fields from one inbox JSON object.
 */
package com.nortarex.travel.activity.push.bean;

import com.nortarex.travel.entity.user.PushPlayComment;

import org.json.JSONObject;

/**
 * 收件箱里"玩法被收藏"的一条消息
 */
public class BoxPlaywayBean extends PushPlayComment {

	public BoxPlaywayBean(JSONObject obj) {
		id = obj.optString("id");
		// is_read is numeric here, and optInt gives 0 when it is missing; the string fields become
		// "" through optString.
		is_read = obj.optInt("is_read");
		comment_user = obj.optString("comment_user");
		comment_user_avatar = obj.optString("comment_user_avatar");
		create_time = obj.optString("create_time");
		msg = obj.optString("msg");
		play_name = obj.optString("play_name");
		push_action = obj.optString("push_action");
	}
}
