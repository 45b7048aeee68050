/*
 * Holds the chosen days, group, theme, province and city items and turns them into the filter
 * string. Province and city together form a single dms part, and the city is ignored unless a
 * province is chosen.
 */
package com.nortarex.travel.entity.product;

import java.io.Serializable;

/**
 * 用户选中的筛选条件。筛选串形如 "days:3;group:2;theme:5;dms:12-340"，
 * 未选或 key 为 "0"(不限)的条件不写入。
 */
public class FilterSelected implements Serializable {

	private static final long serialVersionUID = 1L;

	private ProductFilter.Item days;
	private ProductFilter.Item group;
	private ProductFilter.Item theme;
	private ProductFilter.Item province;
	private ProductFilter.Item city;

	public ProductFilter.Item getDays() {
		return days;
	}
	public void setDays(ProductFilter.Item days) {
		this.days = days;
	}
	public ProductFilter.Item getGroup() {
		return group;
	}
	public void setGroup(ProductFilter.Item group) {
		this.group = group;
	}
	public ProductFilter.Item getTheme() {
		return theme;
	}
	public void setTheme(ProductFilter.Item theme) {
		this.theme = theme;
	}
	public ProductFilter.Item getProvince() {
		return province;
	}
	public void setProvince(ProductFilter.Item province) {
		this.province = province;
	}
	public ProductFilter.Item getCity() {
		return city;
	}
	public void setCity(ProductFilter.Item city) {
		this.city = city;
	}

	/** 天数、出行方式和主题的筛选串(不含目的地) */
	public String getNewFilterString() {
		StringBuilder sb = new StringBuilder();
		append(sb, "days", days);
		append(sb, "group", group);
		append(sb, "theme", theme);
		return sb.toString();
	}

	/** 全部条件的筛选串；目的地为 "dms:省份-城市"，没选城市时城市为 0 */
	public String genFilterString() {
		// Starts from the parts without a destination, then adds the separator only if something
		// is already there. For example, days key "3", group key "0", no theme, province key "12"
		// and no city give "days:3;dms:12-0".
		StringBuilder sb = new StringBuilder(getNewFilterString());
		if (isChosen(province)) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append("dms:").append(province.getKey()).append('-').append(isChosen(city) ? city.getKey() : "0");
		}
		return sb.toString();
	}

	/**
	 * An item counts only when it is non-null and its key is neither null nor "0".
	 */
	private static boolean isChosen(ProductFilter.Item item) {
		return item != null && item.getKey() != null && !"0".equals(item.getKey());
	}

	private static void append(StringBuilder sb, String name, ProductFilter.Item item) {
		if (isChosen(item)) {
			// Joins the parts with ';' and leaves no leading or trailing separator.
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(name).append(':').append(item.getKey());
		}
	}
}
