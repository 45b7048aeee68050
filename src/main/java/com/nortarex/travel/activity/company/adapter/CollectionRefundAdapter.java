/*
 * Binds CollectionRefundBean records to rows showing product and project, traveller and amount.
 * setDatas copies the given list and refreshes the view. Rows are recycled through convertView,
 * and their child views are looked up again on each bind.
 */
package com.nortarex.travel.activity.company.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款/退款记录列表：项目(收费项或备注)、旅客和金额。
 */
public class CollectionRefundAdapter extends BaseAdapter {

	private Context context;
	private List<CollectionRefund.CollectionRefundBean> datas = new ArrayList<CollectionRefund.CollectionRefundBean>();

	public CollectionRefundAdapter(Context context) {
		this.context = context;
	}

	/**
	 * list must not be null; its entries are copied, so the caller's list can change afterwards
	 * without affecting the rows.
	 */
	public void setDatas(List<CollectionRefund.CollectionRefundBean> list) {
		datas.clear();
		datas.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public CollectionRefund.CollectionRefundBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_collection_refund, null);
		}
		// The project is the remark when the fee item is "其他" and the fee item name otherwise. A
		// null product becomes an empty string. A null project leaves just the product; otherwise
		// the two are joined with a space, e.g. product P and project Q give "P Q".
		CollectionRefund.CollectionRefundBean bean = datas.get(position);
		// 收费项为“其他”时显示备注，与详情页一致
		String project = "其他".equals(bean.getCard_type_name()) ? bean.getRemark() : bean.getCard_type_name();
		String product = bean.getProduct_name() == null ? "" : bean.getProduct_name();
		((TextView) convertView.findViewById(R.id.cr_product_name)).setText(project == null ? product : product + " " + project);
		((TextView) convertView.findViewById(R.id.cr_traveller_name)).setText(bean.getTraveller_name());
		((TextView) convertView.findViewById(R.id.cr_money)).setText("￥" + bean.getMoney());
		return convertView;
	}
}
