/*
 * List adapter holding a copy of the product's gathering points. It draws a full row only for
 * entries whose type is the string "1"; every other entry still counts in getCount but gets a
 * placeholder row.
 */
package com.nortarex.travel.activity.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.product.ProductDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 集合地点列表：与 PlanAddressAdapter1(解散地点)拿同一份地址，只填 type 为 "1" 的集合地点，
 * 其余行用不占高度的 address_item1，与 PlanAddressAdapter1 相同。
 */
public class PlanAddressAdapter extends BaseAdapter {
	private Context context;
	private List<ProductDetail.Mass> datas = new ArrayList<ProductDetail.Mass>();

	public PlanAddressAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<ProductDetail.Mass> list) {
		// A null list leaves the current rows in place and skips the refresh.
		if (list != null) {
			datas.clear();
			datas.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ProductDetail.Mass getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductDetail.Mass cur = datas.get(position);
		// Comparing against the constant first keeps a null type from throwing; such an entry
		// falls into the placeholder branch.
		if (!"1".equals(cur.getType())) {
			// convertView is never reused, because a recycled view could be either of the two
			// layouts, so each call inflates a new one.
			return View.inflate(context, R.layout.address_item1, null);
		}
		View view = View.inflate(context, R.layout.address_item, null);
		((ImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.v_play_icon_location);
		((TextView) view.findViewById(R.id.productPlace)).setText("集合地点 : " + cur.getPlace());
		((TextView) view.findViewById(R.id.productTime)).setText("集合时间 : " + cur.getTime());
		return view;
	}
}
