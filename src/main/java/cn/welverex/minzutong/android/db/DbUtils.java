package cn.welverex.minzutong.android.db;

import android.database.Cursor;
import android.util.Log;

/**
 * 数据库工具
 */
public class DbUtils {

	private static final String TAG = DbUtils.class.getSimpleName();

	/**
	 * Closes the cursor; a null cursor (a query that failed) is left alone, and a failing close is
	 * only logged.
	 */
	public static void closeCursorQuietly(Cursor cursor) {
		if (cursor == null) {
			return;
		}
		try {
			cursor.close();
		} catch (Exception e) {
			Log.w(TAG, "closeCursorQuietly fail: " + e.getMessage());
		}
	}
}
