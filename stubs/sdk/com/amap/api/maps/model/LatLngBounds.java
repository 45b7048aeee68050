// 外部 SDK 替身：高德地图 com.amap.api.maps（地图视图），按本应用的调用处写成；不画地图，只记下标记、折线和镜头。
package com.amap.api.maps.model;

public class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static class Builder {
		private double mSouth = Double.POSITIVE_INFINITY, mWest = Double.POSITIVE_INFINITY;
		private double mNorth = Double.NEGATIVE_INFINITY, mEast = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng point) {
			mSouth = Math.min(mSouth, point.latitude);
			mNorth = Math.max(mNorth, point.latitude);
			mWest = Math.min(mWest, point.longitude);
			mEast = Math.max(mEast, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			if (mSouth > mNorth) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
		}
	}
}
