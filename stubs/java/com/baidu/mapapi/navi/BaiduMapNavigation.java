/*
 * Stands in for the Baidu Map SDK's BaiduMapNavigation. Here openBaiduMapNavi starts the Baidu Map
 * app (package com.baidu.BaiduMap) with an ACTION_VIEW intent on a
 * "baidumap://map/direction?origin=latlng:lat,lng|name:..&destination=..&mode=driving" URI built
 * from the option's points and names, and throws BaiduMapAppNotSupportNaviException when no
 * activity takes it.
 */
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {

	private static final String TAG = "BaiduMapNavigation";

	private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

	private BaiduMapNavigation() {
	}

	public static void openBaiduMapNavi(NaviParaOption option, Context context)
			throws BaiduMapAppNotSupportNaviException {
		String uri = "baidumap://map/direction?origin="
				+ place(option.mStartPoint, option.mStartName) + "&destination="
				+ place(option.mEndPoint, option.mEndName) + "&mode=driving";
		Log.i(TAG, "openBaiduMapNavi " + uri);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setPackage(BAIDU_MAP_PACKAGE);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			throw new BaiduMapAppNotSupportNaviException();
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException();
		}
	}

	private static String place(LatLng point, String name) {
		String place = "latlng:" + point.latitude + "," + point.longitude;
		if (name != null) {
			place += "|name:" + Uri.encode(name);
		}
		return place;
	}
}
