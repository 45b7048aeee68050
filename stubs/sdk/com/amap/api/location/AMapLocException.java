// 外部 SDK 替身：高德定位 com.amap.api.location，按本应用的调用处写成；位置取自系统属性 amap.location（"纬度,经度,城市,城市编码"）。
package com.amap.api.location;

/** 定位结果的错误信息：0 表示成功。 */
public class AMapLocException {
	private final int mErrorCode;

	AMapLocException(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
