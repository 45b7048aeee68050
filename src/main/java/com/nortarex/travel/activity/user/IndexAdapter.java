/*
 * Pager adapter that builds a fresh full-size ImageView for each page and loads its picture
 * through ImageLoader with a colour placeholder. The item type is generic, and getUrl picks the
 * address by checking each item's runtime class.
 */
package com.nortarex.travel.activity.user;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.product.NewProductDetail;
import com.nortarex.travel.entity.product.PlanDetail;
import com.nortarex.travel.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图翻页，每页一张图。T 是产品图库(NewProductDetail.Gallery)或画感图片(PlayPicture)，
 * 各取自己的图片地址。
 */
public class IndexAdapter<T> extends PagerAdapter {

	private Context context;
	/**
	 * The adapter's own copy of the list given to the constructor, so later structural changes to
	 * the caller's list do not change the page count; a null list gives zero pages.
	 */
	private List<T> images = new ArrayList<T>();

	public IndexAdapter(Context context, List<T> list) {
		this.context = context;
		if (list != null) {
			images.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are identified by the ImageView itself, which instantiateItem returns as the page
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(getUrl(images.get(position)), image,
				BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private String getUrl(T item) {
		if (item instanceof NewProductDetail.Gallery) {
			return ((NewProductDetail.Gallery) item).getUrl();
		}
		if (item instanceof PlanDetail.Trips.PlanDay.ActivityTime.PlayPicture) {
			return ((PlanDetail.Trips.PlanDay.ActivityTime.PlayPicture) item).getPicture_url();
		}
		// Any other item type yields null, so that page is given no image address.
		return null;
	}
}
