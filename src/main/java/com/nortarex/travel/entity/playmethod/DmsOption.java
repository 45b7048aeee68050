/*
 * Groups option values under one string key; compareTo orders options by that key, so sorting a
 * list of them sorts by key.
 */
package com.nortarex.travel.entity.playmethod;

import java.util.List;

/**
 * 目的地选项：一个分组键及其取值，按键排序
 */
public class DmsOption implements Comparable<DmsOption> {
	private String key;
	private List<DmsOptionValue> listValue;

	public void setKey(String key) {
		this.key = key;
	}

	public void setListValue(List<DmsOptionValue> listValue) {
		this.listValue = listValue;
	}

	@Override
	public int compareTo(DmsOption another) {
		// String.compareTo compares UTF-16 code units, so "B" sorts before "a"; a null key on
		// either side throws NullPointerException.
		return key.compareTo(another.key);
	}
}
