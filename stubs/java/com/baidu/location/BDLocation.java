/*
 * Stands in for the Baidu Location SDK's BDLocation: one fix as LocationClient hands it on, made
 * from a platform GPS fix (accuracy as radius, bearing as direction) and, when the platform
 * Geocoder answered, the address fields; otherwise those stay null.
 */
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	double mLatitude;
	double mLongitude;
	float mRadius;
	float mDirection;
	int mLocType;
	int mSatelliteNumber;
	String mAddrStr;
	String mProvince;
	String mCity;
	String mDistrict;
	String mStreet;
	String mStreetNumber;

	BDLocation() {
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public float getDirection() {
		return mDirection;
	}

	public int getLocType() {
		return mLocType;
	}

	public int getSatelliteNumber() {
		return mSatelliteNumber;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getStreet() {
		return mStreet;
	}

	public String getStreetNumber() {
		return mStreetNumber;
	}
}
