/*
 * Column-name constants for province records: code, name, pinyin, image name, id and row index;
 * the code and name strings match those in CityCode.
 */
package cn.welverex.minzutong.android.db;

public class ProvinceCode {

	public static final String TEST_PROVINCE_CODE = "province_code"; //省份code
	public static final String TEST_PROVINCE_NAME = "province_name"; //省份name
	public static final String TEST_PROVINCE_PY = "province_py";    //省份拼音
	public static final String TEST_PROVINCE_IMG = "province_img";    //省份图片名
	public static final String TEST_PROVINCE_ID = "province_id"; //省份id
	public static final String TEST_IDX = "idx";	//表格序号
}
