/*
 * Gson target for the product list response; the outer object only wraps the items array, and each
 * bean exposes its string fields read-only.
 */
package com.nortarex.travel.activity.user;

import java.util.List;

/**
 * ranger.user.myProduct 的应答：{"items":[{id, name, pic_url, commission}]}，由 Gson 生成。
 */
public class DistributesGoods {

	/**
	 * Gson leaves this null when the response has no items key, so callers must check it.
	 */
	private List<DistributesGoodsBean> items;

	public List<DistributesGoodsBean> getItems() {
		return items;
	}

	public static class DistributesGoodsBean {
		private String id;
		private String name;
		private String pic_url;
		private String commission;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPic_url() {
			return pic_url;
		}

		public String getCommission() {
			return commission;
		}
	}
}
