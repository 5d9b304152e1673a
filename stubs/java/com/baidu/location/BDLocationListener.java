/*
 * Stands in for the Baidu Location SDK's BDLocationListener: the callback LocationClient calls on
 * the main thread with every fix. This SDK version has no onReceivePoi.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
