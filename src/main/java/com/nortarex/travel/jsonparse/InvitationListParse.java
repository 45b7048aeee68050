/*
 * Holds an InvitationListData for the invited-friends list and exposes it through one getter.
 */
package com.nortarex.travel.jsonparse;

import com.nortarex.travel.entity.user.InvitationListData;

/**
 * 已邀好友返回数据解析
 * */
public class InvitationListParse {
	
	   private InvitationListData data;

	public InvitationListData getInvitationListData() {
		return data;
	}

}
