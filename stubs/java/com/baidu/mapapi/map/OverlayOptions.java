/*
 * Stands in for the Baidu Map SDK's OverlayOptions: the description BaiduMap.addOverlay turns into
 * an Overlay. MarkerOptions is the only kind the app uses.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	OverlayOptions() {
	}

	abstract Overlay newOverlay(BaiduMap map);
}
