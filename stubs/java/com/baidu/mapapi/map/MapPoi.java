/*
 * Stands in for the Baidu Map SDK's MapPoi, a labelled place on the base map. The stand-in map
 * draws no base map, so it never reports one; the type is there for OnMapClickListener.
 */
package com.baidu.mapapi.map;

public class MapPoi {

	MapPoi() {
	}
}
