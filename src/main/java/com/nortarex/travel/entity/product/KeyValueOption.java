/*
 * A plain key/value pair with getters and setters for both, Serializable so it can be placed in
 * Intent extras.
 */
package com.nortarex.travel.entity.product;

import java.io.Serializable;

/**
 * 配置项：key 是提交的值，value 是显示的文字(如证件类型、旅客类型)。
 */
public class KeyValueOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
