/*
 * Contract that lets OptionSelectAdapter render and toggle both provinces and cities.
 */
package com.nortarex.travel.activity.playway.bean;

/**
 * 玩法筛选里可单选的一项（省份、城市）：显示名和选中状态。
 */
public interface SelectOption {
	String getName();

	boolean isSelected();

	void setSelected(boolean selected);
}
