/*
 * Holds a single city filter value; it has no setter and stays null until it is filled by
 * reflection.
 */
package com.nortarex.travel.entity.active;

/**
 * 活动筛选条件（城市）
 */
public class ActiveCondition {
	private String city;

	public String getCity() {
		return city;
	}
}
