// 外部 SDK 替身：高德地图 com.amap.api.maps（地图视图），按本应用的调用处写成；不画地图，只记下标记、折线和镜头。
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromView(View view) {
		// This keeps the view itself, whereas the AMap SDK draws the view into a bitmap.
		return new BitmapDescriptor(view);
	}
}
