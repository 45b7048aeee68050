/*
 * Adapter for the list of signed-up travellers, kept in its own ArrayList that setDatas replaces
 * and addDatas appends to, each then redrawing the list. getView reuses rows through a tagged
 * ViewHolder filled by xUtils and binds name, gender label, phone and a remark icon; tapping the
 * phone starts a call.
 */
package com.nortarex.travel.activity.company;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务师-得到已报名界面的适配器
 * 
 */
public class ShDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Created empty in the constructor and never reassigned, so getCount never actually sees null.
	 */
	private List<ShDetailApply.TravellerBean> traveller;

	public ShDetailAdapter(Context context) {
		this.context = context;
		this.traveller = new ArrayList<ShDetailApply.TravellerBean>();
	}

	/**
	 * A null list is ignored and the current rows stay; otherwise the rows are copied into this
	 * adapter's own list, so later changes to the caller's list do not reach it.
	 */
	public void setDatas(List<ShDetailApply.TravellerBean> traveller) {
		if (traveller != null) {
			this.traveller.clear();
			this.traveller.addAll(traveller);
			notifyDataSetChanged();
		}
	}

	public void addDatas(List<ShDetailApply.TravellerBean> orderlist) {
		this.traveller.addAll(orderlist);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return traveller == null ? 0 : traveller.size();
	}

	@Override
	public ShDetailApply.TravellerBean getItem(int position) {
		return traveller.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.sh_list_item_applyed,
					null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShDetailApply.TravellerBean bean = traveller.get(position);
		holder.name.setText(bean.getName());
		// Only the value "1" gives 男; any other value gives 女.
		if (bean.getGender().equals("1")) {
			holder.gender.setText("男");
		} else {
			holder.gender.setText("女");
		}
		final String telNum = bean.getTelephone();
		holder.telephone.setText(telNum);
		// INVISIBLE keeps the icon's space so rows line up; both branches are needed because a
		// recycled row keeps its last visibility.
		if (bean.getTraveller_remark().length() == 0) {
			holder.shRemark.setVisibility(View.INVISIBLE);
		} else {
			holder.shRemark.setVisibility(View.VISIBLE);
		}

		// Set again on every bind so a recycled row dials its current traveller's number held in
		// telNum; ACTION_CALL needs the CALL_PHONE permission.
		holder.telephone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + telNum));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.sh_tv_name)
		TextView name;
		@ViewInject(R.id.sh_tv_gender)
		TextView gender;
		@ViewInject(R.id.sh_tv_telephone)
		TextView telephone;
		@ViewInject(R.id.sh_remark)
		ImageView shRemark;

	}
}
