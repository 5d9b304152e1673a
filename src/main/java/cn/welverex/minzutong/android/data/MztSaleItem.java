/*
 * Sale record: city code, title, text, image file, discount, original and sale price as strings,
 * and phone.
 */
package cn.welverex.minzutong.android.data;

import java.io.Serializable;

public class MztSaleItem implements Serializable {
	public String id;
	public int cityCode;
	public String title;
	public String content;
	public String imgFile;
	public int discount;
	public String initPrice;
	public String price;
	public String phone;
}
