/*
 * Holds one product's old-style detail as plain fields. The id, type and sub_type fields have
 * getters but no setters, so only deserialization fills them. The is_like and tel fields have both
 * a getter and a setter, so they can change after loading. The list and nested fields can only be
 * written here, each through its own setter, and any field whose setter never runs stays null.
 */
package com.nortarex.travel.entity.product;

import java.io.Serializable;
import java.util.List;

/**
 * 旧版产品详情：Gson 读出 "detail"，解析器再补上收藏状态、电话、相关产品、图片、
 * 行程、评价和其他产品。整个对象经 Bundle 传给行程页，所以可序列化。
 */
public class ProductDetailOld implements Serializable {

	/**
	 * A fixed version id keeps a serialized copy readable while the field set stays the same.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String sub_type;
	/**
	 * This is an int flag, so it reads 0 when the data leaves it out.
	 */
	private int is_like;
	private String tel;
	private List<RelatedProduct> relateList;
	private List<IncludeDetail> includeList;
	private List<String> thumbsList;
	private TripPlan tripPlan;
	private Comment comment;
	private List<Product> otherList;

	public String getId() {
		return id;
	}
	public String getType() {
		return type;
	}
	public String getSub_type() {
		return sub_type;
	}
	public int getIs_like() {
		return is_like;
	}
	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setRelateList(List<RelatedProduct> relateList) {
		this.relateList = relateList;
	}
	public void setIncludeList(List<IncludeDetail> includeList) {
		this.includeList = includeList;
	}
	public void setThumbsList(List<String> thumbsList) {
		this.thumbsList = thumbsList;
	}
	public void setTripPlan(TripPlan tripPlan) {
		this.tripPlan = tripPlan;
	}
	public void setComment(Comment comment) {
		this.comment = comment;
	}
	public void setOtherList(List<Product> otherList) {
		this.otherList = otherList;
	}
}
