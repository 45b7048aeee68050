/*
 * Supplies the row views for a list of Journey entries. The entries are held in mList, inherited
 * from AdapterBase. Each row's views are bound into the holder by xUtils ViewUtils.inject from the
 * @ViewInject ids. The rows are then sized from Constant.screenW and filled with a cover picture
 * and an avatar through Universal Image Loader, plus a date, a product name and a guide name.
 * Every bind ends with a slide-up animation on the whole row.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.animation.Techniques;
import com.nortarex.travel.animation.YoYo;
import com.nortarex.travel.base.AdapterBase;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.entity.user.Journey;
import com.nortarex.travel.util.BitmapUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

public class JourneyAdpter extends AdapterBase<Journey> {
	private Context mContext;
	private LayoutInflater mInflater;

	public JourneyAdpter(Context mContext) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	protected View getExView(int position, View convertView ,ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_journey_list, null);
			holder = new ViewHolder();
			// This fills each annotated holder field with the view that has the matching id inside
			// convertView, replacing the findViewById calls.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			if (mList.get(position)!=null) {
				// The sizes use integer arithmetic on the screen width. For screenW 1080, the
				// avatar is 180 by 180 and the cover is 675 tall.
				holder.headicon.getLayoutParams().height= Constant.screenW*1/6;
				holder.headicon.getLayoutParams().width= Constant.screenW*1/6;
				holder.image.getLayoutParams().height= Constant.screenW*5/8;

				ImageLoader.getInstance().displayImage(mList.get(position).getPic_url(), holder.image,
						BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
				ImageLoader.getInstance().displayImage(mList.get(position).getAvatar_url(), holder.headicon,
						BitmapUtil.getDisplayImageOptions(R.drawable.v_default_head_icon));
				// The "出行时间: " prefix is shown only when a start date exists; otherwise the text
				// is cleared.
				holder.data.setText(TextUtils.isEmpty(mList.get(position).getTrip_start())?"":"出行时间: "+mList.get(position).getTrip_start());
				holder.productName.setText(mList.get(position).getProduct_name());
				holder.guide_name.setText(mList.get(position).getGuide_name());
			}
		holder.image.setTag(position);
		// This runs on every bind, so rows recycled while scrolling also replay the 1000 ms
		// slide-in.
		YoYo.with(Techniques.SlideInUp)
				.duration(1000)
				.playOn(convertView);
		return convertView;
	}


	class ViewHolder {
		@ViewInject(R.id.image)
		private ImageView image;
		@ViewInject(R.id.icon_profile)
		private CircleImageView headicon;
		@ViewInject(R.id.name_product)
		private TextView productName;
		@ViewInject(R.id.tv_guideName)
		private TextView guide_name;
		@ViewInject(R.id.tv_data)
		private TextView data;
	}


}
