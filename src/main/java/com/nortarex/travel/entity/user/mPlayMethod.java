/*
 * Describes one play-method list entry. It has nine fields: ids, names, picture and icon URLs, the
 * author's login name, the destination, and like and comment counts. All nine are strings exposed
 * only through getters. The counts stay strings, so a caller must parse them before doing any
 * arithmetic.
 */
package com.nortarex.travel.entity.user;

import java.io.Serializable;

/**
 * 玩法列表项（Gson）；IndexModel 可序列化，故它也要可序列化
 */
public class mPlayMethod implements Serializable {
	/**
	 * A fixed UID stops deserialization from failing because of a recomputed UID after compatible
	 * changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String picture;
	private String app_icon_url;
	private String avatar_url;
	private String login_name;
	private String destination_name;
	private String like_num;
	private String comment_count;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}

	public String getApp_icon_url() {
		return app_icon_url;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public String getLogin_name() {
		return login_name;
	}

	public String getDestination_name() {
		return destination_name;
	}

	public String getLike_num() {
		return like_num;
	}

	public String getComment_count() {
		return comment_count;
	}
}
