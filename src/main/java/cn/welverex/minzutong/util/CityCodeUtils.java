/*
 * Converts between city codes and city names using the "citylist" string in the "tempdata"
 * SharedPreferences, which SpotDataUtils.initSpotsData writes. Each lookup reads that string,
 * parses it into a new map with getCodeNameMap or getNameCodeMap, and returns one value from it.
 * Lookups return null until the cache has been written.
 */
package cn.welverex.minzutong.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

public class CityCodeUtils {

	private final static String TAG = CityCodeUtils.class.getSimpleName();

	/**
	 * 把城市代码转换成城市的名称
	 * 
	 * @param ctx
	 * @param code
	 *            城市代码
	 * @return 城市名称
	 */
	public static String code2name(Context ctx, String code) {
		SharedPreferences sp = ctx.getSharedPreferences("tempdata",
				Context.MODE_APPEND);
		HashMap<String, String> map = new HashMap<String, String>();

		// An empty or missing cache leaves the map empty, so the lookup returns null rather than
		// throwing.
		if (!TextUtils.isEmpty(sp.getString("citylist", ""))) {
			map = CityCodeUtils.getCodeNameMap(sp.getString("citylist", ""));
		}

		return map.get(code);
	}

	/**
	 * 把城市的名称转换成城市代码
	 * 
	 * @param ctx
	 * @param name
	 *            城市名称
	 * @return 城市代码
	 */
	public static String name2code(Context ctx, String name) {
		SharedPreferences sp = ctx.getSharedPreferences("tempdata",
				Context.MODE_APPEND);
		HashMap<String, String> map = new HashMap<String, String>();

		if (!TextUtils.isEmpty(sp.getString("citylist", ""))) {
			map = CityCodeUtils.getNameCodeMap(sp.getString("citylist", ""));
		}

		return map.get(name);
	}

	/*
	 * HashMap<city_code, city_name>
	 */
	public static HashMap<String, String> getCodeNameMap(final String data) {
		// Entries are split on ';' and each entry holds the code, then ',', then the name. For
		// example "1,A;2,B" gives {1=A, 2=B}. An entry with no comma makes s[1] throw
		// ArrayIndexOutOfBoundsException, and a repeated code keeps the last name.
		String[] key_value = data.split(";");

		HashMap<String, String> map = new HashMap<String, String>();

		for (int i = 0; i < key_value.length; i++) {
			String[] s = key_value[i].split(",");
			map.put(s[0], s[1]);
		}

		return map;
	}

	/*
	 * HashMap<city_name, city_code>
	 */
	public static HashMap<String, String> getNameCodeMap(final String data) {
		HashMap<String, String> map = new HashMap<String, String>();

		String[] key_value = data.split(";");

		for (int i = 0; i < key_value.length; i++) {
			String[] s = key_value[i].split(",");
			// Same parsing as getCodeNameMap with key and value swapped, so "1,A" maps A to 1. If
			// two cities share a name, only the last code is kept.
			map.put(s[1], s[0]);
		}

		return map;
	}
}
