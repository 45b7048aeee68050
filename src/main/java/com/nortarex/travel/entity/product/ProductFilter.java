/*
 * Keeps four option groups, each an ordered list of Item, and answers one question about them:
 * where a given item sits, matched by key. Filter, Dms and each Item's child list all delegate to
 * the same private indexOf, so the lookup rules are identical at every level. Items are compared
 * by key alone; label, child and selected play no part in matching.
 */
package com.nortarex.travel.entity.product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表的全部筛选项("search_params")：天数、出行方式、主题和目的地(省份下带城市)。
 * 用 Gson 存进偏好设置；新建时四组都是空的。
 */
public class ProductFilter {

	private Filter day = new Filter();
	private Filter group = new Filter();
	private Filter theme = new Filter();
	private Dms dms = new Dms();

	public Filter getDay() {
		return day;
	}
	public Filter getGroup() {
		return group;
	}
	public Filter getTheme() {
		return theme;
	}
	public Dms getDms() {
		return dms;
	}

	/**
	 * 在列表中按 key 找到 item 的位置；item 为 null 时是第一项("不限")，找不到时为 -1。
	 */
	private static int indexOf(List<Item> list, Item item) {
		// A null item maps to 0 before the list is examined, so the result is 0 even for an empty
		// or null list.
		if (item == null) {
			return 0;
		}
		// A null list, as with an Item that has no child, falls through to -1. The scan returns
		// the first match, so with duplicate keys the later ones are never found; for example,
		// keys "0","3","3" searched for "3" give 1.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isSame(item)) {
					return i;
				}
			}
		}
		return -1;
	}

	/** 一组筛选项 */
	public static class Filter {
		private List<Item> values = new ArrayList<Item>();

		public List<Item> getValues() {
			return values;
		}
		public int indexOf(Item item) {
			return ProductFilter.indexOf(values, item);
		}
	}

	/** 目的地：省份，每个省份的 child 是城市 */
	public static class Dms extends Filter {
	}

	/** 一个筛选项：label 显示，key 提交；key 为 "0" 表示不限 */
	public static class Item implements Serializable {
		private static final long serialVersionUID = 1L;
		private String label;
		private String key;
		private List<Item> child;
		private boolean selected;

		public String getLabel() {
			return label;
		}
		public String getKey() {
			return key;
		}
		public List<Item> getChild() {
			return child;
		}
		/**
		 * Searches child; the result is -1 whenever child is null, unless item is null, which
		 * gives 0.
		 */
		public int indexOf(Item item) {
			return ProductFilter.indexOf(child, item);
		}
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		private boolean isSame(Item other) {
			// Two null keys count as the same, and a null key never matches a non-null one. other
			// must not be null, which indexOf ensures by handling a null item first.
			return key == null ? other.key == null : key.equals(other.key);
		}
	}
}
