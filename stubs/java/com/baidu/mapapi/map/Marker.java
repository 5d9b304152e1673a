/*
 * Stands in for the Baidu Map SDK's Marker: a point on the map with an icon and extra info. The
 * stand-in MapView shows it as a small clickable ImageView (its icon, the title as content
 * description) whose click goes to the map's OnMarkerClickListener.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	final LatLng mPosition;
	final int mIconResId;
	final Bundle mExtraInfo;
	final String mTitle;
	final int mZIndex;
	/** The marker's view in the MapView; made and used on the main thread. */
	View mView;

	Marker(BaiduMap map, LatLng position, int iconResId, Bundle extraInfo, String title,
			int zIndex) {
		super(map);
		mPosition = position;
		mIconResId = iconResId;
		mExtraInfo = extraInfo;
		mTitle = title;
		mZIndex = zIndex;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}
}
