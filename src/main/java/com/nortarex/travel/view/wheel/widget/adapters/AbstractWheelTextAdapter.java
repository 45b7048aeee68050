/*
 * Base class for wheel adapters that show one line of text per item. Subclasses supply the count,
 * the text and two colours, and getItem builds or reuses the row view. getItem returns null for
 * any index outside 0..count-1, and WheelView shows that row as a blank. The colour is chosen from
 * the currentItem passed in on each call, so rows must be rebuilt when the selection changes.
 */
package com.nortarex.travel.view.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮的 adapter：每项一行文字。itemResource 为 0 时每项是代码建的 TextView，
 * 否则加载该布局，文字放在 id 为 itemTextResource 的 TextView 里（为 0 则布局根就是 TextView）。
 * 当前项用 getSelectColor，其余用 getUnSelectColor。
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;
	protected int itemResource;
	protected int itemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public abstract int getSelectColor();

	public abstract int getUnSelectColor();

	/** 建一项的视图（可复用 cachedView），currentItem 为滚轮当前选中项，用来决定文字颜色 */
	public View getItem(int index, View cachedView, ViewGroup parent, int currentItem) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView;
		// A cached view is reused as it is, so it has to come from the same kind of row.
		if (view == null) {
			if (itemResource == 0) {
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				text.setTextSize(18);
				text.setSingleLine();
				view = text;
			} else {
				view = LayoutInflater.from(context).inflate(itemResource, parent, false);
			}
		}
		// If the id is not found, or the view is not a TextView, the view is returned without its
		// text or colour set.
		View textView = itemTextResource == 0 ? view : view.findViewById(itemTextResource);
		if (textView instanceof TextView) {
			TextView text = (TextView) textView;
			text.setText(getItemText(index));
			text.setTextColor(index == currentItem ? getSelectColor() : getUnSelectColor());
		}
		return view;
	}
}
