/*
 * Adapter for a list of ShMy beans kept in its own ArrayList; setDatas replaces the rows and
 * addDatas appends, each redrawing the list. getView reuses rows via a tagged ViewHolder filled by
 * xUtils and shows start time, entry count with a 人参加 suffix, and product name.
 */
package com.nortarex.travel.activity.company;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务师-得到我的订单的适配器
 * 
 */
public class ShMyAdapter extends BaseAdapter {

	private Context context;
	private List<ShMy.ShMyBean> mydatas;

	public ShMyAdapter(Context context) {
		this.context = context;
		this.mydatas = new ArrayList<ShMy.ShMyBean>();
	}

	/**
	 * A null list is ignored; otherwise the rows are copied into this adapter's own list.
	 */
	public void setDatas(List<ShMy.ShMyBean> mylist) {
		if (mylist != null) {
			this.mydatas.clear();
			this.mydatas.addAll(mylist);
			notifyDataSetChanged();
		}
	}

	public void addDatas(List<ShMy.ShMyBean> mylist) {
		this.mydatas.addAll(mylist);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mydatas == null ? 0 : mydatas.size();
	}

	@Override
	public ShMy.ShMyBean getItem(int position) {
		return mydatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.sh_list_item_my, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShMy.ShMyBean myBean = mydatas.get(position);
		holder.start_time.setText(myBean.getStart_time());
		Log.i("QQQQQQQQ", String.valueOf(myBean.getEntry_num()));
		// The count is concatenated unchanged, so a value of 5 shows as 5人参加.
		holder.entry_num.setText(myBean.getEntry_num() + "人参加");
		holder.product_name.setText(myBean.getProduct_name());
		// who_iam is hidden only on the first row; the else branch is needed because a recycled
		// first-row view would otherwise stay hidden at other positions.
		if (position == 0) {
			holder.whoView.setVisibility(View.INVISIBLE);
		} else {
			holder.whoView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.date_item)
		TextView start_time;
		@ViewInject(R.id.num_item)
		TextView entry_num;
		@ViewInject(R.id.product_name)
		TextView product_name;
		// 我
		@ViewInject(R.id.who_iam)
		private View whoView;
	}
}
