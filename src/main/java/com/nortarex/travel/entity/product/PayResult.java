/*
 * Carries the result of a payment as twelve string fields with plain getters and setters. Nothing
 * here parses, computes or validates a value, so amounts, status and card details stay as text
 * exactly as set. Every field is null until its setter runs.
 */
package com.nortarex.travel.entity.product;

public class PayResult {

	
	/**
	 * grand_total and grand_price are kept separately; no method derives one from the other or
	 * checks that they agree.
	 */
	private String grand_total;
	private String uid;	
	private String success_msg;	
	private String reconfirm;	
	private String order_id;	
	private String pay_msg;
	private String grand_price;
	private String pay_status;
	private String card_no;
	private String bank_name;
	private String bank_id;
	private String card_holder_name;

	public String getGrand_total() {
		return grand_total;
	}

	public void setGrand_total(String grand_total) {
		this.grand_total = grand_total;
	}

	/**
	 * This accessor pair is named entity_id but reads and writes the field uid, so code that goes
	 * by field names and code that goes by accessor names see the same value under different
	 * names.
	 */
	public String getEntity_id() {
		return uid;
	}

	public void setEntity_id(String entity_id) {
		this.uid = entity_id;
	}

	public String getSuccess_msg() {
		return success_msg;
	}

	public void setSuccess_msg(String success_msg) {
		this.success_msg = success_msg;
	}

	public String getReconfirm() {
		return reconfirm;
	}

	public void setReconfirm(String reconfirm) {
		this.reconfirm = reconfirm;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getPay_msg() {
		return pay_msg;
	}

	public void setPay_msg(String pay_msg) {
		this.pay_msg = pay_msg;
	}

	public String getGrand_price() {
		return grand_price;
	}

	public void setGrand_price(String grand_price) {
		this.grand_price = grand_price;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getCard_holder_name() {
		return card_holder_name;
	}

	public void setCard_holder_name(String card_holder_name) {
		this.card_holder_name = card_holder_name;
	}
	
	
}
