/*
 * Holds one page of a Q&A thread: the product header, the messages and paging info. Nothing here
 * assigns the fields, so each getter may return null.
 */
package com.nortarex.travel.activity.product.msg;

import com.nortarex.travel.entity.user.Page;

import java.util.List;

/**
 * 问答详情的一页：{"substance":{...}, "list":[Answer...], "page":{...}}，list 按时间先后。
 */
public class AnswerDetail {
	private Substance substance;
	private List<Answer> list;
	private Page page;

	public Substance getSubstance() {
		return substance;
	}

	public List<Answer> getList() {
		return list;
	}

	public Page getPage() {
		return page;
	}
}
