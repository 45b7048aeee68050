/*
 * One page of play-comment notifications with its paging counters, both read-only.
 */
package com.nortarex.travel.entity.user;

import java.util.List;

/**
 * 玩法评论消息列表（Gson）
 */
public class PushPlayCommentList {
	private List<PushPlayComment> list;
	private Page page;

	public List<PushPlayComment> getList() {
		return list;
	}

	public Page getPage() {
		return page;
	}
}
