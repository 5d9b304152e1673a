package cn.welverex.minzutong.android.data;

/**
 * A city of the spot package.
 */
public class MztCity {

	// 城市编码
	public String code;
	// 城市名称
	public String name;

	public MztCity() {
	}

	public MztCity(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	/**
	 * "code,name", the form CityCodeUtils splits the cached city list by.
	 */
	@Override
	public String toString() {
		return this.code + "," + this.name;
	}
}
