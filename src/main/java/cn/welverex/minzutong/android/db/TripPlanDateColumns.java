/*
 * Table and column names for a trip plan's dates, each row carrying its plan's trip_plan_id.
 */
package cn.welverex.minzutong.android.db;

public class TripPlanDateColumns {

	public static final String _TABLE = Tables.TRIP_PLAN_DATE;
	public static final String _ID = "_id";
	
	public static final String TRIP_PLAN_ID = "trip_plan_id";
	public static final String TRIP_PLAN_DATE = "trip_plan_date";
}
