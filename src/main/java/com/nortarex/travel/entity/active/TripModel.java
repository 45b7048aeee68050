/*
 * One step of an order's itinerary: a time string and the action at that time, both kept exactly
 * as given.
 */
package com.nortarex.travel.entity.active;

/**
 * 活动订单中的一条行程
 */
public class TripModel {
	private String time;
	private String action;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
