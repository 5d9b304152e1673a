/*
 * Table and name column for a trip plan, plus the inherited id and timestamp columns.
 */
package cn.welverex.minzutong.android.db;

public interface TripPlanNameColumns extends MztBaseColumns {

	public static final String _TABLE = Tables.TRIP_PLAN_NAME;
	public static final String _ID = "_id";

	public static final String TRIP_PLAN_NAME = "trip_plan_name";
}
