/*
 * Stands in for Baidu's overlay helper DrivingRouteOverlay (com.baidu.mapapi.overlayutil, sources
 * the SDK hands out to copy into apps). Here it puts the nodes of a DrivingRouteLine on a
 * BaiduMap as markers (start, pass-by points, end, each with a platform icon) and zoomToSpan()
 * centres the map on them.
 */
package com.baidu.mapapi.overlayutil;

import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.PlanNode;

public class DrivingRouteOverlay {

	private BaiduMap mBaiduMap;
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine routeLine) {
		mRouteLine = routeLine;
	}

	public void addToMap() {
		List<PlanNode> nodes = mRouteLine.getNodes();
		BitmapDescriptor startIcon = BitmapDescriptorFactory
				.fromResource(android.R.drawable.presence_online);
		BitmapDescriptor passByIcon = BitmapDescriptorFactory
				.fromResource(android.R.drawable.presence_away);
		BitmapDescriptor endIcon = BitmapDescriptorFactory
				.fromResource(android.R.drawable.presence_busy);
		for (int i = 0; i < nodes.size(); i++) {
			BitmapDescriptor icon = passByIcon;
			if (i == 0) {
				icon = startIcon;
			} else if (i == nodes.size() - 1) {
				icon = endIcon;
			}
			MarkerOptions options = new MarkerOptions().position(nodes.get(i).getLocation())
					.icon(icon).zIndex(10);
			mBaiduMap.addOverlay(options);
		}
	}

	/** Centres the map on the middle of the box around the route's nodes. */
	public void zoomToSpan() {
		List<PlanNode> nodes = mRouteLine.getNodes();
		double north = -90, south = 90, east = -180, west = 180;
		for (PlanNode node : nodes) {
			LatLng location = node.getLocation();
			north = Math.max(north, location.latitude);
			south = Math.min(south, location.latitude);
			east = Math.max(east, location.longitude);
			west = Math.min(west, location.longitude);
		}
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
				(north + south) / 2, (east + west) / 2)));
	}
}
