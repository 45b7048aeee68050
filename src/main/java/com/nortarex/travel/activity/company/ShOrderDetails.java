/*
 * Serializable holder pairing a ShCaiwu finance part with a ShGaiyao work part through plain
 * accessors; ShGaiyao declares no members.
 */
package com.nortarex.travel.activity.company;

import java.io.Serializable;

/**
 * 服务中详情
 */
public class ShOrderDetails implements Serializable {
	// 费用确认
	private ShCaiwu finance;
	// 概要--content产品安排等
	private ShGaiyao work;

	public ShCaiwu getFinance() {
		return finance;
	}

	public void setFinance(ShCaiwu finance) {
		this.finance = finance;
	}

	public ShGaiyao getWork() {
		return work;
	}

	public void setWork(ShGaiyao work) {
		this.work = work;
	}

	/**
	 * 概要--content产品安排等
	 */
	class ShGaiyao {
	}

}
