/*
 * Stands in for the Baidu Map SDK's UiSettings: the map's gesture and compass switches, kept as
 * set (the stand-in map has no compass and no rotate or overlook gestures).
 */
package com.baidu.mapapi.map;

public class UiSettings {

	private boolean mCompassEnabled = true;
	private boolean mOverlookingGesturesEnabled = true;
	private boolean mRotateGesturesEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		mCompassEnabled = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		mOverlookingGesturesEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		mRotateGesturesEnabled = enabled;
	}
}
