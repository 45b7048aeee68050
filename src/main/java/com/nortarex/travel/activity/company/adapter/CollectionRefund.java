/*
 * Gson model of a collection or refund record list; each entry keeps id, product, fee item name,
 * traveller, amount and remark as strings. Gson skips any reply key that has no matching field
 * here.
 */
package com.nortarex.travel.activity.company.adapter;

import java.util.List;

/**
 * ranger.collectionRefund.index 的应答：{"list":[{id, product_name, card_type_name,
 * traveller_name, money, remark, lock_status}]}，由 Gson 生成。收款和退款共用。
 */
public class CollectionRefund {

	private List<CollectionRefundBean> list;

	public List<CollectionRefundBean> getList() {
		return list;
	}

	public static class CollectionRefundBean {
		private String id;
		private String product_name;
		private String card_type_name;
		private String traveller_name;
		/**
		 * Kept as text; the adapter prints it after a currency sign without parsing.
		 */
		private String money;
		private String remark;

		public String getId() {
			return id;
		}

		public String getProduct_name() {
			return product_name;
		}

		public String getCard_type_name() {
			return card_type_name;
		}

		public String getTraveller_name() {
			return traveller_name;
		}

		public String getMoney() {
			return money;
		}

		public String getRemark() {
			return remark;
		}
	}
}
