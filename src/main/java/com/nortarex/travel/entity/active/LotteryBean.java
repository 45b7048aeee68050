/*
 * Read-only description of a draw: a join flag, id and token strings, the award result and the
 * image addresses for the wheel.
 */
package com.nortarex.travel.entity.active;

/**
 * 抽奖活动信息（Gson）
 */
public class LotteryBean {
	/**
	 * Because this is an int, a missing value also reads as 0, the same as the value that means
	 * the user can join.
	 */
	private int is_join; // 0 可以参加
	private String lottery_id;
	private String lottery_token;
	private Award awards;
	private Resource resource;

	public int getIs_join() {
		return is_join;
	}

	public String getLottery_id() {
		return lottery_id;
	}

	public String getLottery_token() {
		return lottery_token;
	}

	public Award getAwards() {
		return awards;
	}

	public Resource getResource() {
		return resource;
	}
}
