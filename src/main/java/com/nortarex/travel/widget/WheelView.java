/*
 * Lets a WheelAdapter drive the base wheel by wrapping it in a text adapter, with black text for
 * the current item and grey for the rest. TEXT_SIZE, in pixels, is applied to each row as it is
 * built, so a change shows only after the next rebuild. setCyclic sets the base class's
 * wrap-around flag.
 */
package com.nortarex.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortarex.travel.view.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 用 WheelAdapter 取文字的滚轮，TEXT_SIZE 为文字大小（像素），在建各行时读取。
 */
public class WheelView extends com.nortarex.travel.view.wheel.widget.WheelView {

	public int TEXT_SIZE;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 18sp converted to pixels, e.g. 36 at a scaled density of 2.
		TEXT_SIZE = (int) (18 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setAdapter(final WheelAdapter adapter) {
		setViewAdapter(new AbstractWheelTextAdapter(getContext(), 0, 0) {
			@Override
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			@Override
			protected CharSequence getItemText(int index) {
				return adapter.getItem(index);
			}

			@Override
			public int getSelectColor() {
				return 0xff000000;
			}

			@Override
			public int getUnSelectColor() {
				return 0xffb3babc;
			}

			@Override
			public View getItem(int index, View cachedView, ViewGroup parent, int currentItem) {
				View view = super.getItem(index, cachedView, parent, currentItem);
				// The cast holds because itemResource 0 makes the base class create plain
				// TextViews, and a reused view is one of those.
				if (view != null) {
					((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
				}
				return view;
			}
		});
	}

	/** true 时滚过最后一项回到第一项 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}
}
