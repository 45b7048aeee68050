/*
 * Adds a creation time and a UI-only selection flag to the shared play-method fields; select stays
 * false unless it is set.
 */
package com.nortarex.travel.activity.playway.bean;

import com.nortarex.travel.entity.user.mPlayMethod;

/**
 * 玩法列表项（Gson）
 */
public class PlayWayEntity extends mPlayMethod {
	private static final long serialVersionUID = 1L;
	private String create_time;
	private boolean select; // 编辑时是否选中

	public String getCreate_time() {
		return create_time;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
