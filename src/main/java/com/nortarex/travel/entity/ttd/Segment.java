/*
 * Serializable triple of strings (name, select key and type) with plain accessors and nothing
 * derived.
 */
package com.nortarex.travel.entity.ttd;

import java.io.Serializable;

public class Segment implements Serializable {
	
	/**
	 * Changing this value makes Segment objects serialized before the change fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -1183086548136995033L;

	private String name;
	private String select_key;
	private String type;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSelect_key() {
		return select_key;
	}
	public void setSelect_key(String select_key) {
		this.select_key = select_key;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
}
