/*
 * Bundles the data of one Zone: categories, a Weather, a panorama string, thumbnail strings, two
 * int flags, products, a ZoneDetail, and four TTdInfo lists each paired with a title string. Every
 * member is a plain field whose getter returns the stored reference and whose setter replaces it.
 * Unlike TTdNearList, no list is allocated here, so each stays null until set.
 */
package com.nortarex.travel.entity.ttd;

import com.nortarex.travel.entity.product.Product;

import java.util.List;

public class Zone {
	
	private List<Category> categoryList;
	private Weather weather;
	/**
	 * panorama and thumbs hold plain strings. Their format is decided by whoever fills them, and
	 * nothing here checks or loads them.
	 */
	private String panorama;

	private List<String> thumbs;
	/**
	 * isLike and isBeen are ints, not booleans. They default to 0, and nothing here limits them to
	 * 0 or 1.
	 */
	private int isLike;
	private int isBeen;
	private List<Product> products;
	
	/**
	 * Each of these four lists pairs by name with one of the title fields below. The class does
	 * not require a list and its title to be set together, so either may be null while the other
	 * is filled.
	 */
	private List<TTdInfo> jingdianList;
	private List<TTdInfo> huodongshijianList;
	private List<TTdInfo> zhusuList;
	private List<TTdInfo> canyinList;
	private String jingdianListTitle;
	private String huodongshijianListTitle;
	private String zhusuListTitle;
	private String canyinListTitle;

	public List<Product> getProducts() {
		return products;
	}
	public void setProducts(List<Product> products) {
		this.products = products;
	}
	public String getJingdianListTitle() {
		return jingdianListTitle;
	}
	public void setJingdianListTitle(String jingdianListTitle) {
		this.jingdianListTitle = jingdianListTitle;
	}
	public String getHuodongshijianListTitle() {
		return huodongshijianListTitle;
	}
	public void setHuodongshijianListTitle(String huodongshijianListTitle) {
		this.huodongshijianListTitle = huodongshijianListTitle;
	}
	public String getZhusuListTitle() {
		return zhusuListTitle;
	}
	public void setZhusuListTitle(String zhusuListTitle) {
		this.zhusuListTitle = zhusuListTitle;
	}
	public String getCanyinListTitle() {
		return canyinListTitle;
	}
	public void setCanyinListTitle(String canyinListTitle) {
		this.canyinListTitle = canyinListTitle;
	}
	public List<TTdInfo> getJingdianList() {
		return jingdianList;
	}
	public void setJingdianList(List<TTdInfo> jingdianList) {
		this.jingdianList = jingdianList;
	}
	public List<TTdInfo> getHuodongshijianList() {
		return huodongshijianList;
	}
	public void setHuodongshijianList(List<TTdInfo> huodongshijianList) {
		this.huodongshijianList = huodongshijianList;
	}
	public List<TTdInfo> getZhusuList() {
		return zhusuList;
	}
	public void setZhusuList(List<TTdInfo> zhusuList) {
		this.zhusuList = zhusuList;
	}
	public List<TTdInfo> getCanyinList() {
		return canyinList;
	}
	public void setCanyinList(List<TTdInfo> canyinList) {
		this.canyinList = canyinList;
	}
	public int getIsLike() {
		return isLike;
	}
	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}
	public int getIsBeen() {
		return isBeen;
	}
	public void setIsBeen(int isBeen) {
		this.isBeen = isBeen;
	}
	public List<String> getThumbs() {
		return thumbs;
	}
	public void setThumbs(List<String> thumbs) {
		this.thumbs = thumbs;
	}
	/**
	 * Declared among the accessors rather than with the other fields, which has no effect on
	 * behaviour. Like the others, it stays null until setZoneDetail runs.
	 */
	private ZoneDetail zoneDetail;

	public ZoneDetail getZoneDetail() {
		return zoneDetail;
	}
	public void setZoneDetail(ZoneDetail zoneDetail) {
		this.zoneDetail = zoneDetail;
	}
	public String getPanorama() {
		return panorama;
	}
	public void setPanorama(String panorama) {
		this.panorama = panorama;
	}
	public Weather getWeather() {
		return weather;
	}
	public void setWeather(Weather weather) {
		this.weather = weather;
	}
	public List<Category> getCategoryList() {
		return categoryList;
	}
	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}

}
