/*
 * Holds one page of fund account data: paging counters kept as strings, display fields, a redirect
 * parameter, the fund use rule and the list of FundItem entries. It has no parsing of its own.
 */
package com.nortarex.travel.entity.user;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金账目信息
 * 
 */
public class FundData {
	/**
	 * Paging values are stored as the raw strings given; nothing here checks them or converts them
	 * to numbers.
	 */
	private String pageSize;
	private String itemCount;
	private String pageCount;
	private String currentPage;
	private String tips_tel;
	private String title;
	private String img_url;
	private String redirect_param;
    private String fund_use_rule;
    
	/**
	 * Starts as an empty list, so getItems returns a non-null list until setItems replaces it. The
	 * getter hands out this same list, so a caller that adds to it changes this object.
	 */
	private List<FundItem> items = new ArrayList<FundItem>();
    

    public String getFund_use_rule() {
        return fund_use_rule;
    }

    public void setFund_use_rule(String fund_use_rule) {
        this.fund_use_rule = fund_use_rule;
    }

    public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getItemCount() {
		return itemCount;
	}

	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getTips_tel() {
		return tips_tel;
	}

	public void setTips_tel(String tips_tel) {
		this.tips_tel = tips_tel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getRedirect_param() {
		return redirect_param;
	}

	public void setRedirect_param(String redirect_param) {
		this.redirect_param = redirect_param;
	}

	public List<FundItem> getItems() {
		return items;
	}

	public void setItems(List<FundItem> items) {
		this.items = items;
	}

}
