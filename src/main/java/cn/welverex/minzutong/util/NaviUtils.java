/*
 * Starts navigation in the Baidu Map app through the Baidu map SDK. showDownloadMapDialog offers
 * two choices: install the latest Baidu Map app, or go ahead with openBaiduNavi. openBaiduNavi
 * builds a NaviParaOption from the two points and the destination name and hands it to
 * BaiduMapNavigation.
 */
package cn.welverex.minzutong.util;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.widget.GlobalAlertDialog;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;

/**
 * 通过百度导航app启动导航
 * 
 */
public class NaviUtils {

	private final static String TAG = NaviUtils.class.getSimpleName();

	public static void showDownloadMapDialog(final Context ctx,
			final LatLng startPoint, final LatLng endPoint, final String endname) {
		GlobalAlertDialog dialog = new GlobalAlertDialog.Builder(ctx)
				.setTitle(ctx.getString(R.string.tip_text))
				.setCancelable(true)
				.setMessage(ctx.getString(R.string.bdmap_not_install))
				.setPositiveButton(ctx.getString(R.string.bdmap_app_navi),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The dialog is dismissed before leaving for the app download.
								dialog.dismiss();
								//下载百度地图客户端
								OpenClientUtil
										.getLatestBaiduMapApp(ctx);
							}

						})
				.setNegativeButton(ctx.getString(R.string.wyb),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Navigation is tried anyway with the same points and destination
								// name passed to the dialog.
								dialog.dismiss();
								// 直接启动百度导航
								openBaiduNavi(ctx, startPoint, endPoint, endname);
							}
						}).create();
		dialog.show();
	}

	public static void openBaiduNavi(Context ctx, final LatLng startPoint,
			final LatLng endPoint, final String endname) {

		// startPoint is dereferenced for the log, so a null start point throws
		// NullPointerException before navigation is tried.
		Log.i(TAG, "---openBaiduNavi---" + startPoint.latitude + ","
				+ startPoint.longitude);
		NaviParaOption para = new NaviParaOption();
		para.startPoint(startPoint);
		// The start label always comes from the R.string.wdwz resource rather than from the
		// caller.
		para.startName(ctx.getString(R.string.wdwz));
		para.endPoint(endPoint);
		para.endName(endname);
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, ctx);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
		}
	}
}
