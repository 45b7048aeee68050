/*
 * Plain serializable holder for one row of the luggage checklist: every field starts as null or
 * false and is read and written only through its getter and setter pair, with no checks or derived
 * values.
 */
package com.nortarex.travel.activity.ttd;

import java.io.Serializable;

/**
 * 行李清单的一行。type 为 true 的是分类标题行(id 为分类 id)，否则是一件行李；
 * isSystem 区分系统推荐和用户自定义的行李，isCheckOn 是是否已勾选，
 * isCustom 标记列表末尾的"自定义"行。随分类表一起放进 Bundle，所以可序列化。
 */
public class LugguageEntity implements Serializable {

	/**
	 * Fixed version id for Java serialization; a serialized row reads back only into a class with
	 * the same id.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean type;
	private boolean isSystem;
	private boolean isCheckOn;
	private boolean isCustom;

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
	public boolean getType() {
		return type;
	}
	public void setType(boolean type) {
		this.type = type;
	}
	public boolean getIsSystem() {
		return isSystem;
	}
	public void setIsSystem(boolean isSystem) {
		this.isSystem = isSystem;
	}
	public boolean getIsCheckOn() {
		return isCheckOn;
	}
	public void setIsCheckOn(boolean isCheckOn) {
		this.isCheckOn = isCheckOn;
	}
	public boolean getIsCustom() {
		return isCustom;
	}
	public void setIsCustom(boolean isCustom) {
		this.isCustom = isCustom;
	}
}
