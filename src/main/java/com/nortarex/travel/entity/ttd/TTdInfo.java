/*
 * Describes one place for both list and detail screens. The @Expose marks take effect only with a
 * Gson built to honour them. In that case is_like, is_been and thumbs are skipped during parsing
 * and keep their defaults of 0, 0 and null until their setters run. The two flags and thumbs are
 * the only mutable fields; every exposed field is read-only text.
 */
package com.nortarex.travel.entity.ttd;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 一个玩点(景点、住宿、餐饮...)。列表解析只读带 @Expose 的字段；thumbs 在列表里是对象，
 * 由解析器另行填入，所以不加 @Expose。is_like / is_been 为 1 表示已喜欢 / 已去过。
 */
public class TTdInfo implements Serializable {

	@Expose
	private String id;
	@Expose
	private String type;
	@Expose
	private String name;
	@Expose
	private String longitude;
	@Expose
	private String latitude;
	@Expose
	private String telephone;
	@Expose
	private String address;
	@Expose
	private String desc;
	@Expose
	private String level;
	@Expose
	private String open_time;
	/**
	 * price stays a string, and no numeric parsing or currency handling is applied here.
	 */
	@Expose
	private String price;
	@Expose
	private String class_name;
	/**
	 * distance is text as received and is not computed from the coordinates in this class.
	 */
	@Expose
	private String distance;
	/**
	 * Left out of the exposed set, so it stays 0 after list parsing until setIs_like is called.
	 */
	private int is_like;
	private int is_been;
	/**
	 * Holds image addresses as strings and is null until setThumbs runs, so readers must handle a
	 * missing list.
	 */
	private List<String> thumbs;

	public String getId() {
		return id;
	}
	public String getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getTelephone() {
		return telephone;
	}
	public String getAddress() {
		return address;
	}
	public String getDesc() {
		return desc;
	}
	public String getLevel() {
		return level;
	}
	public String getOpen_time() {
		return open_time;
	}
	public String getPrice() {
		return price;
	}
	public String getClass_name() {
		return class_name;
	}
	public String getDistance() {
		return distance;
	}
	public int getIs_like() {
		return is_like;
	}
	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}
	public int getIs_been() {
		return is_been;
	}
	public void setIs_been(int is_been) {
		this.is_been = is_been;
	}
	public List<String> getThumbs() {
		return thumbs;
	}
	public void setThumbs(List<String> thumbs) {
		this.thumbs = thumbs;
	}
}
