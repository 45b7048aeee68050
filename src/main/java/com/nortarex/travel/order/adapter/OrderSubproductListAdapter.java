/*
 * Lists an order's add-on products in title and value rows. setData copies the given list into the
 * adapter's own, so later changes to the caller's list don't show until setData runs again.
 */
package com.nortarex.travel.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.order.bean.OrderAdditionalProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情里的附加产品：每行“名称 x份数单位”和金额。
 */
public class OrderSubproductListAdapter extends BaseAdapter {

	private Context context;
	private List<OrderAdditionalProduct> datas = new ArrayList<OrderAdditionalProduct>();

	public OrderSubproductListAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<OrderAdditionalProduct> list) {
		// Clear then copy, so a null argument leaves the adapter empty instead of keeping the old
		// rows.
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
	public OrderAdditionalProduct getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a null convertView inflates a new item_titlevalue row; recycled rows are
			// reused, and both texts are rewritten below so nothing carries over from an earlier
			// position.
			convertView = View.inflate(context, R.layout.item_titlevalue, null);
		}
		// Title joins name, " x", portion and unit with no space before the unit, e.g. name
		// Ticket, portion 2, unit pcs gives "Ticket x2pcs"; the value is the subtotal after a yuan
		// sign.
		OrderAdditionalProduct bean = datas.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(
				bean.getSub_product_name() + " x" + bean.getPortion_num() + bean.getUnit_name());
		((TextView) convertView.findViewById(R.id.value)).setText("￥" + bean.getSub_total());
		return convertView;
	}
}
