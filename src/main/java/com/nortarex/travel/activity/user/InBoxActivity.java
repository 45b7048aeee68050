/*
 * Shows the inbox as radio-button tabs over fragments and picks the tab set from the boolean
 * is_leader extra. initFragment fills the fragments list and switches the title views. Only then
 * is FragmentTabAdapter built over that list, the tab_content container and the radio group. Its
 * extra listener recolours the two radio buttons when the selected index changes.
 */
package com.nortarex.travel.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.adapter.FragmentTabAdapter;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.util.NortarexStatistics;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class InBoxActivity extends BaseActivity {

	/**
	 * Filled once by initFragment; its order is the tab index order that the checked-change
	 * listener receives.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@ViewInject(R.id.tabs_rg)
	private RadioGroup rgs;
	@ViewInject(R.id.tab_rb_a)
	private RadioButton mLeftText;
	@ViewInject(R.id.tab_rb_b)
	private RadioButton mRightText;
	@ViewInject(R.id.title_frame)
	private FrameLayout title_frame;
	@ViewInject(R.id.title)
	private TextView title;
	private boolean is_leader;

	private FragmentTabAdapter tabAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox_avtivity);
		// Must run before the adapter is built so that the list passed to it already holds the
		// fragments.
		initFragment();
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				// Index 0 gives the left button white text and the right one the accent colour;
				// index 1 swaps them and also records a statistics event.
				if (index == 0) {
					mLeftText.setTextColor(Color.parseColor("#ffffff"));
					mRightText.setTextColor(Color.parseColor("#ff4861"));
					return;
				}
				if (index == 1) {
					NortarexStatistics.onEvent(InBoxActivity.this, "inbox_message_tab_click");
					mLeftText.setTextColor(Color.parseColor("#ff4861"));
					mRightText.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initFragment() {
		// Defaults to false when the extra is absent, which gives the two-tab layout.
		is_leader = getIntent().getBooleanExtra("is_leader", false);
		// A leader gets a single private fragment, told through its arguments that the viewer is a
		// leader, and a plain title instead of the tab frame.
		if (is_leader) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_leader", is_leader);
			InboxPrivateFragment inboxPrivateFragment = new InboxPrivateFragment();
			inboxPrivateFragment.setArguments(bundle);
			fragments.add(inboxPrivateFragment);
			title.setVisibility(View.VISIBLE);
			title_frame.setVisibility(View.GONE);
		} else {
			// Public fragment first, so it is index 0 and matches the left radio button.
			fragments.add(new InboxPublicFragment());
			fragments.add(new InboxPrivateFragment());
			title.setVisibility(View.GONE);
			title_frame.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.btn_title_left)
	public void OnBack(View view) {
		this.finish();
	}

}
