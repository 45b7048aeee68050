// 外部 SDK 替身：高德地图 com.amap.api.maps（地图视图），按本应用的调用处写成；不画地图，只记下标记、折线和镜头。
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
	private final MarkerOptions mOptions;
	private final AMap mMap;

	public Marker(MarkerOptions options, AMap map) {
		mOptions = options;
		mMap = map;
	}

	public String getTitle() {
		return mOptions.title;
	}

	public String getSnippet() {
		return mOptions.snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		mOptions.icon = icon;
	}

	public void showInfoWindow() {
		mMap.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		mMap.hideInfoWindow(this);
	}
}
