/*
 * One selectable destination value, its id and display name, both set-only.
 */
package com.nortarex.travel.entity.playmethod;

/**
 * 目的地选项值
 */
public class DmsOptionValue {
	private String dms_id;
	private String name;

	public void setDms_id(String dms_id) {
		this.dms_id = dms_id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
