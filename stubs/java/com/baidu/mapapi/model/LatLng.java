/*
 * Stands in for the Baidu Map SDK's LatLng: a point given by latitude and longitude in degrees.
 * No coordinate conversion happens anywhere in the stand-ins.
 */
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
