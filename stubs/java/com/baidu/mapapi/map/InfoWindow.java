/*
 * Stands in for the Baidu Map SDK's InfoWindow: a view shown on the map above a point, yOffset
 * pixels below it (negative is up). BaiduMap.showInfoWindow adds the view as a child of the
 * MapView.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	View mView;
	LatLng mPosition;
	int mYOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		mView = view;
		mPosition = position;
		mYOffset = yOffset;
	}
}
