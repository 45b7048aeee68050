/*
 * Shows two fragments, travellers then contacts, as tabs switched by the rgs RadioGroup through
 * FragmentTabAdapter. On each switch the listener resets both indicator images to a flat
 * background and then highlights the one for the selected index. For index 0 or 1, exactly one
 * image ends up marked.
 */
package com.nortarex.travel.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.nortarex.travel.R;
import com.nortarex.travel.adapter.FragmentTabAdapter;
import com.nortarex.travel.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅行常用信息页面
 */
public class TravellerListActivityNew extends BaseActivity {
	@ViewInject(R.id.tabs_rg)
	private RadioGroup rgs;
	@ViewInject(R.id.left_image)
	private ImageView mLeftImage;
	@ViewInject(R.id.right_image)
	private ImageView mRightImage;

	/**
	 * Filled by initFragment before the adapter is built. A fragment's position in this list is
	 * the tab index the listener receives.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_list_new);
		setText(true, "常用信息");
		setLeftIC(true, R.drawable.back_button);
		// Must run before the adapter is created, because the adapter is handed this list.
		initFragment();

		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener(){
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index){
                System.out.println("Extra---- " + index + " checked!!! ");
				// Both images are reset first, so the previously marked tab loses its highlight.
				mLeftImage.setBackgroundColor(Color.parseColor("#f7f7f7"));
				mRightImage.setBackgroundColor(Color.parseColor("#f7f7f7"));
				if(index == 0) {
					mLeftImage.setBackgroundResource(R.drawable.rent_tab_bg_text_select);
				} else if(index == 1) {
					mRightImage.setBackgroundResource(R.drawable.rent_tab_bg_text_select);
                }
            }
        });
	}
	private void initFragment() {
		fragments.add(new TravellerListFragment());
		fragments.add(new ContactListFragment());
	}
	@OnClick(R.id.right_layout)
	public void OnBack(View v) {
		finish();
	}
}
