/*
 * Stands in for the Baidu Map SDK's MapStatusUpdate: one change of the map status, made by
 * MapStatusUpdateFactory and applied by BaiduMap.animateMapStatus (at once, without animation).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	static final int NEW_MAP_STATUS = 0;
	static final int NEW_LATLNG = 1;
	static final int ZOOM_BY = 2;
	static final int ZOOM_TO = 3;

	final int mKind;
	MapStatus mStatus;
	LatLng mTarget;
	float mZoom;

	MapStatusUpdate(int kind) {
		mKind = kind;
	}

	/** The status after this update; BaiduMap clamps the zoom. */
	MapStatus apply(MapStatus current) {
		switch (mKind) {
		case NEW_MAP_STATUS:
			return new MapStatus(mStatus.target != null ? mStatus.target : current.target,
					mStatus.zoom);
		case NEW_LATLNG:
			return new MapStatus(mTarget, current.zoom);
		case ZOOM_BY:
			return new MapStatus(current.target, current.zoom + mZoom);
		default:
			return new MapStatus(current.target, mZoom);
		}
	}
}
