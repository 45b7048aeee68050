/*
 * Read-only pair of paging info and records; no defaults are set, so either one can be null.
 */
package com.nortarex.travel.entity.user;

import java.util.List;

/**
 * 已邀请好友列表（Gson）
 */
public class InvitationListData {
	private Page page;
	private List<InvitationLogList> list;

	public Page getPage() {
		return page;
	}

	public List<InvitationLogList> getList() {
		return list;
	}
}
