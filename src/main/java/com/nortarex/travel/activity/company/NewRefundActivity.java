/*
 * Reuses the collection form unchanged and overrides only the title, the request type "1" and the
 * list screen opened after saving.
 */
package com.nortarex.travel.activity.company;

/**
 * 新增退款：与新增收款相同，type 为 "1"，保存后回到退款列表。
 */
public class NewRefundActivity extends NewCollectionActivity {

	@Override
	protected String getTitleText() {
		return "新增退款";
	}

	@Override
	protected String getType() {
		return "1";
	}

	@Override
	protected Class<?> getListActivity() {
		return RefundActivity.class;
	}
}
