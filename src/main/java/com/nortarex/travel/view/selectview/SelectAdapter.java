/*
 * Adapter base for CustomSelectView with defaults: no folding, toggle views returned unchanged
 * from the given convertView, and item 0 selected by default.
 */
package com.nortarex.travel.view.selectview;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class SelectAdapter extends BaseAdapter  {
	public int getDisplayRows(){
		return 0;
	}
	public View getExpandView(View convertView){
		return convertView;
	}
	public View getFolderView(View convertView){
		return convertView;
	}
	public int getDefaultSelectedIndex(){
		return 0;
	}
}
