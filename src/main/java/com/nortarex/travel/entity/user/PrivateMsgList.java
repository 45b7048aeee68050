/*
 * One page of private messages with its paging counters, both read-only.
 */
package com.nortarex.travel.entity.user;

import java.util.List;

/**
 * 私信列表（Gson）
 */
public class PrivateMsgList {
	private List<PrivateMsg> list;
	private Page page;

	public List<PrivateMsg> getList() {
		return list;
	}

	public Page getPage() {
		return page;
	}
}
