/*
 * Bundles one page of play-method entries with the Page that describes its paging, and both are
 * read only through getters.
 */
package com.nortarex.travel.entity.user;

import java.util.List;

/**
 * 我收藏的玩法（Gson）
 */
public class mPlayMethodList {
	private List<mPlayMethod> list;
	private Page page;

	public List<mPlayMethod> getList() {
		return list;
	}

	public Page getPage() {
		return page;
	}
}
