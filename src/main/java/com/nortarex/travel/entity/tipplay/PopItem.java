/*
 * Holds one entry with a display name, a TipType tag and an int icon.
 */
package com.nortarex.travel.entity.tipplay;

import com.nortarex.travel.util.BitmapUtil;

public class PopItem {
	public enum TipType{
		tip_xingcheng,tip_teshe,tip_qingdan,tip_feiyong,tip_tixing,tip_tianqi,tip_tiaokuan,tip_kefu
	}
	private int icon;
	private String name;
	private TipType type;
	
	
	public TipType getType() {
		return type;
	}
	public void setType(TipType type) {
		this.type = type;
	}
	public int getIcon() {
		return icon;
	}
	/**
	 * Stores the int that BitmapUtil.getImgByName returns for the name, not the name itself.
	 * getIcon therefore returns that looked-up value, or 0 if never set.
	 */
	public void setIcon(String iconName) {
		this.icon = BitmapUtil.getImgByName(iconName);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
