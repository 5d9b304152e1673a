/*
 * Stands in for the Baidu Map SDK's DrivingRoutePlanOption: a driving route request from one
 * point through pass-by points to another, with a driving policy.
 */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class DrivingRoutePlanOption {

	public enum DrivingPolicy {
		ECAR_TIME_FIRST, ECAR_DIS_FIRST, ECAR_FEE_FIRST
	}

	PlanNode mFrom;
	PlanNode mTo;
	List<PlanNode> mPassBy = new ArrayList<PlanNode>();
	DrivingPolicy mPolicy = DrivingPolicy.ECAR_TIME_FIRST;

	public DrivingRoutePlanOption() {
	}

	public DrivingRoutePlanOption from(PlanNode from) {
		mFrom = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		mTo = to;
		return this;
	}

	public DrivingRoutePlanOption passBy(List<PlanNode> passBy) {
		mPassBy = passBy;
		return this;
	}

	public DrivingRoutePlanOption policy(DrivingPolicy policy) {
		mPolicy = policy;
		return this;
	}
}
