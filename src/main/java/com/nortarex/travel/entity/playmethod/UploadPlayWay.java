/*
 * Describes a draft play method in two forms: a row of the local xUtils database and an Intent
 * extra. The text fields are stored as columns, and the pictures live in PicTake rows joined back
 * to this draft by id. Field names serve as column names, so renaming one changes the stored
 * schema and breaks the lookup by uId.
 */
package com.nortarex.travel.entity.playmethod;

import com.lidroid.xutils.db.annotation.Finder;
import com.nortarex.travel.entity.takepic.PicTake;

import java.io.Serializable;
import java.util.List;

/**
 * 未发布成功的玩法（草稿），存在本地库里，按 uId 查当前用户的草稿；
 * 图片存在 PicTake 表，parentId 指向这里的 id。重新编辑时经 Intent 传给发布页
 */
public class UploadPlayWay implements Serializable {
	/**
	 * Kept fixed so that a draft serialized into an Intent reads back into this same class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * There is no setter, so code changes this value only through the database layer or through
	 * deserialization; PicTake.parentId values refer to it.
	 */
	private int id;
	private String uId; // 用户 id
	private String session;
	private String name;
	private String content;
	private String theme; // 主题 id，逗号分隔
	private String themeText;
	private String ttd_ids;
	private String ttdName;
	private String ttdAddress;
	private String address;
	private String date; // 各图片的拍摄时间，逗号分隔
	private String uploadTime;
	/**
	 * This is not a column of this table: the annotation tells the ORM to fill the list with the
	 * PicTake rows whose parentId equals this draft's id. Serializing the draft also serializes
	 * every element in the list, so each element must then be Serializable.
	 */
	@Finder(valueColumn = "id", targetColumn = "parentId")
	private List<PicTake> picList;

	public int getId() {
		return id;
	}

	/**
	 * Write-only in this class, since there is no getter; the value is used through its column
	 * when drafts are queried by user.
	 */
	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getThemeText() {
		return themeText;
	}

	public void setThemeText(String themeText) {
		this.themeText = themeText;
	}

	public String getTtd_ids() {
		return ttd_ids;
	}

	public void setTtd_ids(String ttd_ids) {
		this.ttd_ids = ttd_ids;
	}

	public String getTtdName() {
		return ttdName;
	}

	public void setTtdName(String ttdName) {
		this.ttdName = ttdName;
	}

	public String getTtdAddress() {
		return ttdAddress;
	}

	public void setTtdAddress(String ttdAddress) {
		this.ttdAddress = ttdAddress;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public List<PicTake> getPicList() {
		return picList;
	}

	public void setPicList(List<PicTake> picList) {
		this.picList = picList;
	}
}
