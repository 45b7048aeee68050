/*
 * Shows the user's saved items as two swipeable tabs, a product list and a play-method list, with
 * a tab indicator bound to a ViewPager. Fragments are created up front and handed out by position
 * through the adapter, each given its tab title as an argument. Opening the screen with a data URI
 * jumps to the second tab. Viewing and leaving the screen are reported as statistics events.
 */
package com.nortarex.travel.activity.user;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.view.pageindicator.TabPageIndicator;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/*我的收藏页面*/
public class MyCollectActivity extends BaseActivity {

    /**
     * Tab titles; their order must match the fragment order in initFragment, since both are read
     * by the same position.
     */
    private static final String[] TITLE = new String[]{"度假产品", "精彩玩法"};
    
    private List<Fragment> fragments = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        setLeftIC(true, R.drawable.back_button);
        setText(true, "我的收藏");
       
        // Must run before the adapter is created, since getItem indexes this list.
        initFragment();
        
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		Uri data = getIntent().getData();
		// Any URI in the launching intent selects the second tab, index 1; without one the pager
		// stays on the first.
		if(data != null){
			pager.setCurrentItem(1);
		}
		
		indicator.setOnPageChangeListener(tabPageIndicatorListener);
        NortarexStatistics.onEvent(this, "mylike_view");//onResume &onPause暂未处理
    }
    
    private void initFragment() {
    	fragments.add(new MyProductFragment());
    	fragments.add(new MyPlayMethodFragment());
    }
    
    @OnClick(R.id.back_relayout)
	public void OnBack(View v) {
		finish();
		NortarexStatistics.onEvent(this, "mylike_back_click");//onResume &onPause暂未处理
	}
    
    /**
     * Placeholder listener; all of its callbacks are empty.
     */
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
			// Returns the pre-built instance for this position rather than creating one, and puts
			// the tab title under key arg.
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
			// The modulo keeps the index inside TITLE, e.g. position 3 with 2 titles maps to 1.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			// The tab count follows TITLE, so TITLE and fragments must stay the same length.
			return TITLE.length;
		}
	}
}
