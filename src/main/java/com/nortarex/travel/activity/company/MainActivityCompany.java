/*
 * Hosts two fragments in a ViewPager with two bottom tab views. Page 0 is MainTabGroup and page 1
 * is MainTabMy, created in initView and kept in the shared mFragments list that the adapter reads.
 * A page change listener first gives both tabs the same icons and colour in resetTabBtn, then
 * restyles the tab that belongs to the selected branch. The back key switches to page 1 and opens
 * a two-second window in which a second press finishes the activity.
 */
package com.nortarex.travel.activity.company;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivityCompany extends FragmentActivity{

	private LinearLayout mTabBtnMy;
	private LinearLayout mTabBtnGroup;
	private LinearLayout mTablayout;
	protected ViewPager mViewPager;
	private TextView myTv;
	private TextView groupTv;
	private FragmentPagerAdapter mAdapter;
	/**是否等待退出*/
	private boolean isWaitingExit;
	 /**在内部类中使用*/  
	private List<Fragment> mFragments = new ArrayList<Fragment>();  

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sh_activity_main);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// Must run before the adapter is built, because getCount and getItem read mFragments
		// directly and would see an empty list otherwise.
		initView();
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()){

			@Override
			public int getCount()
			{
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position)
			{
				return mFragments.get(position); 
			}

		};
		mViewPager.setAdapter(mAdapter);
		// Opens on page 1, the MainTabMy fragment added second in initView.
		mViewPager.setCurrentItem(1);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int currentIndex;

			@Override
			public void onPageSelected(int arg0) {
				// Every selection first puts both tabs into the common look, so only the matching
				// case below changes one of them; any other index keeps the common look.
				resetTabBtn();
				switch (arg0)  
				{
				case 0: //我
					((ImageButton) mTabBtnMy.findViewById(R.id.btn_tab_bottom_my))
					.setImageResource(R.drawable.v_my);
					myTv.setTextColor(Color.parseColor("#878d8f"));
					break;
				case 1: //游
					((ImageButton) mTabBtnGroup.findViewById(R.id.btn_tab_bottom_group))
					.setImageResource(R.drawable.v_order);
					groupTv.setTextColor(Color.parseColor("#878d8f"));
					break;

				}
				currentIndex = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		// The mTabBtnMy container selects page 1, while a click on the whole tab_layout container
		// selects page 0.
		mTabBtnMy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
		mTablayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
	}

	/**
	 * Gives both tab icons their alternate drawables and both labels one colour; the page listener
	 * overrides one tab right after this call.
	 */
	protected void resetTabBtn()
	{
		((ImageButton) mTabBtnMy.findViewById(R.id.btn_tab_bottom_my))
		.setImageResource(R.drawable.v_my_act);
		((ImageButton) mTabBtnGroup.findViewById(R.id.btn_tab_bottom_group))
		.setImageResource(R.drawable.v_order_act);
		myTv.setTextColor(Color.parseColor("#ff4861"));
		groupTv.setTextColor(Color.parseColor("#ff4861"));
	}

	private void initView()
	{

		mTabBtnMy = (LinearLayout) findViewById(R.id.id_tab_bottom_my);
		mTabBtnGroup = (LinearLayout) findViewById(R.id.id_tab_bottom_group);
		mTablayout = (LinearLayout) findViewById(R.id.tab_layout);
		myTv = (TextView) findViewById(R.id.tab_my);
		groupTv = (TextView) findViewById(R.id.tab_group);
		MainTabMy tabmy = new MainTabMy();
		MainTabGroup tabgroup = new MainTabGroup();
		mFragments.add(tabgroup);  
		mFragments.add(tabmy);
	}
	// 获取viewpager
	public ViewPager getmViewPager() {
		return mViewPager;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// First back press moves to page 1, shows a toast and sets isWaitingExit; a second press
		// within 2000 ms clears the flag and finishes the activity. Any other key goes to the
		// default handler, whose result is returned.
		boolean isKeyDowm = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (isWaitingExit) {
				isWaitingExit = false;
				finish();
			} else {
				mViewPager.setCurrentItem(1);
				ToastUtil.show(getApplicationContext(), "再按一次切换为游客");
				isWaitingExit = true;
				// The TimerTask clears the flag on the timer's own thread after 2000 ms, and each
				// first press creates a new Timer.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						isWaitingExit = false;
					}
				}, 2000);
			}
		} else {
			isKeyDowm = super.onKeyDown(keyCode, event);
		}
		return isKeyDowm;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
