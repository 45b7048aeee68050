/*
 * Holds one journey entry as eight strings: order and product ids, product name, picture and
 * avatar URLs, guide name, trip start and sale number. It only stores and returns values; nothing
 * here parses, validates or converts them, so sale_num and trip_start stay in whatever text form
 * the caller supplied.
 */
package com.nortarex.travel.entity.user;

public class Journey {
	private String order_id;
	private String product_id;
	private String product_name;
	private String pic_url;
	private String avatar_url;
	private String guide_name;
	private String trip_start;
	private String sale_num;
	public String getGuide_name() {
		return guide_name;
	}
	public void setGuide_name(String guide_name) {
		this.guide_name = guide_name;
	}
	public String getTrip_start() {
		return trip_start;
	}
	public void setTrip_start(String trip_start) {
		this.trip_start = trip_start;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public String getSale_num() {
		return sale_num;
	}
	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}
}
