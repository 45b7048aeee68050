/*
 * A place with an optional id, a name, an address and a selection flag. It is Serializable so the
 * whole object can go into an Intent extra.
 */
package com.nortarex.travel.entity.playmethod;

import java.io.Serializable;

/**
 * 玩法地点（附近景点或自定义地点），经 Intent 在发布页与选地点页间传递
 */
public class Point implements Serializable {
	/**
	 * A fixed version id keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String ttd_id;
	private String name;
	private String address;
	/**
	 * PointList never sets this flag, so parsed points start unselected.
	 */
	private boolean select;

	/**
	 * ttd_id is not a constructor argument, so a point built without setTtd_id keeps a null id.
	 */
	public Point(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getTtd_id() {
		return ttd_id;
	}

	public void setTtd_id(String ttd_id) {
		this.ttd_id = ttd_id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
