/*
 * Pager adapter over ready-made views from the caller; setDatas copies the list, and each page
 * adds and later removes that same View object.
 */
package com.nortarex.travel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片翻页：每页是调用方做好的一个 View。
 */
public class ImgAdapter extends PagerAdapter {

	private List<View> views = new ArrayList<View>();

	public void setDatas(List<View> list) {
		views.clear();
		if (list != null) {
			views.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A View can have only one parent, so destroyItem must remove it before the pager asks for
		// that page again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
