/*
 * Stands in for the Baidu Map SDK's BitmapDescriptorFactory: makes marker icons, here from a
 * drawable resource id.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
