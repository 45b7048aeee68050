/*
 * Carries one product entry for list display, and almost every field is text taken as delivered.
 * Price and counts are kept as strings, so no number parsing happens in this class. Only tag_show
 * can be rewritten after loading, which lets a caller move an entry into another group. The
 * provider and sale tag reuse nested types of ProductDetail, so changing those types changes this
 * class's shape too.
 */
package com.nortarex.travel.entity.product;

import java.io.Serializable;

/**
 * 首页、相关产品等列表中的产品链接，由 Gson 生成。tag_show 由首页标记分组：
 * "0" 向导，"10"/"11" 周边，"20"/"21" 推荐。
 */
public class ProductLink implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String product_id;
	private String name;
	private String category_name;
	private String price;
	private String pic_url;
	private String image;
	private String picture_desc;
	private String product_desc;
	private String calendar_desc;
	private String sale_num;
	private String comment_num;
	private String avatar_url;
	private String site;
	private String schema_action;
	private String tag_show;
	/**
	 * The field is declared as the local subclass, so its type is ProductLink.SaleTag even though
	 * that class adds no fields.
	 */
	private SaleTag sale_tag;
	private ProductDetail.Provider provider;

	public String getId() {
		return id;
	}
	public String getProduct_id() {
		return product_id;
	}
	public String getName() {
		return name;
	}
	public String getCategory_name() {
		return category_name;
	}
	public String getPrice() {
		return price;
	}
	public String getPic_url() {
		return pic_url;
	}
	public String getImage() {
		return image;
	}
	public String getPicture_desc() {
		return picture_desc;
	}
	public String getProduct_desc() {
		return product_desc;
	}
	public String getCalendar_desc() {
		return calendar_desc;
	}
	public String getSale_num() {
		return sale_num;
	}
	public String getComment_num() {
		return comment_num;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public String getSite() {
		return site;
	}
	public String getSchema_action() {
		return schema_action;
	}
	public String getTag_show() {
		return tag_show;
	}
	public void setTag_show(String tag_show) {
		this.tag_show = tag_show;
	}
	public SaleTag getSale_tag() {
		return sale_tag;
	}
	public ProductDetail.Provider getProvider() {
		return provider;
	}

	/** 促销角标，同 ProductDetail.SaleTag */
	public static class SaleTag extends ProductDetail.SaleTag {
		private static final long serialVersionUID = 1L;
	}
}
