// 外部 SDK 替身：高德定位 com.amap.api.location，按本应用的调用处写成；位置取自系统属性 amap.location（"纬度,经度,城市,城市编码"）。
package com.amap.api.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** 每次请求向主线程投递一次定位结果；destroy() 撤回还没送达的结果。 */
public class LocationManagerProxy {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Runnable> mPending = new ArrayList<Runnable>();
	private boolean mGpsEnable = true;

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * Delivers one result and ignores provider, minTime and minDistance; AMap's proxy keeps
	 * delivering at the minTime interval.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				mPending.remove(this);
				listener.onLocationChanged(AMapLocation.fromSetting());
			}
		};
		mPending.add(deliver);
		mHandler.post(deliver);
	}

	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	public void destroy() {
		for (Runnable r : mPending) {
			mHandler.removeCallbacks(r);
		}
		mPending.clear();
	}
}
