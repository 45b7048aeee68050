/*
 * List adapter that copies the gathering points and shows every one of them with the address_item
 * layout, the location icon and prefixed place and time text. Unlike PlanAddressAdapter it does
 * not filter by type, so it can reuse rows.
 */
package com.nortarex.travel.adapter;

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
 * 产品行程里的集合地点：每行地点和时间，点一行由调用方打开地图。
 */
public class MassAdapter extends BaseAdapter {

	private Context context;
	private List<ProductDetail.Mass> datas = new ArrayList<ProductDetail.Mass>();

	public MassAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<ProductDetail.Mass> list) {
		datas.clear();
		// A null list empties the adapter.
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
	public ProductDetail.Mass getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.address_item, null);
			((ImageView) convertView.findViewById(R.id.image)).setImageResource(R.drawable.v_play_icon_location);
		}
		ProductDetail.Mass mass = datas.get(position);
		((TextView) convertView.findViewById(R.id.productPlace)).setText("集合地点 : " + mass.getPlace());
		((TextView) convertView.findViewById(R.id.productTime)).setText("集合时间 : " + mass.getTime());
		return convertView;
	}
}
