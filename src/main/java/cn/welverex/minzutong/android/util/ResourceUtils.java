package cn.welverex.minzutong.android.util;

import android.util.Log;

import cn.welverex.minzutong.base.Constants;

import java.io.File;
import java.util.HashMap;

/**
 * 离线资源文件
 */
public class ResourceUtils {

	private static final String TAG = ResourceUtils.class.getSimpleName();

	/**
	 * Maps each data file of the spot package in baseDir by its name without SPOTS_FILE_POSTFIX to
	 * its file name, e.g. "spot_download_460100" to "spot_download_460100.xml". An absent
	 * directory gives an empty map.
	 */
	public static HashMap<String, String> getSpotFileMap(String baseDir) {
		HashMap<String, String> map = new HashMap<String, String>();
		File[] files = new File(baseDir).listFiles();
		if (files == null) {
			Log.w(TAG, "getSpotFileMap: no directory " + baseDir);
			return map;
		}
		for (File file : files) {
			String fileName = file.getName();
			if (file.isFile() && fileName.endsWith(Constants.SPOTS_FILE_POSTFIX)) {
				map.put(fileName.substring(0, fileName.length() - Constants.SPOTS_FILE_POSTFIX.length()), fileName);
			}
		}
		return map;
	}
}
