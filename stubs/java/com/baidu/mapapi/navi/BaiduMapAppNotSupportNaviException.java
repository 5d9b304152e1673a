/*
 * Stands in for the Baidu Map SDK's BaiduMapAppNotSupportNaviException: thrown by
 * BaiduMapNavigation when no Baidu Map app takes the navigation request.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaiduMapAppNotSupportNaviException() {
		super("BaiduMap app is not installed or does not support navigation");
	}
}
