/*
 * Shows the activty_everydaypic layout in a support FragmentActivity and adds no requests or other
 * logic of its own.
 */
package com.nortarex.travel.activity.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.nortarex.travel.R;

/**
 * 每日每图
 */
public class EveryDayPicActivity extends FragmentActivity {

	public FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_everydaypic);
	}
}
