/*
 * Reads versionName and versionCode either from an APK file on disk or from the running app's own
 * package. Every method returns null or 0 instead of throwing when the information cannot be read.
 */
package cn.welverex.minzutong.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 读取androidManifest.xml里面定义的versionName versionCode等
 * 
 */
public class PackageUtils {

	public static String getApkVersionName(final Context context, String filePath) {
		// getPackageArchiveInfo returns null when the file cannot be parsed as an APK, so the name
		// stays null.
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath,
				PackageManager.GET_ACTIVITIES);
		String versionName = null;

		if (info != null) {
			versionName = info.versionName;
		}

		return versionName;
	}

	public static int getApkVersionCode(final Context context, String filePath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath,
				PackageManager.GET_ACTIVITIES);
		// 0 is returned when the archive could not be read.
		int versionCode = 0;
		if (info != null) {
			versionCode = info.versionCode;
		}
		return versionCode;
	}

	/**
	 * 获取 当前应用程序的版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getCurrentVersionCode(final Context context) {
		int version = 0;
		PackageManager packageManager = context.getPackageManager();
		try {
			// Flag 0 asks for the basic package info only, which already includes the version
			// fields. NameNotFoundException falls through to 0.
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			return packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取当前应用程序的版本名称
	 * 
	 * @param context
	 * @return
	 */

	public static String getCurrentVersion(final Context context) {

		String version = null;

		PackageManager packageManager = context.getPackageManager();
		try {
			// If the package lookup fails, the method falls through and returns null.
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

			return packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		}

		return version;

	}
}
