/*
 * Stands in for the Baidu Map SDK's Overlay: something added to a BaiduMap with addOverlay. In
 * the stand-in map every overlay is a Marker; remove() takes it off the map again.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

	BaiduMap mMap;
	volatile boolean mRemoved = false;

	Overlay(BaiduMap map) {
		mMap = map;
	}

	public void remove() {
		mMap.removeOverlay(this);
	}
}
