package cn.welverex.minzutong.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的JSON
 */
public class JsonParserUtils {

	private static final String TAG = JsonParserUtils.class.getSimpleName();

	/**
	 * Reads the server's login answer. On code 200 the user in its "data" is stored in the prefs
	 * "myinfo" under the keys the other screens read, and true is returned; otherwise (another code,
	 * no answer, unreadable answer) nothing is stored and false is returned.
	 */
	public static boolean parseLoginJson2Local(Context context, String json) {
		if (json == null) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(json);
			if (jObj.getInt("code") != 200) {
				return false;
			}
			JSONObject data = jObj.getJSONObject("data");
			SharedPreferences sp = context.getSharedPreferences("myinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("mid", data.getString("mid"));
			edit.putString("mobile", data.optString("mobile"));
			edit.putString("password", data.optString("password"));
			edit.putString("realname", data.optString("realname"));
			edit.putString("weixin", data.optString("weixin"));
			edit.putString("qq", data.optString("qq"));
			edit.putString("email", data.optString("email"));
			edit.putString("address", data.optString("address"));
			edit.putString("lat", data.optString("lat"));
			edit.putString("lon", data.optString("lon"));
			edit.putString("logintime", data.optString("logintime"));
			edit.commit();
			return true;
		} catch (JSONException e) {
			Log.w(TAG, "parseLoginJson2Local fail: " + e.getMessage());
			return false;
		}
	}
}
