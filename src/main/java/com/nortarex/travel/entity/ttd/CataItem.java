/*
 * Public-field record of a category key, a display name and a selection flag. The constructor sets
 * them, and they stay directly writable afterwards.
 */
package com.nortarex.travel.entity.ttd;

public class CataItem {
	
	public String cata;
	public String showName;
	public boolean isSelected;
	
	public CataItem(String ca, String name, boolean boo) {
		cata = ca;
		showName = name;
		isSelected = boo;
	}
	
}
