// Stand-in for the xUtils SDK (com.lidroid.xutils), written for this app from its callers.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/** Told when BitmapUtils.display has loaded the image (already shown in the view) or failed. */
public abstract class BitmapLoadCallBack<T extends View> {

	/**
	 * xUtils's class also has overridable onPreLoad, onLoadStarted and onLoading hooks, which this
	 * one lacks.
	 */
	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
