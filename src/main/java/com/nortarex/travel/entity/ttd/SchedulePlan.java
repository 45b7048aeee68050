/*
 * time has a setter, but descList has none. getDescList returns the same list instance every time,
 * so additions made through it change this plan directly.
 */
package com.nortarex.travel.entity.ttd;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程中的一个时段：时间和其下的路线(起点、终点)。descList 一开始就是空列表，解析器直接往里加。
 */
public class SchedulePlan {

	private String time;
	private List<DescPlan> descList = new ArrayList<DescPlan>();

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public List<DescPlan> getDescList() {
		return descList;
	}
}
