/*
 * Stands in for the Baidu Map SDK's OpenClientUtil. Here getLatestBaiduMapApp opens the Baidu Map
 * app's download page with an ACTION_VIEW intent on its http address.
 */
package com.baidu.mapapi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenClientUtil {

	private static final String DOWNLOAD_URL = "http://map.baidu.com/zt/client/index/";

	private OpenClientUtil() {
	}

	public static void getLatestBaiduMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL));
		context.startActivity(intent);
	}
}
