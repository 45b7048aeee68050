/*
 * Builds a row of equal-width icon buttons and, on devices that report a bottom smart bar, puts
 * that row into the activity's ActionBar shown at the bottom. Device support is found by
 * reflection: first a manufacturer check, then a hidden Build.hasSmartBar() method. The bottom
 * placement also goes through a reflected ActionBar method. Clicks report the caller-chosen id,
 * and setSmartItemIcon swaps an icon by that same id.
 */
package com.nortarex.travel;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 魅族 SmartBar：有 SmartBar 的机型把“喜欢/去过/分享”等按钮放到底部的 ActionBar 中
 */
public class SmartBarTools {

	public interface SmartBarClickListener {
		void smartBarItemClick(int where);
	}

	private final Activity activity;
	private final LinearLayout itemsView;
	private final SparseArray<ImageView> items = new SparseArray<ImageView>();

	/**
	 * ids and icons are paired by index, so icons must be at least as long as ids. Width 0 with
	 * weight 1 splits the row evenly: three ids give each button a third.
	 */
	public SmartBarTools(Activity activity, int[] ids, int[] icons, final SmartBarClickListener listener) {
		this.activity = activity;
		itemsView = new LinearLayout(activity);
		for (int i = 0; i < ids.length; i++) {
			// Copied into a final local so each listener reports its own id, not the loop's last
			// one.
			final int id = ids[i];
			ImageView item = new ImageView(activity);
			item.setImageResource(icons[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.smartBarItemClick(id);
				}
			});
			itemsView.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			// A repeated id replaces the earlier entry, so setSmartItemIcon then reaches only the
			// last button with that id.
			items.put(id, item);
		}
	}

	/** 魅族手机并且系统提供 Build.hasSmartBar() 且为 true */
	public static boolean canSetSmartBar() {
		if (!"Meizu".equalsIgnoreCase(Build.MANUFACTURER))
			return false;
		try {
			// Any reflection failure, missing method or non-Boolean result is caught and counts as
			// no smart bar.
			return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
		} catch (Exception e) {
			return false;
		}
	}

	/** 魅族 ActionBar 的 setTabsShowAtBottom：把标签放到底部 SmartBar */
	public static void setSmartBar(ActionBar actionBar, boolean showAtBottom) {
		try {
			actionBar.getClass().getMethod("setTabsShowAtBottom", boolean.class).invoke(actionBar, showAtBottom);
		} catch (Exception e) {
			// 非魅族系统没有该方法
		}
	}

	/** 把按钮放进 ActionBar 显示在 SmartBar 上 */
	public void disPlaySmartBar() {
		// Null on devices without a smart bar, which makes this method a no-op there.
		ActionBar bar = getActionBar();
		if (bar == null)
			return;
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(itemsView);
		setSmartBar(bar, true);
		bar.show();
	}

	public void setSmartItemIcon(int id, int icon) {
		ImageView item = items.get(id);
		if (item != null)
			item.setImageResource(icon);
	}

	/** 有 SmartBar 时为界面的 ActionBar，否则为 null */
	public ActionBar getActionBar() {
		// Re-runs the reflective device check on every call.
		return canSetSmartBar() ? activity.getActionBar() : null;
	}
}
