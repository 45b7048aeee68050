/*
 * One index letter and its highlight flag; setItem sets both together, while setSelect changes
 * only the flag.
 */
package com.nortarex.travel.entity.product;

/**
 * 侧边字母索引中的一个字母及其选中状态。
 */
public class Letters {

	private String letter;
	private boolean select;

	public void setItem(String letter, boolean select) {
		this.letter = letter;
		this.select = select;
	}
	public String getLetter() {
		return letter;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
