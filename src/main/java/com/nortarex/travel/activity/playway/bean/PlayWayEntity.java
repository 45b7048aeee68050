package com.nortarex.travel.activity.playway.bean;

/**
 * 玩法列表项（Gson）
 */
public class PlayWayEntity {
	private String id;
	private String name;
	private String picture;
	private String app_icon_url;
	private String avatar_url;
	private String login_name;
	private String destination_name;
	private String like_num;
	private String comment_count;
	private String create_time;
	private boolean select; // 编辑时是否选中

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

	public String getCreate_time() {
		return create_time;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
