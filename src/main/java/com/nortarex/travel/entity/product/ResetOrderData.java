/*
 * Both fields are set after construction and are not read here; an unset sub_msg or detailList
 * remains null.
 */
package com.nortarex.travel.entity.product;

import java.util.List;

/**
 * 重新下单时的提示：sub_msg 和明细(标题、内容)。
 */
public class ResetOrderData {

	private String sub_msg;
	private List<TitleValue> detailList;

	public void setSub_msg(String sub_msg) {
		this.sub_msg = sub_msg;
	}
	public void setDetailList(List<TitleValue> detailList) {
		this.detailList = detailList;
	}
}
