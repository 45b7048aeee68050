/*
 * Read-only. is_update is an int that reads 0 when absent, which is neither update value; version
 * and update_uri are plain strings.
 */
package com.nortarex.travel.entity.ttd;

/**
 * 版本检查的结果：is_update 为 1 或 2 时有新版本，update_uri 是下载地址。
 */
public class UpdateEntity {

	private int is_update;
	private String version;
	private String update_uri;

	public int getIs_update() {
		return is_update;
	}
	public String getVersion() {
		return version;
	}
	public String getUpdate_uri() {
		return update_uri;
	}
}
