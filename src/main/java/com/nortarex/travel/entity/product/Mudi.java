/*
 * A destination list built by Gson. A missing "list" key leaves the list null, and each MudiBean
 * keeps every value, goods_num included, as a string.
 */
package com.nortarex.travel.entity.product;

import java.util.List;

/**
 * 目的地页的一级目的地列表。
 */
public class Mudi {

	private List<MudiBean> list;

	public List<MudiBean> getList() {
		return list;
	}

	/** 一个目的地：点开 url 的网页，goods_num 是其中的体验数 */
	public static class MudiBean {
		private String name;
		private String image;
		private String url;
		private String goods_num;

		public String getName() {
			return name;
		}
		public String getImage() {
			return image;
		}
		public String getUrl() {
			return url;
		}
		public String getGoods_num() {
			return goods_num;
		}
	}
}
