/*
 * Chat account details: id, password, nickname, and org and app name strings, each with a getter
 * and a setter. Nothing is validated or transformed, so each value is exactly what was set,
 * including null.
 */
package com.nortarex.travel.entity.im;

/**
 * 环信账号信息，随 UserEntity 一起由 Gson 填入并保存
 */
public class Easemob {
	private String easemob_id;
	private String easemob_pwd;
	private String nickname;
	private String org_name;
	private String app_name;

	public String getEasemob_id() {
		return easemob_id;
	}

	public void setEasemob_id(String easemob_id) {
		this.easemob_id = easemob_id;
	}

	public String getEasemob_pwd() {
		return easemob_pwd;
	}

	public void setEasemob_pwd(String easemob_pwd) {
		this.easemob_pwd = easemob_pwd;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
}
