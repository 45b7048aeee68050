/*
 * One signed-up member: avatar, name and sign-up time, all read-only. The fixed serialVersionUID
 * lets serialized copies still load after compatible field changes.
 */
package com.nortarex.travel.entity.user;

import java.io.Serializable;

/**
 * 活动的已报名成员（产品详情中的 traveller_list），经 Intent 传给 ApplyerListActivity
 */
public class Traveller implements Serializable {
	private static final long serialVersionUID = 1L;

	private String head_img;
	private String traveller_name;
	private String create_time;

	public String getHead_img() {
		return head_img;
	}

	public String getTraveller_name() {
		return traveller_name;
	}

	public String getCreate_time() {
		return create_time;
	}
}
