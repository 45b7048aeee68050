/*
 * Groups one order's id, contact tel, status text, note and three lists: order title items, combo
 * items and members. The setters store the given list references and the getters return them
 * unchanged, so a caller that edits a returned list also changes this object. Nothing here copies,
 * checks or builds the lists.
 */
package com.nortarex.travel.entity.user;

import java.util.List;

public class OrderDetail {
	private String order_id;
	private List<OrderTitleItem> orderItemList;
	private List<OrderItem> comboList;
	private String tel;
	private String order_stauts;
    private String note;
    private List<OrderTitleItem> memberList;

	public List<OrderTitleItem> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<OrderTitleItem> memberList) {
		this.memberList = memberList;
	}

	public String getOrder_id() {
		return order_id;
	}
    
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
    
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

    public List<OrderTitleItem> getOrderItemList() {
		return orderItemList;
	}

	public void setOrderItemList(List<OrderTitleItem> orderItemList) {
		this.orderItemList = orderItemList;
	}


	public List<OrderItem> getComboList() {
		return comboList;
	}

	public void setComboList(List<OrderItem> comboList) {
		this.comboList = comboList;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getOrder_stauts() {
		return order_stauts;
	}

	public void setOrder_stauts(String order_stauts) {
		this.order_stauts = order_stauts;
	}

}
