package cn.welverex.minzutong.android.data;

import cn.welverex.minzutong.util.FileUtils;

import java.io.File;

/**
 * Paths are relative to the SD card root unless a method adds the root.
 */
public class MztFile {
	
	// app root directory
	public final static String SD_DIRECTORY_ZNDL_ROOT = "MZT";
	
	/**
	 * Spells out the same "MZT" as SD_DIRECTORY_ZNDL_ROOT, so both must change together.
	 */
	public final static String SD_DIRECTORY_SCENIC = "MZT"+"/scene";
	
	// audio download directory
	public final static String SD_DIRECTORY_ZNDL_DOWNLOAD = SD_DIRECTORY_ZNDL_ROOT
			+ "/" + "download";

	public final static String SD_DIRECTORY_SPOTS = SD_DIRECTORY_ZNDL_ROOT
			+ "/" + "spots";
	/**
	 * Absolute path ending in a slash, e.g. <sd root>/MZT/spots/.
	 */
	public static String getSpotsDir() {
		return FileUtils.getSDCardRootDirectory().getPath() + "/" + SD_DIRECTORY_SPOTS + "/";
	}
	
	
	// temp imgs for the image loader
	public final static String SD_DIRECTORY_IMG_CACHE = SD_DIRECTORY_ZNDL_ROOT
			+ "/imageloader/Cache";
	
	// sale cache directory
	public final static String SD_DIRECTORY_ZNDL_SALE_CACHE = SD_DIRECTORY_ZNDL_ROOT
		+ "/" + "sale";

	// promotion cache directory
	public final static String SD_DIRECTORY_ZNDL_PROMOTION_CACHE = SD_DIRECTORY_ZNDL_ROOT
		+ "/" + "promotion";
	
	// trip plan cache directory
	public final static String SD_DIRECTORY_ZNDL_TRIP_PLAN = SD_DIRECTORY_ZNDL_ROOT
		+ "/" + "tripplan";
	public final static String SD_FILE_ZNDL_TRIP_PLAN_DEFAULT = SD_DIRECTORY_ZNDL_TRIP_PLAN
			+ "/" + "trip_plan_default.xml";
	
	
	// data cache directory, XML files of scenic spot
	public final static String SD_DIRECTORY_ZNDL_XML_SPOT = SD_DIRECTORY_ZNDL_ROOT
		+ "/" + "spot";

	// data cache directory, XML files of sub spot
	public final static String SD_DIRECTORY_ZNDL_XML_SUBSPOT = SD_DIRECTORY_ZNDL_ROOT
			+ "/" + "spot" + "/" + "sub_spot";
	
	/**
	 * fileName is resolved against the SD card root, so pass one of the relative paths above.
	 */
	public static File getSdRootFile(String fileName) {
		return new File(FileUtils.getSDCardRootDirectory(), fileName);
	}
}
