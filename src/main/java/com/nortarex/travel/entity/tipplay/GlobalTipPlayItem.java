/*
 * Adds only the showType int to the inherited fields. It defaults to 0 when never set, which is
 * the non-heading case.
 */
package com.nortarex.travel.entity.tipplay;

/**
 * 全程玩点列表中的一行。showType 为 1 的是"第 N 天"的标题行，只带 day；其余是玩点行，
 * 玩点的字段与行程列表的一行（TipPlayItem）相同。
 */
public class GlobalTipPlayItem extends TipPlayItem {

	private int showType;

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}
}
