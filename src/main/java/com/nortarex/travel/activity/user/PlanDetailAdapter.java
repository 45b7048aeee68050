/*
 * Binds the recommended goods of a trip plan to rows built from the home_item layout. setDatas
 * copies the given list into the adapter's own list and redraws. For each row, getView reuses or
 * inflates the view and resets the shared views to visible. It then hides or fills them by the
 * item's numeric type (11, 12, 21 or 22) and hands the picture and avatar URLs to the image
 * loader.
 */
package com.nortarex.travel.activity.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.entity.product.PlanDetail;
import com.nortarex.travel.util.BitmapUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PlanDetailAdapter extends BaseAdapter
{

	private Context context;
	/**
	 * Owned list that setDatas refills in place and never replaces, so getCount, getItem and
	 * getView all read the same instance.
	 */
	private List<PlanDetail.Trips.RecommendGoods> datas;
	private double lat;
	private double lng;

	public PlanDetailAdapter(Context context) {
		this.context = context;
		this.datas = new ArrayList<PlanDetail.Trips.RecommendGoods>();
	}

	/**
	 * A null argument is ignored and the current rows stay; an empty list clears every row.
	 * Copying means later changes to the caller's list do not reach the rows until setDatas is
	 * called again.
	 */
	public void setDatas(List<PlanDetail.Trips.RecommendGoods> datas) {
		if (datas != null) {
			this.datas.clear();
			this.datas.addAll(datas);
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public PlanDetail.Trips.RecommendGoods getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		// Positions double as ids, so an id names a different item after setDatas reorders or
		// replaces the rows.
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_item, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			// Set only on inflation, because recycled rows keep their layout params; a
			// 1080-pixel-wide screen gives an image height of 675 (1080 * 5 / 8).
			holder.productImg.getLayoutParams().height = Constant.screenW * 5 / 8;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlanDetail.Trips.RecommendGoods planDetail = datas.get(position);
		String name_product = "", price = "", num_product = "", picUrl = "";

		// A recycled row may still carry views hidden for a previous item's type, so these five
		// are shown again before the type switch hides what this item does not use.
		holder.title_rel.setVisibility(View.VISIBLE);
		holder.divde.setVisibility(View.VISIBLE);
		holder.more.setVisibility(View.VISIBLE);
		holder.price.setVisibility(View.VISIBLE);
		holder.address_main.setVisibility(View.VISIBLE);

		// A currency sign followed by the initial price, or 0 when the price is empty: "128" gives
		// "￥128", and null or "" gives "￥0". Only types 21 and 22 put it on screen.
		price = "￥"
				+ (TextUtils.isEmpty(planDetail.getInit_price()) ? "0"
						: planDetail.getInit_price());
		// The type must be a decimal integer string, or parseInt throws. Types 11 and 12 take the
		// picture from getPicture and hide the price, while 21 and 22 take it from getPic_url and
		// show the price. Types 12 and 22 also hide the title bar and divider. Any other value
		// matches no case and leaves the name and picture URL empty.
		switch (Integer.parseInt(planDetail.getType())) {
		case 11:
			holder.address_main.setVisibility(View.GONE);
			holder.title.setText(R.string.title_home_4);
			holder.price.setVisibility(View.GONE);
			holder.title.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.icon_home_3), null,
					null, null);
			picUrl = planDetail.getPicture();
			name_product = planDetail.getName();
			holder.des_product.setVisibility(View.GONE);
			holder.num_product.setVisibility(View.GONE);

			break;

		case 12:
			holder.address_main.setVisibility(View.GONE);
			holder.price.setVisibility(View.GONE);
			holder.title_rel.setVisibility(View.GONE);
			holder.divde.setVisibility(View.GONE);
			picUrl = planDetail.getPicture();
			name_product = planDetail.getName();
			holder.des_product.setVisibility(View.GONE);
			holder.num_product.setVisibility(View.GONE);

			break;
		case 21:
			holder.address_main.setVisibility(View.GONE);
			holder.price.setText(price);
			holder.title.setText(R.string.title_home_5);
			holder.title.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.icon_home_2), null,
					null, null);
			picUrl = planDetail.getPic_url();
			name_product = planDetail.getName();
			holder.des_product.setVisibility(View.GONE);
			holder.num_product.setVisibility(View.GONE);

			break;
		case 22:
			holder.address_main.setVisibility(View.GONE);
			holder.des_product.setVisibility(View.GONE);
			holder.price.setText(price);
			holder.title_rel.setVisibility(View.GONE);
			holder.divde.setVisibility(View.GONE);
			picUrl = planDetail.getPic_url();
			name_product = planDetail.getName();
			holder.num_product.setVisibility(View.GONE);
			break;
		}
		// num_product is never assigned above, so this always blanks the text a recycled row may
		// still hold.
		holder.name_product.setText(name_product);
		holder.num_product.setText(num_product);
		// Runs for every row, including types whose picUrl stays empty.
		ImageLoader.getInstance().displayImage(picUrl, holder.productImg,
				BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));

		holder.icon_profile.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(planDetail.getAvatar_url()))
			ImageLoader.getInstance().displayImage(

			planDetail.getAvatar_url(), holder.icon_profile,
					BitmapUtil
							.getDisplayImageOptions(R.drawable.v_default_head_icon));
		else {
			// icon_profile is hidden here and set visible again above for every bound item, so a
			// recycled row shows the avatar when the next item has one.
			holder.icon_profile.setVisibility(View.GONE);
		}

		// Both views end up hidden for every item, whatever its type, because this runs after the
		// switch.
		holder.more.setVisibility(View.GONE);
		holder.tag.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {

		@ViewInject(R.id.tag)
		ImageView tag;

		@ViewInject(R.id.image)
		ImageView productImg;// 产品图片

		@ViewInject(R.id.name_product)
		TextView name_product;// 产品名称

		@ViewInject(R.id.num_product)
		TextView num_product;// 产品人数

		@ViewInject(R.id.des_product)
		TextView des_product;// 产品介绍

		@ViewInject(R.id.price)
		TextView price;// 产品价格

		@ViewInject(R.id.icon_profile)
		CircleImageView icon_profile;// 用户头像
		@ViewInject(R.id.address_main)
		TextView address_main;// 发布者地址
		@ViewInject(R.id.title)
		TextView title;
		@ViewInject(R.id.divde)
		View divde;
		@ViewInject(R.id.title_rel)
		RelativeLayout title_rel;
		@ViewInject(R.id.more)
		TextView more;
	}
}
