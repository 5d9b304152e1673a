/*
 * Table and column names for one trip plan item: its plan and date, a spot position with radius,
 * texts, start time, length in minutes and priority. Extending MztBaseColumns adds the created and
 * updated time columns.
 */
package cn.welverex.minzutong.android.db;

public interface TripPlanItemColumns extends MztBaseColumns {

	public static final String _TABLE = Tables.TRIP_PLAN_ITEM;
	public static final String _ID = "_id";
	
	public static final String TRIP_PLAN_ID = "trip_plan_id";
	public static final String TRIP_PLAN_DATE = "trip_plan_date";

	public static final String SPOT_LATITUDE = "spot_latitude";
	/**
	 * Spelled differently from the longitude column in TripLatLngColumns, so the two constants
	 * cannot stand in for each other.
	 */
	public static final String SPOT_LONGITUDE = "spot_longitude";
	public static final String RADIUS = "radius";

	public static final String SPOT_TITLE = "spot_title";
	public static final String SPOT_NAME = "spot_name";
	public static final String CONTENT = "content";

	public static final String START_TIME = "start_time";
	public static final String MINUTES = "minutes";
	
	public static final String PRIORITY = "priority";
}
