package cn.welverex.minzutong.util;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.widget.GlobalAlertDialog;
import cn.welverex.minzutong.base.Constants;

/**
 * 网络状态
 */
public class NetworkUtils {

	/**
	 * Whether any network is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Whether Wi-Fi is connected.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/**
	 * Tells the user that the page is about to use mobile data.
	 */
	public static void showUseMobileDataConfirmDialog(Context context) {
		GlobalAlertDialog dialog = new GlobalAlertDialog.Builder(context)
				.setTitle(context.getString(R.string.tip_text))
				.setCancelable(true)
				.setMessage(context.getString(R.string.liuliang_tishi))
				.setPositiveButton(R.string.know_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Forgets that the user was told about mobile data, so the next run tells again.
	 */
	public static void resetUseMobileDataEnableState() {
		Constants.VIDEO_USE_MOBILE_DATA_ENABLE = false;
		Constants.TEXT_USE_MOBILE_DATA_ENABLE = false;
		Constants.MUSIC_USE_MOBILE_DATA_ENABLE = false;
	}
}
