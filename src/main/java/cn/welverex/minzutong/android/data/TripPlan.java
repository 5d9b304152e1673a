/*
 * Plain holder of strings for one planned stop: its spot id, times, location, content and name.
 */
package cn.welverex.minzutong.android.data;

public class TripPlan {

	public String spot_id;
	public String end_time;
	public String start_time;
	public String location;
	public String content;
	public String name;
	
}
