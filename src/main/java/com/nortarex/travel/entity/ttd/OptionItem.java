/*
 * Orders options by key using String.compareTo, so sorting is lexicographic, not numeric: keys
 * "10" and "9" sort with "10" first, because '1' comes before '9'.
 */
package com.nortarex.travel.entity.ttd;

import java.io.Serializable;

/**
 * 筛选项：key 是提交给服务器的值，name 是显示的文字。按 key 排序，使显示顺序稳定。
 */
public class OptionItem implements Serializable, Comparable<OptionItem> {

	private static final long serialVersionUID = 1L;

	private String key;
	private String name;
	/**
	 * select, like name, plays no part in ordering, so two options with equal keys compare as 0
	 * whatever their names.
	 */
	private boolean select;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public int compareTo(OptionItem another) {
		// A null key is treated as the empty string instead of throwing, so it sorts before any
		// non-empty key and ties with an empty key.
		String a = key == null ? "" : key;
		String b = another.key == null ? "" : another.key;
		return a.compareTo(b);
	}
}
