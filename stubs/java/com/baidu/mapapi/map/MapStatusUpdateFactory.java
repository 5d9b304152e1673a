/*
 * Stands in for the Baidu Map SDK's MapStatusUpdateFactory: makes the status changes the app
 * asks BaiduMap for (a whole new status, a new centre, one level in or out, a zoom level).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		MapStatusUpdate update = new MapStatusUpdate(MapStatusUpdate.NEW_MAP_STATUS);
		update.mStatus = status;
		return update;
	}

	public static MapStatusUpdate newLatLng(LatLng target) {
		MapStatusUpdate update = new MapStatusUpdate(MapStatusUpdate.NEW_LATLNG);
		update.mTarget = target;
		return update;
	}

	public static MapStatusUpdate zoomIn() {
		MapStatusUpdate update = new MapStatusUpdate(MapStatusUpdate.ZOOM_BY);
		update.mZoom = 1;
		return update;
	}

	public static MapStatusUpdate zoomOut() {
		MapStatusUpdate update = new MapStatusUpdate(MapStatusUpdate.ZOOM_BY);
		update.mZoom = -1;
		return update;
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		MapStatusUpdate update = new MapStatusUpdate(MapStatusUpdate.ZOOM_TO);
		update.mZoom = zoom;
		return update;
	}
}
