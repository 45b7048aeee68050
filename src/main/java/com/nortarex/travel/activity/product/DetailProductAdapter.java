/*
 * Renders a list of ProductLink items as product cards built from the home_item layout. setDatas
 * copies the given items into the adapter's own list and refreshes. In getView the first row shows
 * a section header with a home icon and title; later rows hide the header and divider. Every card
 * shows a price, a name, a "played" count and a product image, and an avatar when one has a URL,
 * all loaded through Universal Image Loader.
 */
package com.nortarex.travel.activity.product;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.nortarex.travel.entity.product.ProductLink;
import com.nortarex.travel.util.BitmapUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DetailProductAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Never null: created empty in the constructor and only cleared and refilled.
	 */
	private List<ProductLink> datas;

	public DetailProductAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<ProductLink>();
	}

	/**
	 * Items are copied, so later changes to the caller's list do not reach the adapter; a null
	 * list is ignored without a refresh.
	 */
	public void setDatas(List<ProductLink> datas) {
		if (datas != null) {
			this.datas.clear();
			this.datas.addAll(datas);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public ProductLink getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_item, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			// Set once per new row to 5/8 of the screen width, e.g. 1080 gives 675; reused rows
			// keep it.
			holder.productImg.getLayoutParams().height = Constant.screenW * 5 / 8;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductLink productLink = datas.get(position);
		String pic_url = null;
		String name_product = null;
		String num_product = null;
		// A null or empty price shows as "¥ 0".
		String price = "¥ "
				+ (TextUtils.isEmpty(productLink.getPrice()) ? "0"
						: productLink.getPrice());
		// Rows are reused and the branches below hide some of these, so each bind first makes them
		// all visible again.
		holder.title_rel.setVisibility(View.VISIBLE);
		holder.divde.setVisibility(View.VISIBLE);
		holder.more.setVisibility(View.VISIBLE);
		holder.price.setVisibility(View.VISIBLE);
		holder.address_main.setVisibility(View.VISIBLE);
		switch (position) {
		case 0:
			// The destination tag is hidden in both branches.
			holder.address_main.setVisibility(View.GONE);
			holder.price.setText(price);
			holder.title.setText(R.string.detail_title_home);
			Drawable drawable_home = context.getResources().getDrawable(
					R.drawable.icon_home_2);

			// The home icon is drawn at its own size to the left of the header title.
			holder.title.setCompoundDrawablesWithIntrinsicBounds(drawable_home,
					null, null, null);
			pic_url = productLink.getPic_url();
			name_product = productLink.getName();
			num_product = productLink.getSale_num() + "人玩过";
			break;
		default:
			holder.address_main.setVisibility(View.GONE);
			holder.price.setText(price);
			// Rows after the first show no header and no divider.
			holder.title_rel.setVisibility(View.GONE);
			holder.divde.setVisibility(View.GONE);
			pic_url = productLink.getPic_url();
			name_product = productLink.getName();
			num_product = productLink.getSale_num() + "人玩过";
			break;
		}
		holder.name_product.setText(name_product);
		holder.num_product.setText(num_product);
		ImageLoader.getInstance().displayImage(pic_url, holder.productImg,
				BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
		// An empty avatar URL hides the view, so a reused row does not keep an earlier avatar.
		if (!TextUtils.isEmpty(productLink.getAvatar_url())) {
			holder.icon_profile.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					productLink.getAvatar_url(),
					holder.icon_profile,
					BitmapUtil
							.getDisplayImageOptions(R.drawable.v_default_head_icon));

		} else {
			holder.icon_profile.setVisibility(View.GONE);
		}
		// "more" and the tag are hidden on every row, overriding the VISIBLE set above.
		holder.more.setVisibility(View.GONE);
		holder.tag.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Fields are filled by ViewUtils.inject from their ViewInject ids when a row is created.
	 */
	class ViewHolder {

		// home
		@ViewInject(R.id.title)
		TextView title;
		@ViewInject(R.id.price)
		TextView price;
		@ViewInject(R.id.title_rel)
		RelativeLayout title_rel;
		@ViewInject(R.id.more)
		TextView more;
		@ViewInject(R.id.image)
		ImageView productImg;

		// 推荐产品
		@ViewInject(R.id.divde)
		View divde;
		@ViewInject(R.id.name_product)
		TextView name_product;
		@ViewInject(R.id.tag)
		ImageView tag;// 标签
		@ViewInject(R.id.icon_profile)
		CircleImageView icon_profile;// 头像+达人
		@ViewInject(R.id.address_main)
		TextView address_main;// 目的地tag
		@ViewInject(R.id.num_product)
		TextView num_product;
		@ViewInject(R.id.des_product)
		TextView des_product;
	}
}
