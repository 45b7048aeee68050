/*
 * PopupWindow subclass whose constructor only inflates the pop_select_product layout into a local
 * variable and sets nothing on the window.
 */
package com.nortarex.travel.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.nortarex.travel.R;

public class CustomSearchPop extends PopupWindow {

	public CustomSearchPop(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.pop_select_product, null);
	}

}
