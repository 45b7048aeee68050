/*
 * One review, built either by Gson through the no-argument constructor or by hand from a
 * JSONObject; every value, the scores included, stays a string.
 */
package com.nortarex.travel.entity.product;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 一条产品评价：评价人、内容、得分/总分和时间。可由 Gson 生成，也可从 JSONObject 读出
 * (传入 null 时各项为空)。
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatar_url;
	private String name;
	private String comment;
	private String composite_score;
	private String total_score;
	private String create_time;

	/**
	 * Leaves every field null; a Gson-built instance starts here and then has its fields set by
	 * name.
	 */
	public Comment() {
	}

	/**
	 * With a null obj every field stays null; otherwise each missing key becomes an empty string.
	 * So an absent value looks different depending on which path built the review.
	 */
	public Comment(JSONObject obj) {
		if (obj != null) {
			avatar_url = obj.optString("avatar_url");
			name = obj.optString("name");
			comment = obj.optString("comment");
			composite_score = obj.optString("composite_score");
			total_score = obj.optString("total_score");
			create_time = obj.optString("create_time");
		}
	}

	public String getAvatar_url() {
		return avatar_url;
	}
	public String getName() {
		return name;
	}
	public String getComment() {
		return comment;
	}
	public String getComposite_score() {
		return composite_score;
	}
	public String getTotal_score() {
		return total_score;
	}
	public String getCreate_time() {
		return create_time;
	}
}
