/*
 * Holds one draft keyed by uid and productId, and only context and starnumber can be read back.
 * starnumber is a float, so fractional ratings such as 3.5 can be stored.
 */
package com.nortarex.travel.entity.user;

/**
 * 未提交的产品评价草稿，存在本地库里，按 uid 和 productId 查找
 */
public class DraftBean {
	private int id;
	private String uid;
	private String productId;
	private String context; // 评价内容
	private float starnumber;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public float getStarnumber() {
		return starnumber;
	}

	public void setStarnumber(float starnumber) {
		this.starnumber = starnumber;
	}
}
