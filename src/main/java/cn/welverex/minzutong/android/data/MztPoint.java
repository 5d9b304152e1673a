/*
 * Serializable latitude and longitude pair; the no-argument constructor places it at 0, 0.
 */
package cn.welverex.minzutong.android.data;

import java.io.Serializable;

public class MztPoint implements Serializable {
	
	/**
	 * 经度
	 */
	public double longitude;
	
	/**
	 * 纬度
	 */
	public double latitude;
	
	/**
	 * Latitude comes first here, though the fields are declared the other way round.
	 */
	public MztPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public MztPoint() {
		this.latitude = 0.0;
		this.longitude = 0.0;
	}
}
