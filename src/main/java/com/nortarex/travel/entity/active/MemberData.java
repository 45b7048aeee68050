/*
 * Counts of signed-up members by gender and in total, with a description string. The ints default
 * to 0 when unset, and nothing checks that the total equals male plus female.
 */
package com.nortarex.travel.entity.active;

/**
 * 报名人数统计
 */
public class MemberData {
	private String desc;
	private int maleMember;
	private int femaleMember;
	private int total_number;

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setMaleMember(int maleMember) {
		this.maleMember = maleMember;
	}

	public void setFemaleMember(int femaleMember) {
		this.femaleMember = femaleMember;
	}

	public void setTotal_number(int total_number) {
		this.total_number = total_number;
	}
}
