/*
 * Stands in for the Baidu Map SDK's MyLocationConfiguration: how the map shows the device's
 * location. In FOLLOWING mode BaiduMap moves its centre to each new location.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL, FOLLOWING
	}

	final LocationMode mLocationMode;
	final boolean mEnableDirection;
	final BitmapDescriptor mCustomMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection,
			BitmapDescriptor customMarker) {
		mLocationMode = mode;
		mEnableDirection = enableDirection;
		mCustomMarker = customMarker;
	}
}
