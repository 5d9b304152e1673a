/*
 * Stands in for the Baidu Map SDK's TransitRouteResult: the answer to a public transport route
 * request, which the app never makes; the type is there for OnGetRoutePlanResultListener.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {

	TransitRouteResult() {
	}
}
