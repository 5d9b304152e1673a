/*
 * Constants passed between activities: a trip-plan code, the command key with its show-trip and
 * start-trip values, and keys for the plan date and id.
 */
package cn.welverex.minzutong.android.activitiy;

public class Activities {
	
	public static final int ACTIVITY_CODE_TRIP_PLAN = 1;
	
	public static final String ACTIVITY_INTERACTION_CMD = "cmd";
	public static final int ACTIVITY_INTERACTION_COMMAND_SHOW_TRIP = 1001;
	public static final int ACTIVITY_INTERACTION_COMMAND_START_TRIP = 1002;
	public static final String ACTIVITY_INTERACTION_PARA_PLAN_DATE = "plandate";
	public static final String ACTIVITY_INTERACTION_PARA_PLAN_ID = "plandid";
}
