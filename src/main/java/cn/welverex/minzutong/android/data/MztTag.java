/*
 * Key strings for spot fields, each equal to its constant's name: name, longitude, latitude,
 * minutes, geopoint, code and radius.
 */
package cn.welverex.minzutong.android.data;

public class MztTag {
	public static final String SPOT_NAME = "SPOT_NAME";
	public static final String SPOT_LONGITUDE = "SPOT_LONGITUDE";
	public static final String SPOT_LATITUDE = "SPOT_LATITUDE";
	public static final String SPOT_MINUTES = "SPOT_MINUTES";
	public static final String SPOT_GEOPOINT = "SPOT_GEOPOINT";//地理位置
	public static final String SPOT_CODE = "SPOT_CODE";
	public static final String SPOT_RADIUS = "SPOT_RADIUS";//景点半径
}
