/*
 * Stands in for the Baidu Map SDK's DrivingRouteResult: the routes found for a driving request, or
 * an error.
 */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {

	List<DrivingRouteLine> mRouteLines = new ArrayList<DrivingRouteLine>();

	DrivingRouteResult() {
	}

	public List<DrivingRouteLine> getRouteLines() {
		return mRouteLines;
	}
}
