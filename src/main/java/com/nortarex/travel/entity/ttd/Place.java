/*
 * Holds one place for display and picking. Only name, showName and select are read back, while id,
 * type, coordinates and dms_num are only set here. Each Place keeps its own select flag, which
 * starts false, and nothing in this class clears the flags of other places. dms_num is an int that
 * reads 0 until set.
 */
package com.nortarex.travel.entity.ttd;

/**
 * 搜索结果或城市下的一个地点；select 是列表中的单选状态。
 */
public class Place {

	private String id;
	private String name;
	private String type;
	private String latitude;
	private String longitude;
	private String showName;
	private int dms_num;
	private boolean select;

	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getShowName() {
		return showName;
	}
	public void setShowName(String showName) {
		this.showName = showName;
	}
	public void setDms_num(int dms_num) {
		this.dms_num = dms_num;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
