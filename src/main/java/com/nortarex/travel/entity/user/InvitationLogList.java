/*
 * Read-only record. The earned and still-pending donation amounts are separate strings, so any
 * total of the two has to be computed by parsing them.
 */
package com.nortarex.travel.entity.user;

/**
 * 一条邀请记录
 */
public class InvitationLogList {
	private String mobile;
	private String type;
	private String donation_amount_earn;
	private String donation_amount_earn_wait;

	public String getMobile() {
		return mobile;
	}

	public String getType() {
		return type;
	}

	public String getDonation_amount_earn() {
		return donation_amount_earn;
	}

	public String getDonation_amount_earn_wait() {
		return donation_amount_earn_wait;
	}
}
