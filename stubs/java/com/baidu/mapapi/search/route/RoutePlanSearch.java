/*
 * Stands in for the Baidu Map SDK's RoutePlanSearch (a routing server). Here drivingSearch answers
 * on the main thread with one DrivingRouteLine through the request's start, its pass-by points
 * and its end, in that order.
 */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		List<PlanNode> nodes = new ArrayList<PlanNode>();
		nodes.add(option.mFrom);
		nodes.addAll(option.mPassBy);
		nodes.add(option.mTo);
		final DrivingRouteResult result = new DrivingRouteResult();
		result.mRouteLines.add(new DrivingRouteLine(nodes));
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** Drops the listener and any answer not yet given. */
	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
