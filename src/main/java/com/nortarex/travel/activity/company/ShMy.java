/*
 * Gson model of the tour group list reply: a top-level list whose entries hold start time, entry
 * count and product name, each kept as a string exactly as sent.
 */
package com.nortarex.travel.activity.company;

import java.util.List;

/**
 * 导游"我的"页的团列表（ranger.tourGroup.index的返回）
 */
public class ShMy {

	private List<ShMyBean> list;

	public List<ShMyBean> getList() {
		return list;
	}

	public static class ShMyBean {
		private String start_time;
		private String entry_num;
		private String product_name;

		public String getStart_time() {
			return start_time;
		}

		public String getEntry_num() {
			return entry_num;
		}

		public String getProduct_name() {
			return product_name;
		}
	}
}
