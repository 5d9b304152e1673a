/*
 * A point labelled with the name of a trip plan place.
 */
package cn.welverex.minzutong.android.data;

/**
 * 预约行程时，显示行程位置的实体
 * */
public class MztTripName extends MztPoint{

	public String tripPlanName;// 景点、酒店
	

}
