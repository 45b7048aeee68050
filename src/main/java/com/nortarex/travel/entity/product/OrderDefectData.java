/*
 * Carries the traveler part and the contact part of the details an order still lacks, each set
 * through its own setter.
 */
package com.nortarex.travel.entity.product;

/**
 * 订单待补全的资料：旅客信息和联系人信息(由解析器填入)。
 */
public class OrderDefectData {

	private TravelerInfo travelerInfo;
	private ContactInfo contactInfo;

	public void setTravelerInfo(TravelerInfo travelerInfo) {
		this.travelerInfo = travelerInfo;
	}
	public void setContactInfo(ContactInfo contactInfo) {
		this.contactInfo = contactInfo;
	}
}
