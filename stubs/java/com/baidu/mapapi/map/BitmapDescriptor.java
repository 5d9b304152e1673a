/*
 * Stands in for the Baidu Map SDK's BitmapDescriptor: a marker icon. Here it names a drawable
 * resource, which a marker's view shows; recycle() lets go of it (markers already shown keep
 * their picture).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	int mResId;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}

	public void recycle() {
		mResId = 0;
	}
}
