/*
 * Plain holder for one user-center menu entry; unReadCount has a getter but no setter, so nothing
 * in this class changes it.
 */
package com.nortarex.travel.entity.user;

/**
 * 用户中心菜单项
 */
public class MenuItem {
	private int id;
	private String name;
	private int unReadCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUnReadCount() {
		return unReadCount;
	}
}
