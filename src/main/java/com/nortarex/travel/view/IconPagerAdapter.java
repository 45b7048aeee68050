/*
 * Declares an adapter contract that reports a page count and an icon resource per index.
 */
package com.nortarex.travel.view;

public interface IconPagerAdapter  {
	int getCount();

	int getIconResId(int index);
}
