/*
 * Table names for the database, each prefixed mzt_tb_; the column holders and the open helper
 * refer to these constants instead of repeating literal table names.
 */
package cn.welverex.minzutong.android.db;

public interface Tables {

	String SALES_PUSH = "mzt_tb_sale";
	String PROVINCE_CODE = "mzt_tb_province_code";
	String CITY_CODE = "mzt_tb_city_code";
	String SCENE_DATA = "mzt_tb_city_scene";
	String HAINAN_DATA = "mzt_tb_hainan_data";
	String TRIP_LATLNG = "mzt_tb_latlng";

	// 旅游安排
	String TRIP_PLAN_NAME = "mzt_tb_trip_plan_name";
	String TRIP_PLAN_DATE = "mzt_tb_trip_plan_date";
	String TRIP_PLAN_ITEM = "mzt_tb_trip_plan_item";

	String DAOLAN_VOICE_DOWNLOAD = "mzt_tb_daolan_voice_download";
}
