/*
 * Stands in for the Baidu Map SDK's GeoCoder (a search server). Here geocode() hands the city and
 * address on to the platform's android.location.Geocoder (mGeocoder, made for the application
 * context) and answers the listener on the main thread: the first point found, RESULT_NOT_FOUND
 * when nothing is found, NETWORK_ERROR when the Geocoder fails.
 */
package com.baidu.mapapi.search.geocode;

import java.util.List;
import java.util.Locale;

import android.app.ActivityThread;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private static final String TAG = "GeoCoder";

	private Geocoder mGeocoder;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
		// The SDK works with the application context it was initialised with.
		mGeocoder = new Geocoder(ActivityThread.currentApplication(), Locale.CHINA);
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		String name = option.mCity != null ? option.mCity + option.mAddress : option.mAddress;
		Log.i(TAG, "geocode " + name);
		mGeocoder.getFromLocationName(name, 1, new Geocoder.GeocodeListener() {

			@Override
			public void onGeocode(List<Address> addresses) {
				GeoCodeResult result = new GeoCodeResult();
				if (addresses == null || addresses.isEmpty()) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				} else {
					Address address = addresses.get(0);
					result.mLocation = new LatLng(address.getLatitude(), address.getLongitude());
				}
				answer(result);
			}

			@Override
			public void onError(String errorMessage) {
				Log.w(TAG, "geocode failed: " + errorMessage);
				GeoCodeResult result = new GeoCodeResult();
				result.error = SearchResult.ERRORNO.NETWORK_ERROR;
				answer(result);
			}
		});
		return true;
	}

	private void answer(final GeoCodeResult result) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetGeoCodeResult(result);
				}
			}
		});
	}
}
