/*
 * Mutable holder for one work order's list data, and every field is a string. status,
 * play_starttime and join_num stay text, so any comparison, date handling or counting needs
 * parsing first. status keeps the code while status_txt holds separate display text, and nothing
 * here keeps the two in step. wdid is stored next to id, and the class does not relate the two.
 */
package com.nortarex.travel.entity.user;

/**
 * 领队的活动工单
 */
public class ActivieOrder {
	private String id;
	private String wdid;
	private String name;
	private String status;
	private String status_txt;
	private String play_starttime;
	private String join_num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWdid() {
		return wdid;
	}

	public void setWdid(String wdid) {
		this.wdid = wdid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_txt() {
		return status_txt;
	}

	public void setStatus_txt(String status_txt) {
		this.status_txt = status_txt;
	}

	public String getPlay_starttime() {
		return play_starttime;
	}

	public void setPlay_starttime(String play_starttime) {
		this.play_starttime = play_starttime;
	}

	public String getJoin_num() {
		return join_num;
	}

	public void setJoin_num(String join_num) {
		this.join_num = join_num;
	}
}
