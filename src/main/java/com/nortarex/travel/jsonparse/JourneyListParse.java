/*
 * Gson target for the whole journey-list result: the rows, their paging, and the sample-data and
 * help-page flags. The flags are Integer, so an absent field stays null rather than 0 and must be
 * null-checked before unboxing.
 */
package com.nortarex.travel.jsonparse;

import com.nortarex.travel.entity.user.Journey;

import java.util.List;

/**
 * 我的行程列表(ranger.orderStroke.index)，由 Gson 从整个结果生成。
 * is_fake 为 1 时列表是示例数据，并带提示 msg_hint；show_h5_help 为 0 时需要自动打开
 * 帮助页 h5_help。
 */
public class JourneyListParse {

	private List<Journey> list;
	/**
	 * Resolves to the nested Page class below, not com.nortarex.travel.entity.user.Page.
	 */
	private Page page;
	private Integer is_fake;
	private String msg_hint;
	private Integer show_h5_help;
	private String h5_help;

	public List<Journey> getList() {
		return list;
	}
	public Page getPage() {
		return page;
	}
	public Integer getIs_fake() {
		return is_fake;
	}
	public String getMsg_hint() {
		return msg_hint;
	}
	public Integer getShow_h5_help() {
		return show_h5_help;
	}
	public void setShow_h5_help(Integer show_h5_help) {
		this.show_h5_help = show_h5_help;
	}
	public String getH5_help() {
		return h5_help;
	}

	/** 分页；itemCount 是行程总数 */
	public static class Page {
		/**
		 * A string here, unlike the int counters of entity.user.Page, so callers parse it
		 * themselves.
		 */
		private String itemCount;

		public String getItemCount() {
			return itemCount;
		}
	}
}
