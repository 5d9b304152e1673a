/*
 * Opens the app database file through one lazily built SQLiteOpenHelper shared by the whole
 * process. On first creation, onCreate runs each statement from the raw schema resource. Each
 * later open turns on foreign-key checks for writable connections, and an upgrade only logs the
 * two versions. deleteDatabase closes the shared helper before removing the file, so a later open
 * through the same helper builds the schema again.
 */
package cn.welverex.minzutong.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.exception.MztAndroidException;
import cn.welverex.minzutong.base.MyApplication;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * This class is defined to manage the Database open/upgrade logic.
 * 
 */

public class MztDbOpenHelper extends SQLiteOpenHelper {

	private static final String TAG = "MztDbOpenHelper";

	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = "mzt.db";

	private Context mContext;
	private static MztDbOpenHelper sDbOpenHelper;

	private MztDbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
	}

	public static MztDbOpenHelper getInstance() {
		// Locking on the class keeps two threads from each building a helper; it is built from the
		// application object, so it outlives any single screen.
		synchronized (MztDbOpenHelper.class) {
			if (sDbOpenHelper == null) {
				Log.i(TAG, "sDbOpenHelper == null");
				MyApplication baseApplication = MyApplication.getInstance();
				System.out.println("baseApplication == null " + (baseApplication == null));
				sDbOpenHelper = new MztDbOpenHelper(baseApplication);
			}
		}
		System.out.println("after sDbOpenHelper == null " + (sDbOpenHelper == null));
		return sDbOpenHelper;
	}

	/**
	 * 关闭并删除数据库文件
	 */
	public static void deleteDatabase() {
		// Closing first releases the open connection before its file is removed.
		getInstance().close();
		MyApplication.getInstance().deleteDatabase(DATABASE_NAME);
	}

	private void createTables(SQLiteDatabase db) {
		int[] resTables = new int[] { R.raw.mzt, };

		for (int tb : resTables) {
			InputStream is = null;
			try {
				is = mContext.getResources().openRawResource(tb);
				String rawSql = IOUtils.toString(is);
				// Trimming drops the whitespace after the last semicolon, so "A; B;\n" splits into
				// only "A" and " B" with no blank statement; a semicolon inside a statement's text
				// would split it too.
				String[] createSqls = rawSql.trim().split(";");
				for (String createSql : createSqls) {
					Log.i(TAG, "createSql = " + createSql);
					db.execSQL(createSql);
				}
			} catch (IOException e) {
				Log.e(TAG, "DB schema file error", e);
				// Both kinds of failure are rethrown unchecked with the default code, ending table
				// creation.
				throw new MztAndroidException(e);
			} catch (SQLiteException e) {
				Log.e(TAG, "DB error", e);
				throw new MztAndroidException(e);
			} finally {
				IOUtils.closeQuietly(is);
			}
		}
	}

	// Called only once..for the first time
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);

		// SQLite keeps foreign-key enforcement per connection, so it is set on every open rather
		// than once at creation.
		if (!db.isReadOnly()) {
			// Enable foreign key constraints.
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "db onUpgrade oldVersion = " + oldVersion + ";newVersion = " + newVersion);
	}

	private void dropAllTripPlanTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TripPlanNameColumns._TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + TripPlanDateColumns._TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + TripPlanItemColumns._TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.TRIP_LATLNG);

	}
}
