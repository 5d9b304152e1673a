/*
 * Plain record of a spot's code, name and howmany count.
 */
package cn.welverex.minzutong.android.data;

public class MztSpotDownload {
	public String code;
	public String name;
	public int howmany;
}
