/*
 * Shows an order's price breakdown as title and value rows, one per purchased item with its
 * subtotal after a yuan sign. setData copies the list in and refreshes the view.
 */
package com.nortarex.travel.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.order.bean.OrderSubProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单价格明细：每行购买项和小计。
 */
public class PriceDetailAdapter extends BaseAdapter {

	private Context context;
	private List<OrderSubProduct> datas = new ArrayList<OrderSubProduct>();

	public PriceDetailAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<OrderSubProduct> list) {
		// Copying into the owned list means a null input simply yields zero rows.
		datas.clear();
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public OrderSubProduct getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows keep their inflated layout; both texts are overwritten on every call.
			convertView = View.inflate(context, R.layout.item_titlevalue, null);
		}
		// The subtotal is joined as given, e.g. 120.00 shows as ￥120.00 with no rounding or
		// formatting.
		OrderSubProduct bean = datas.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(bean.getBuy_product());
		((TextView) convertView.findViewById(R.id.value)).setText("￥" + bean.getBuy_subtotal());
		return convertView;
	}
}
