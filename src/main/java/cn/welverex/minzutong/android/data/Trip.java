/*
 * Plain holder for the id, vender_id and name strings of one trip.
 */
package cn.welverex.minzutong.android.data;

public class Trip {

	public String id;
	public String vender_id;
	public String name;
	
}
