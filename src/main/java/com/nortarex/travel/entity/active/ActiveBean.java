/*
 * Read-only holder for one activity row. It has no setters or constructor, so its fields are
 * filled only by reflection and every getter returns null until then. All values stay strings,
 * even where they hold numbers or flags.
 */
package com.nortarex.travel.entity.active;

/**
 * 活动列表项（报名活动列表、我的活动订单列表），由 Gson 按服务端字段填充
 */
public class ActiveBean {
	private String id;
	private String name;
	private String g_name; // 团名
	private String imgurl;
	private String is_like; // 是否已收藏
	private String join_number;
	/**
	 * Price and join_number are text, so parse them where they are used.
	 */
	private String price;
	private String start_date;
	private String status; // "0"~"4"
	private String status_txt;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getG_name() {
		return g_name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getIs_like() {
		return is_like;
	}

	public String getJoin_number() {
		return join_number;
	}

	public String getPrice() {
		return price;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getStatus() {
		return status;
	}

	public String getStatus_txt() {
		return status_txt;
	}
}
