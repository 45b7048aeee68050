/*
 * Read-only paging counters sent with list results; no setter or constructor fills the fields.
 */
package com.nortarex.travel.entity.user;

/**
 * 分页信息
 */
public class Page {
	private int currentPage;
	private int pageCount;
	private int itemCount;

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getItemCount() {
		return itemCount;
	}
}
