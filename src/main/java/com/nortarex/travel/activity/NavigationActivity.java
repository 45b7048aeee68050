/*
 * Shows a fixed set of full-screen images in a ViewPager and leaves for MainActivity when the
 * enter button is tapped. Page views are created on demand by the adapter and removed again when
 * the pager drops them.
 */
package com.nortarex.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;

/**
 * 首次启动的引导页（WelActivity 打开）：几页图片，点“进入”打开 MainActivity
 */
public class NavigationActivity extends BaseActivity {
	/**
	 * Page order and count come from this array; adding a drawable adds a page.
	 */
	private static final int[] PAGES = { R.drawable.v_about_1, R.drawable.v_about_2, R.drawable.v_about_3 };

	@ViewInject(R.id.nav_pager)
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(NavigationActivity.this);
				page.setScaleType(ImageView.ScaleType.CENTER_CROP);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the view here keeps only the pages the pager still holds attached to
				// the container.
				container.removeView((View) object);
			}
		});
	}

	@OnClick(R.id.nav_enter)
	public void onEnter(View v) {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing takes this screen off the back stack, so Back from MainActivity does not show
		// the guide again.
		finish();
	}
}
