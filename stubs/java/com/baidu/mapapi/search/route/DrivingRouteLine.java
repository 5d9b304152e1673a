/*
 * Stands in for the Baidu Map SDK's DrivingRouteLine: one driving route. The stand-in route is
 * the request's points in order (start, pass-by points, end); getNodes() gives them to
 * DrivingRouteOverlay.
 */
package com.baidu.mapapi.search.route;

import java.util.List;

public class DrivingRouteLine {

	private final List<PlanNode> mNodes;

	DrivingRouteLine(List<PlanNode> nodes) {
		mNodes = nodes;
	}

	public List<PlanNode> getNodes() {
		return mNodes;
	}
}
