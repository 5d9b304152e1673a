/*
 * Column-name string constants for city records: province code and name, city code, name, id,
 * pinyin, row index and image name; the two province keys share their strings with ProvinceCode.
 */
package cn.welverex.minzutong.android.db;

public class CityCode {

	public static final String TEST_PROVINCE_CODE = "province_code"; //省份编码
	public static final String TEST_PROVINCE_NAME = "province_name"; //省份名字
	public static final String TEST_CITY_CODE = "city_code";    //市州编码
	public static final String TEST_CITY_NAME = "city_name";    //市州名字
	public static final String TEST_CITY_ID = "city_id";    //市州id
	public static final String TEST_CITY_PY = "city_py";    //市州拼音
	public static final String TEST_IDX = "idx";	//表格序号
	public static final String TEST_CITY_IMG = "city_img";	//市州图片名
}
