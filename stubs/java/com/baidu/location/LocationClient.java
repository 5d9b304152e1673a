/*
 * Stands in for the Baidu Location SDK's LocationClient. Here it hands on the platform's GPS fixes
 * (android.location.LocationManager, GPS_PROVIDER): start() delivers the last known fix and asks
 * for updates every scanSpan ms (a scan span below 1000 ms asks for one fix only, as the SDK
 * does), requestLocation() delivers the last fix again and stop() ends the updates. Each fix
 * becomes a BDLocation of type TypeGpsLocation whose address fields come from the platform
 * Geocoder (mGeocoder) when it answers. The platform fix is WGS-84; as in the SDK, each fix is
 * delivered in the coordinate type of the option: for "bd09ll" converted to BD-09 by the app's own
 * ConvertUtils.convert, with no type set as it comes. Every registered listener is called on the
 * main thread, also one registered just after start().
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import cn.welverex.minzutong.util.ConvertUtils;

import com.baidu.mapapi.model.LatLng;

public class LocationClient {

	private static final String TAG = "LocationClient";

	/** Below this scan span the SDK locates once. */
	private static final int MIN_SCAN_SPAN = 1000;

	/** The coordinate type of Baidu's map (BD-09). */
	private static final String COOR_TYPE_BD09 = "bd09ll";

	private LocationManager mLocationManager;
	private Geocoder mGeocoder;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;
	private boolean mUpdating = false;
	private Location mLastFix;

	private LocationListener mGpsListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location fix) {
			mLastFix = fix;
			if (mOption.mScanSpan < MIN_SCAN_SPAN) {
				stopUpdates();
			}
			deliver(fix);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		Context appContext = context.getApplicationContext();
		mLocationManager = (LocationManager) appContext
				.getSystemService(Context.LOCATION_SERVICE);
		mGeocoder = new Geocoder(appContext, Locale.CHINA);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
		if (mStarted) {
			startUpdates();
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		Log.i(TAG, "start, scanSpan = " + mOption.mScanSpan);
		mStarted = true;
		Location lastKnown = mLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (lastKnown != null) {
			mLastFix = lastKnown;
			deliver(lastKnown);
			if (mOption.mScanSpan < MIN_SCAN_SPAN) {
				return;
			}
		}
		startUpdates();
	}

	public void requestLocation() {
		if (!mStarted) {
			return;
		}
		Location fix = mLastFix;
		if (fix == null) {
			fix = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (fix != null) {
			mLastFix = fix;
			deliver(fix);
		} else if (!mUpdating) {
			startUpdates();
		}
	}

	public void stop() {
		Log.i(TAG, "stop");
		mStarted = false;
		stopUpdates();
		mHandler.removeCallbacksAndMessages(null);
	}

	private void startUpdates() {
		stopUpdates();
		long interval = Math.max(mOption.mScanSpan, 0);
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				interval, 0, mGpsListener, Looper.getMainLooper());
		mUpdating = true;
	}

	private void stopUpdates() {
		if (mUpdating) {
			mLocationManager.removeUpdates(mGpsListener);
			mUpdating = false;
		}
	}

	/**
	 * Looks up the address of the fix, then calls the listeners on the main thread; a fix whose
	 * address lookup fails is delivered without address.
	 */
	private void deliver(Location fix) {
		final BDLocation location = new BDLocation();
		LatLng point = new LatLng(fix.getLatitude(), fix.getLongitude());
		if (COOR_TYPE_BD09.equals(mOption.mCoorType)) {
			point = ConvertUtils.convert(point);
		}
		location.mLatitude = point.latitude;
		location.mLongitude = point.longitude;
		location.mRadius = fix.getAccuracy();
		location.mDirection = fix.getBearing();
		location.mLocType = BDLocation.TypeGpsLocation;
		Bundle extras = fix.getExtras();
		if (extras != null) {
			location.mSatelliteNumber = extras.getInt("satellites");
		}
		mGeocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1,
				new Geocoder.GeocodeListener() {

					@Override
					public void onGeocode(List<Address> addresses) {
						if (addresses != null && !addresses.isEmpty()) {
							Address address = addresses.get(0);
							location.mProvince = address.getAdminArea();
							location.mCity = address.getLocality();
							location.mDistrict = address.getSubLocality();
							location.mStreet = address.getThoroughfare();
							location.mStreetNumber = address.getSubThoroughfare();
							location.mAddrStr = address.getAddressLine(0);
						}
						post(location);
					}

					@Override
					public void onError(String errorMessage) {
						Log.w(TAG, "no address: " + errorMessage);
						post(location);
					}
				});
	}

	private void post(final BDLocation location) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
