// 外部 SDK 替身：高德地图 com.amap.api.maps（地图视图），按本应用的调用处写成；不画地图，只记下标记、折线和镜头。
package com.amap.api.maps.model;

public class MarkerOptions {
	float anchorU = 0.5f, anchorV = 1f;
	LatLng position;
	String title, snippet;
	BitmapDescriptor icon;
	boolean draggable;

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions position(LatLng latLng) {
		position = latLng;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
