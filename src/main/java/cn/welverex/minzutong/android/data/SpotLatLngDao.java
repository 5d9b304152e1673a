/*
 * Keeps one latitude/longitude pair per spot name in mzt_tb_latlng and reads the pairs back.
 * addSpotLatLng works as insert-or-update. It first calls isLatLngExists, which runs querySpotName
 * and closes its cursor, then either updates the matching rows or inserts a new one.
 * queryAllSpotLatLng and querySpotName return open cursors that the caller must close, while the
 * two boolean checks close their own.
 */
package cn.welverex.minzutong.android.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.welverex.minzutong.android.exception.MztAndroidException;

/**
 * 这个类的主要功能就是与SpotLatLng表通信，主要是取一个已知景点的坐标的功能。
 *
 */
public class SpotLatLngDao {
	private SQLiteDatabase mDatabase;
	
	public SpotLatLngDao(SQLiteDatabase database) {
		this.mDatabase = database;
	}
	
	public void beginTransaction() {
		mDatabase.beginTransaction();
	}
	
	public void setTransactionSuccessful(){
		mDatabase.setTransactionSuccessful();
	}
	
	public void endTransaction() {
		mDatabase.endTransaction();
	}
	
	public Cursor queryAllSpotLatLng() throws MztAndroidException {
		String strFormat = "select * from %s";
		String sql = String.format(strFormat, "mzt_tb_latlng");
		Cursor c = mDatabase.rawQuery(sql, null);
		return c;
	}
	
		public boolean isTableSpotLatLngEmpty() throws MztAndroidException {
			String strFormat = "select count(*) from %s";
			String sql = String.format(strFormat, "mzt_tb_latlng");
			// count(*) always yields exactly one row, so moveToFirst succeeds even on an empty
			// table, and a count of 0 reports it empty.
			Cursor c = mDatabase.rawQuery(sql, null);
			try {
				c.moveToFirst();
				return c.getInt(0) <= 0;
			} finally {
				c.close();
			}
	}
		
	public boolean isLatLngExists(String spotName) {
		Cursor c = querySpotName(spotName);
		try {
			return c != null && c.getCount() > 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	public Cursor querySpotName(String spotName) {
		StringBuilder queryString = new StringBuilder();
		queryString.append("select * from %s    \n");
		queryString.append("where %s = ?        \n");
		
		String sql = String.format(queryString.toString(), 
				"mzt_tb_latlng",
				"spot_name");
		// The spot name is bound as a parameter and compared for an exact match; the cursor is
		// returned open.
		Cursor c = mDatabase.rawQuery(sql, new String[]{spotName});
		return c;
	}
	
	/**
	 * 这个方法将指定的spotName的经纬度插入数据库。需要注意的是：如果table里面已经存在同样名称的spotName,那么将该记录更新掉
	 * @param spotName
	 * @param latitude
	 * @param longtitude
	 * @return
	 */
	public long addSpotLatLng(String spotName, double latitude, double longtitude) {
		long id = -1;
		// For a known name the result is the number of rows update changed (for example 1 for one
		// matching row), not a row id; for a new name it is the row id from insertOrThrow, which
		// throws on failure.
		if (isLatLngExists(spotName)) {
			ContentValues values = new ContentValues();
			values.put("spot_latitude", latitude);
			values.put("spot_longtitude", longtitude);
			
			String whereClause = String.format("%s = ?", "spot_name");
			id = mDatabase.update(
					"mzt_tb_latlng", 
					values, 
					whereClause, 
					new String[]{spotName});
			
		} else {
			ContentValues values = new ContentValues();
			values.put("spot_name", spotName);
			values.put("spot_latitude", latitude);
			values.put("spot_longtitude", longtitude);
			
			id = mDatabase.insertOrThrow("mzt_tb_latlng", null, values);
		}
		return id;
	}
	
}
