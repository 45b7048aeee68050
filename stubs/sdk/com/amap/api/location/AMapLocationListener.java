// 外部 SDK 替身：高德定位 com.amap.api.location，按本应用的调用处写成；位置取自系统属性 amap.location（"纬度,经度,城市,城市编码"）。
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
