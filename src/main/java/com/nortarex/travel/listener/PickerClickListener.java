/*
 * Callback passing a picked string value and an integer type.
 */
package com.nortarex.travel.listener;

public interface PickerClickListener {

	public void doPickClick(String data,int type);
	
}
