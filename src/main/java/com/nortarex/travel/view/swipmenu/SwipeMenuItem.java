/*
 * Plain settings for one swipe-menu button, read once when a row's buttons are built. Width is in
 * pixels. The widths of a menu's items add up to how far its row can slide, and an item of width 0
 * gets no visible space. Title size defaults to 16 and title colour to opaque white.
 */
package com.nortarex.travel.view.swipmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一个按钮：背景、宽度（像素）、文字、文字大小（sp）和颜色。
 */
public class SwipeMenuItem {

	private Drawable background;
	private int width;
	private String title;
	private int titleSize = 16;
	private int titleColor = 0xffffffff;

	/** 按钮在列表行里创建时才用到 Context，这里不需要保存 */
	public SwipeMenuItem(Context context) {
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
