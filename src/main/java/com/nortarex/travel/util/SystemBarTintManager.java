/*
 * Places a plain view, as tall as the platform's status bar, at the top of the activity's decor
 * view so that a colour, drawable or alpha can be shown behind a translucent status bar. The
 * constructor creates the view, attaches it hidden and keeps it. The setters only change that one
 * view, and nothing appears until setStatusBarTintEnabled(true) is called.
 */
package com.nortarex.travel.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在透明状态栏下面放一块与状态栏等高的色块
 */
public class SystemBarTintManager {
	private final View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int height = 0;
		// Looks up the framework dimension by name. When it is not found, resId is 0, height stays
		// 0 and the tint view is attached with zero height.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0)
			height = activity.getResources().getDimensionPixelSize(resId);
		statusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		// Gravity works here only because these are FrameLayout params; it pins the strip to the
		// top edge of the decor view.
		params.gravity = Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		statusBarTintView.setVisibility(View.GONE);
		decor.addView(statusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		statusBarTintView.setBackgroundResource(res);
	}

	public void setTintColor(int color) {
		statusBarTintView.setBackgroundColor(color);
	}

	public void setTintAlpha(float alpha) {
		statusBarTintView.setAlpha(alpha);
	}
}
