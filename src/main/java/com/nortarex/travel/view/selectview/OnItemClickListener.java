/*
 * Callback for a click on an item of an adapter view, with position and id.
 */
package com.nortarex.travel.view.selectview;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
	 void onItemClick(AdapterView<?> parent, View view, int position, long id) ;
}
