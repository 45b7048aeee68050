/*
 * Serializable holder for a list of order beans; the list has a getter but no setter, so it is
 * filled only by code that writes the field directly. Each bean keeps one order's group, product,
 * times, entry counts, price, content and work identifiers as strings behind plain getters and
 * setters.
 */
package com.nortarex.travel.activity.company;

import java.io.Serializable;
import java.util.List;

/**
 * 服务师--订单列表界面
 * 
 */
public class ShOrder implements Serializable {

	private List<ShOrderBean> list;

	public List<ShOrderBean> getList() {
		return list;
	}

	/**
	 * 订单类
	 * 
	 */
	public class ShOrderBean implements Serializable {

		/**
		 * ShOrderBean is a non-static inner class, so each bean holds a reference to its enclosing
		 * ShOrder, and serializing a bean also writes that ShOrder.
		 */
		private String group_id;
		private String product_name;
		private String start_time;
		/**
		 * Counts and price are strings, so callers must parse them before any arithmetic; an empty
		 * or missing value is not a number.
		 */
		private String entry_num;
		private String entry_adult;
		private String entry_child;
		private String serve_start;
		private String serve_end;
		private String pre_price;
		private String content;
		// 工作id
		private String work_id;
		private String work_sn;
		private String work_status;

		public String getGroup_id() {
			return group_id;
		}

		/**
		 * Setters store values as given, with no checks or conversion.
		 */
		public void setGroup_id(String group_id) {
			this.group_id = group_id;
		}

		public String getWork_sn() {
			return work_sn;
		}

		public void setWork_sn(String work_sn) {
			this.work_sn = work_sn;
		}

		public String getWork_status() {
			return work_status;
		}

		public void setWork_status(String work_status) {
			this.work_status = work_status;
		}

		public String getProduct_name() {
			return product_name;
		}

		public void setProduct_name(String product_name) {
			this.product_name = product_name;
		}

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public String getEntry_num() {
			return entry_num;
		}

		public void setEntry_num(String entry_num) {
			this.entry_num = entry_num;
		}

		public String getEntry_adult() {
			return entry_adult;
		}

		public void setEntry_adult(String entry_adult) {
			this.entry_adult = entry_adult;
		}

		public String getEntry_child() {
			return entry_child;
		}

		public void setEntry_child(String entry_child) {
			this.entry_child = entry_child;
		}

		public String getServe_start() {
			return serve_start;
		}

		public void setServe_start(String serve_start) {
			this.serve_start = serve_start;
		}

		public String getServe_end() {
			return serve_end;
		}

		public void setServe_end(String serve_end) {
			this.serve_end = serve_end;
		}

		public String getPre_price() {
			return pre_price;
		}

		public void setPre_price(String pre_price) {
			this.pre_price = pre_price;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getWork_id() {
			return work_id;
		}

		public void setWork_id(String work_id) {
			this.work_id = work_id;
		}

	}
}
