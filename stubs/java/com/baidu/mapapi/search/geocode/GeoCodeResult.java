/*
 * Stands in for the Baidu Map SDK's GeoCodeResult: the point an address was found at, or an error.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	LatLng mLocation;

	GeoCodeResult() {
	}

	public LatLng getLocation() {
		return mLocation;
	}
}
