// 外部 SDK 替身：高德地图 com.amap.api.maps（地图视图），按本应用的调用处写成；不画地图，只记下标记、折线和镜头。
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** 镜头移动：移到一个点，或移到能装下一个范围（加内边距）。 */
public class CameraUpdate {
	final LatLng target;
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLng target, LatLngBounds bounds, int padding) {
		this.target = target;
		this.bounds = bounds;
		this.padding = padding;
	}
}
