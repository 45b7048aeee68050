/*
 * One page of inbox push messages plus its paging counters, both read-only.
 */
package com.nortarex.travel.entity.user;

import java.util.List;

/**
 * 推送消息列表（Gson）
 */
public class PushMessageList {
	private List<PushMessage> list;
	private Page page;

	public List<PushMessage> getList() {
		return list;
	}

	public Page getPage() {
		return page;
	}
}
