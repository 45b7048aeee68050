// 外部 SDK 替身：高德定位 com.amap.api.location，按本应用的调用处写成；位置取自系统属性 amap.location（"纬度,经度,城市,城市编码"）。
package com.amap.api.location;

/** 一次定位结果。失败时经纬度为 0、城市为空、错误码不为 0。 */
public class AMapLocation {
	/** 没有设置位置时的错误码 */
	static final int ERROR_NO_LOCATION = 12;

	private final double mLatitude, mLongitude;
	private final String mCity, mCityCode;
	private final AMapLocException mException;

	AMapLocation(double latitude, double longitude, String city, String cityCode, int errorCode) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
		mCityCode = cityCode;
		mException = new AMapLocException(errorCode);
	}

	/** 由系统属性 amap.location（"纬度,经度,城市,城市编码"）得出；未设置或写错时为定位失败。 */
	static AMapLocation fromSetting() {
		String value = System.getProperty("amap.location");
		if (value != null) {
			String[] parts = value.split(",", -1);
			if (parts.length == 4) {
				try {
					return new AMapLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
							parts[2].trim(), parts[3].trim(), 0);
				} catch (NumberFormatException e) {
					// 按定位失败处理
				}
			}
		}
		return new AMapLocation(0, 0, "", "", ERROR_NO_LOCATION);
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getCity() {
		return mCity;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public AMapLocException getAMapException() {
		return mException;
	}
}
