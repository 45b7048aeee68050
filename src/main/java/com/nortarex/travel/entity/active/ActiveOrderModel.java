/*
 * Carries one activity order: id and state strings, participant count, date and amount, plus lists
 * of members, trip steps and leaders. Most fields have a getter and a setter, and nothing is
 * converted or checked. Lists are stored by reference and stay null until set, so check them
 * before iterating.
 */
package com.nortarex.travel.entity.active;

import java.util.ArrayList;

/**
 * 活动订单详情，由 ActiveOrderParse 填入
 */
public class ActiveOrderModel {
	private String orderId;
	/**
	 * Compare it as a string, for example "-1".equals(getState()), because it is never parsed
	 * here.
	 */
	private String state; // order_status，"-1" 为待支付
	private String orderStateString; // order_status_name
	private String order_status; // 订单状态文字
	private String title;
	/**
	 * An int defaults to 0 when never set, which looks the same as zero companions.
	 */
	private int joinNumbers; // 同行人数
	private String activeDate;
	/**
	 * The amount is kept as text, so callers handle formatting and arithmetic.
	 */
	private String activeMoney; // 已预授权金额
	/**
	 * Member, trip and leader lists are concrete ArrayLists taken by reference from the setters.
	 */
	private ArrayList<MemberModel> memberList;
	private ArrayList<TripModel> tripList;
	private ArrayList<LeaderData> leaderList;
	private String tripInfo;
	private String note;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setOrderStateString(String orderStateString) {
		this.orderStateString = orderStateString;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getJoinNumbers() {
		return joinNumbers;
	}

	public void setJoinNumbers(int joinNumbers) {
		this.joinNumbers = joinNumbers;
	}

	public String getActiveDate() {
		return activeDate;
	}

	public void setActiveDate(String activeDate) {
		this.activeDate = activeDate;
	}

	public String getActiveMoney() {
		return activeMoney;
	}

	public void setActiveMoney(String activeMoney) {
		this.activeMoney = activeMoney;
	}

	public ArrayList<MemberModel> getMemberList() {
		return memberList;
	}

	public void setMemberList(ArrayList<MemberModel> memberList) {
		this.memberList = memberList;
	}

	public ArrayList<TripModel> getTripList() {
		return tripList;
	}

	public void setTripList(ArrayList<TripModel> tripList) {
		this.tripList = tripList;
	}

	public ArrayList<LeaderData> getLeaderList() {
		return leaderList;
	}

	public void setLeaderList(ArrayList<LeaderData> leaderList) {
		this.leaderList = leaderList;
	}

	public String getTripInfo() {
		return tripInfo;
	}

	public void setTripInfo(String tripInfo) {
		this.tripInfo = tripInfo;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
