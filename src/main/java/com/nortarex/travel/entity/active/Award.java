/*
 * Read-only result of one draw: stop angle, description text and a type string.
 */
package com.nortarex.travel.entity.active;

/**
 * 抽奖结果（Gson）
 */
public class Award {
	/**
	 * Kept as text; parse it before using it as a rotation in degrees.
	 */
	private String degree; // 指针停止的角度
	private String describe;
	private String type; // "customize" 需填写联系方式

	public String getDegree() {
		return degree;
	}

	public String getDescribe() {
		return describe;
	}

	public String getType() {
		return type;
	}
}
