/*
 * Plain mutable holder: every field is a string with a setter, but only name, background,
 * eventsRule, avator and qr_code_img have getters. The other fields are stored and never read back
 * through this class. Times such as startTime, endTime, use_expire and create_time stay unparsed
 * text, and status is kept as a string. No ordering or validity check between start and end is
 * made here.
 */
package com.nortarex.travel.entity.user;

/**
 * 邀请好友活动详情，由 InvitationFriendParse 填入
 */
public class InvitaionDetail {
	private String id;
	private String tag;
	private String name;
	private String desc;
	private String background;
	private String status;
	private String startTime;
	private String endTime;
	private String eventsRule;
	private String avator;
	private String award_url;
	/**
	 * helper_class is kept only as text; nothing here loads or uses it as a class.
	 */
	private String helper_class;
	private String use_expire;
	private String create_time;
	private String qr_code_img;

	public void setId(String id) {
		this.id = id;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEventsRule() {
		return eventsRule;
	}

	public void setEventsRule(String eventsRule) {
		this.eventsRule = eventsRule;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public void setAward_url(String award_url) {
		this.award_url = award_url;
	}

	public void setHelper_class(String helper_class) {
		this.helper_class = helper_class;
	}

	public void setUse_expire(String use_expire) {
		this.use_expire = use_expire;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getQr_code_img() {
		return qr_code_img;
	}

	public void setQr_code_img(String qr_code_img) {
		this.qr_code_img = qr_code_img;
	}
}
