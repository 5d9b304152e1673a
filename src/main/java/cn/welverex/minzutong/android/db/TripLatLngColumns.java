/*
 * Column names for stored spot coordinates; the table name for them is Tables.TRIP_LATLNG.
 */
package cn.welverex.minzutong.android.db;

public class TripLatLngColumns {

	public static final String _ID = "_id";
	
	public static final String SPOT_NAME = "spot_name";
	public static final String SPOT_LATITUDE = "spot_latitude";
	public static final String SPOT_LONGTITUDE = "spot_longtitude";

}
