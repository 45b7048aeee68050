/*
 * Shows two tabs: a ViewPager holds two fragments, and a cursor image under the titles slides to
 * the selected tab while that tab's title turns red. InitImage computes the cursor geometry
 * (offset, bmpW), and InitViewPager then builds the page-change listener that copies that
 * geometry, so onCreate's call order matters. Tapping a title only moves the pager, so taps and
 * swipes both highlight through the same page-change callback.
 */
package com.nortarex.travel.activity.user;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class IncomeOrderActivity extends NetWorkActivity {

	private FrameLayout orderTitleBack;
	private TextView tvDaiDing, tvYiZhuan;
	private ImageView mTabLineIv;
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentList;// Tab页面列表

	private int offset = 0;// 动画图片偏移量
	/**
	 * The page the cursor currently sits under, used as the start of the next slide animation.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private int screenWidth;// 屏幕宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_order);
		orderTitleBack = (FrameLayout) findViewById(R.id.order_title_back);
		orderTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// InitImage must run before InitViewPager: the listener copies offset and bmpW into its
		// step width when it is constructed, and with their defaults of 0 the cursor would never
		// move.
		InitTextView();
		InitImage();
		initTabLineWidth();
		InitViewPager();
	}

	public void InitTextView() {
		tvDaiDing = (TextView) findViewById(R.id.tv_daiding);
		tvYiZhuan = (TextView) findViewById(R.id.tv_yizhuan);
		tvDaiDing.setOnClickListener(new tvOnclickListener(0));
		tvYiZhuan.setOnClickListener(new tvOnclickListener(1));
	}

	public void InitImage() {
		mTabLineIv = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_red_bg_i).getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the bitmap within half the screen: for a 1080 px screen and a 60 px bitmap, (540
		// - 60) / 2 = 240.
		offset = ((screenW / 2) - bmpW) / 2;// 计算偏移量

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		mTabLineIv.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		// Sizes the cursor view to one tab, half the screen width.
		lp.width = (screenWidth / 2);
		mTabLineIv.setLayoutParams(lp);
	}

	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		Fragment daidingFragment = new DaiDingFragment();
		Fragment yizhuanFragment = new YiZhuanFragment();
		fragmentList.add(daidingFragment);
		fragmentList.add(yizhuanFragment);
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		// Page 0 is selected before the listener is attached, so no onPageSelected fires for the
		// initial page.
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Each instance maps its title to a page index (0 or 1); setCurrentItem then fires
	 * onPageSelected when the page changes.
	 */
	public class tvOnclickListener implements View.OnClickListener {
		private int index = 0;

		public tvOnclickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * getItem hands back the prebuilt instance for each position, and the page count is the list
	 * size, two here.
	 */
	class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between tab positions: with offset 240 and bmpW 60 it is 240*2 + 60 = 540, half
		 * of a 1080 px screen.
		 */
		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		public void onPageSelected(int position) {
			// Built before currIndex is overwritten so it starts at the old tab: from page 0 to 1
			// with one = 540 it slides 0 to 540 px.
			Animation animation = new TranslateAnimation(currIndex * one, one
					* position, 0, 0);
			currIndex = position;
			// Keeps the cursor at its end position instead of snapping back after the 100 ms
			// animation.
			animation.setFillAfter(true);
			animation.setDuration(100);
			mTabLineIv.startAnimation(animation);
			reSetTextViewColor();

			switch (position) {
			case 0:
				tvDaiDing.setTextColor(Color.rgb(252, 75, 100));
				break;
			case 1:
				tvYiZhuan.setTextColor(Color.rgb(252, 75, 100));
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	public void reSetTextViewColor() {
		tvDaiDing.setTextColor(Color.rgb(51, 51, 51));
		tvYiZhuan.setTextColor(Color.rgb(51, 51, 51));
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case 1:
			Log.i("aaaaaa", "success");
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("aaaaaa", "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("aaaaaa", "onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("OrderDetailActivity", "OrderDetailActivity===onDestory");
	}
}
