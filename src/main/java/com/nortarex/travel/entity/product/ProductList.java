/*
 * Holds one page of product search results: the items, total_results, items_cnt, page_no,
 * max_page_no, page_size, an is_recommend flag and the ProductFilter that produced the page.
 * Values are stored exactly as set. Nothing checks that items_cnt equals items.size() or that
 * page_no stays within max_page_no.
 */
package com.nortarex.travel.entity.product;

import java.util.List;

public class ProductList {
	private int is_recommend;
	private int total_results;
	private int items_cnt;
	private int page_no;
	private int max_page_no;
	private int page_size;
	/**
	 * Null until setItems runs, whereas the int counters default to 0.
	 */
	private List<Product> items;  
	private ProductFilter search_params;
	public int getIs_recommend() {
		return is_recommend;
	}
	public void setIs_recommend(int is_recommend) {
		this.is_recommend = is_recommend;
	}
	public int getTotal_results() {
		return total_results;
	}
	public void setTotal_results(int total_results) {
		this.total_results = total_results;
	}
	public int getItems_cnt() {
		return items_cnt;
	}
	public void setItems_cnt(int items_cnt) {
		this.items_cnt = items_cnt;
	}
	public int getPage_no() {
		return page_no;
	}
	public void setPage_no(int page_no) {
		this.page_no = page_no;
	}
	public int getMax_page_no() {
		return max_page_no;
	}
	public void setMax_page_no(int max_page_no) {
		this.max_page_no = max_page_no;
	}
	public int getPage_size() {
		return page_size;
	}
	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}
	public List<Product> getItems() {
		return items;
	}
	public void setItems(List<Product> items) {
		this.items = items;
	}
	public ProductFilter getSearch_params() {
		return search_params;
	}
	public void setSearch_params(ProductFilter search_params) {
		this.search_params = search_params;
	}
	
	
}
