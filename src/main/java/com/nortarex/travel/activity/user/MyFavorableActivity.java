/*
 * Shows the user's discounts as two tabs, a voucher list and an invite-friends page, built the
 * same way as the saved-items screen. An intent extra can open the invite tab directly with its
 * own title and a right-hand text button. The invite fragment calls back through
 * DimDismissListener, and dimShow toggles an overlay view in this layout.
 */
package com.nortarex.travel.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.pageindicator.TabPageIndicator;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/*我的优惠页面*/
public class MyFavorableActivity extends BaseActivity implements
		InvitationFriendFragment.DimDismissListener {

	@ViewInject(R.id.dimView)
	private View dimView;

	/**
	 * Titles by position: index 0 pairs with VouchersListFragment and index 1 with
	 * InvitationFriendFragment.
	 */
	private static final String[] TITLE = new String[] { "优惠劵", "邀请好友" };

	private List<Fragment> fragments = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfavorable);
		setLeftIC(true, R.drawable.back_button);
		setText(true, "我的优惠");

		initFragment();

		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(tabPageIndicatorListener);

		// When forwardInvitation is true the indicator selects index 1 and the title bar switches
		// to the invite wording; the extra defaults to false, which leaves the first tab.
		if (getIntent().getBooleanExtra("forwardInvitation", false)) {
			indicator.setCurrentItem(1);
			setText(true, "邀请新用户");
			setRightText(true, "规则", getResources().getColor(R.color.order_more_detail));
		}
	}

	private void initFragment() {
		fragments.add(new VouchersListFragment());
		fragments.add(new InvitationFriendFragment());
	}

	@OnClick(R.id.back_relayout)
	public void OnBack(View v) {
		finish();
	}

	/**
	 * Bound to both right-text view ids, so either one triggers the same handler.
	 */
	@OnClick({ R.id.right_text, R.id.title_tv_rigth })
	public void OnBackw(View v) {
		ToastUtil.show(mContext, "dfdfd");
	}

	private ViewPager.OnPageChangeListener tabPageIndicatorListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Same scheme as the saved-items adapter: returns the pre-built fragment and sets its
			// title under key arg.
			Fragment fragment = fragments.get(position);
			if (fragment != null) {
				Bundle args = new Bundle();
				args.putString("arg", TITLE[position]);
				fragment.setArguments(args);
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within TITLE, e.g. position 2 maps to 0.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}

	@Override
	public void dimShow(boolean show) {
		// INVISIBLE hides the overlay but keeps its space in the layout, unlike GONE.
		dimView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
}
