/*
 * Gathers three parts that are filled separately. Each setter replaces its whole part, and a part
 * whose setter never runs stays null, so readers must not assume all three exist.
 */
package com.nortarex.travel.entity.product;

import java.util.List;

/**
 * 套餐详情：Gson 读出 "detail"，解析器再补上价格日历、代金券和联系人。
 */
public class RelatedProductDetail {

	private List<Calendar> calendarList;
	private Vouchers vouchers;
	private Contact contact;

	public void setCalendarList(List<Calendar> calendarList) {
		this.calendarList = calendarList;
	}
	public void setVouchers(Vouchers vouchers) {
		this.vouchers = vouchers;
	}
	public void setContact(Contact contact) {
		this.contact = contact;
	}
}
