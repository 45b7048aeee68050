/*
 * One selectable category in a list: id, name and select can be read and changed. options and
 * segments can only be replaced as a whole and are not read back here. select starts false, so no
 * category is picked until a caller sets one.
 */
package com.nortarex.travel.entity.ttd;

import java.util.List;

/**
 * 玩点分类(zhusu、canyin...)：id 是分类的 key，带筛选条件和分段。
 */
public class Category {

	private String id;
	private String name;
	private boolean select;
	private List<Option> options;
	private List<Segment> segments;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public void setOptions(List<Option> options) {
		this.options = options;
	}
	public void setSegments(List<Segment> segments) {
		this.segments = segments;
	}
}
