/*
 * Stands in for the Baidu Map SDK's WalkingRouteResult: the answer to a walking route request,
 * which the app never makes; the type is there for OnGetRoutePlanResultListener.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

	WalkingRouteResult() {
	}
}
