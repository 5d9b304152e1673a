/*
 * Stands in for the Baidu Location SDK's LocationClientOption: the settings a LocationClient is
 * given. Here only the scan span matters (the GPS update interval; below 1000 ms one fix only);
 * the others are kept as set.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean mOpenGps;
	String mCoorType;
	LocationMode mLocationMode;
	boolean mIsNeedAddress;
	String mProdName;
	int mTimeOut;
	int mScanSpan;

	public LocationClientOption() {
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setProdName(String prodName) {
		mProdName = prodName;
	}

	public void setTimeOut(int timeOut) {
		mTimeOut = timeOut;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
