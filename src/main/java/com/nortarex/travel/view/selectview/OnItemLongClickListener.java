/*
 * Callback for a long press on an item of an adapter view, returning a boolean result.
 */
package com.nortarex.travel.view.selectview;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemLongClickListener {
	 boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
