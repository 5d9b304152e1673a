/*
 * A point that adds a city code, a spot code, a name and a trigger radius.
 */
package cn.welverex.minzutong.android.data;

public class MztSubSpot extends MztPoint {


	private static final long serialVersionUID = 1L;

	public String cityCode;
	// 景点编码
	public String code;

	// 子景点名称
	public String name;

	// 半径（计算触发的区域）
	public int radius;


	@Override
	public String toString() {
		// Joins the four fields with no separator: city "A", code "1", name "B" and radius 5 give
		// "A1B5".
		return this.cityCode + this.code + this.name + this.radius;
	}
}
