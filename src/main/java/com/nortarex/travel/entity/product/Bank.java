/*
 * A bound bank card as BankData lists it; all four values are strings copied from one u_bank_list
 * entry, and missing keys become empty strings.
 */
package com.nortarex.travel.entity.product;

/**
 * 用户已绑定的一张银行卡：id 是这张卡的记录 id(预授权时作 bank_card_id)，
 * bank_id 决定银行图标(bank_ + bank_id)。
 */
public class Bank {

	private String id;
	private String bank_id;
	private String bank_name;
	private String card_no;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBank_id() {
		return bank_id;
	}
	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getCard_no() {
		return card_no;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
}
