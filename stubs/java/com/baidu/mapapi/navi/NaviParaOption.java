/*
 * Stands in for the Baidu Map SDK's NaviParaOption: start and end of a navigation handed to the
 * Baidu Map app, each a point and a name.
 */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {

	LatLng mStartPoint;
	String mStartName;
	LatLng mEndPoint;
	String mEndName;

	public NaviParaOption() {
	}

	public NaviParaOption startPoint(LatLng startPoint) {
		mStartPoint = startPoint;
		return this;
	}

	public NaviParaOption startName(String startName) {
		mStartName = startName;
		return this;
	}

	public NaviParaOption endPoint(LatLng endPoint) {
		mEndPoint = endPoint;
		return this;
	}

	public NaviParaOption endName(String endName) {
		mEndName = endName;
		return this;
	}
}
