/*
 * Plain holder with getters only; Gson binds JSON keys to these field names, so renaming a field
 * breaks parsing.
 */
package com.nortarex.travel.activity.product.bean;

/**
 * 一条产品评论，由 Gson 生成：星级(数字串)、内容、昵称、头像和时间。
 */
public class ProductComment {

	/**
	 * The rating is kept as text; convert it to a number before doing any arithmetic.
	 */
	private String star;
	private String detail;
	private String nickname;
	private String avatar_url;
	private String create_time;

	public String getStar() {
		return star;
	}
	public String getDetail() {
		return detail;
	}
	public String getNickname() {
		return nickname;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public String getCreate_time() {
		return create_time;
	}
}
