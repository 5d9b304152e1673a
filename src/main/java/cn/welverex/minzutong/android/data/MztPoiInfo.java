/*
 * Serializable place record: id, coordinates, name, address, phone and a flag for catering
 * details.
 */
package cn.welverex.minzutong.android.data;

import java.io.Serializable;

public class MztPoiInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String uid;//UID
	public double latitude;
	public double longitude;
	public String name;	//店铺名字
	public String address;//店铺地址
	public String phoneNum;//店铺电话号码
	public boolean hasCaterDetails;
	
}
