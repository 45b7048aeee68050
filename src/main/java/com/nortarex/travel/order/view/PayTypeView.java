/*
 * Lays out, in code, a fixed title over a CustomListView that fills the width and wraps its
 * height. The list gets no adapter here; callers obtain it through getCustomListView and set one.
 */
package com.nortarex.travel.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.customview.CustomListView;

/**
 * 订单详情中的“支付方式”块：标题加一个全部展开的列表，列表的 adapter 由页面设置。
 */
public class PayTypeView extends LinearLayout {

	private final CustomListView listView;

	public PayTypeView(Context context) {
		this(context, null);
	}

	public PayTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 12 dp in pixels, truncated, e.g. 36 at density 3, applied to all four sides of the
		// title.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		TextView title = new TextView(context);
		title.setText("支付方式");
		title.setTextSize(15);
		title.setTextColor(0xff333333);
		title.setPadding(pad, pad, pad, pad);
		addView(title);
		listView = new CustomListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public CustomListView getCustomListView() {
		return listView;
	}
}
