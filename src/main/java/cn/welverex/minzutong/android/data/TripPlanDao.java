/*
 * Reads and writes three related tables: plan names keyed by _id, the dates attached to a plan,
 * and the items attached to a plan and date (spots with time, position and priority). The date and
 * item tables refer to a plan through trip_plan_id, so a name is turned into that key with
 * getTripPlanIdByName before those tables can be reached. The query, insert and update methods log
 * database errors and rethrow them wrapped in MztAndroidException; the delete methods let
 * exceptions from delete pass unwrapped. The transaction methods let a caller group several of
 * these calls into one commit.
 */
package cn.welverex.minzutong.android.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.welverex.minzutong.android.db.DbUtils;
import cn.welverex.minzutong.android.exception.MztAndroidException;

/**
 * DAO over the trip plan name, date and item tables. Methods that return a cursor hand it to the
 * caller to close. Methods that return a boolean or int close their own cursor through DbUtils.
 */
public class TripPlanDao {
	
	private static final String TAG = "TripPlanDao";
	/**
	 * Handle shared by every method and given by the constructor; no method here closes it.
	 */
	private SQLiteDatabase mDb;

	public TripPlanDao(SQLiteDatabase db) {
		mDb = db;
	}
	
	/**
	 * Pair with endTransaction; writes commit only if setTransactionSuccessful is called between
	 * the two, otherwise endTransaction rolls them back.
	 */
	public void beginTransaction() {
		mDb.beginTransaction();
	}
	
	public void setTransactionSuccessful() {
		mDb.setTransactionSuccessful();
	}
	
	public void endTransaction() {
		mDb.endTransaction();
	}
	
	public Cursor queryAllTripPlanNames() throws MztAndroidException {
		String strFormat = "select * from %s";
		Cursor c = null;
		String sql = String.format(strFormat, "mzt_tb_trip_plan_name");
		try {
			c = mDb.rawQuery(sql, null);
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db", e);
			throw new MztAndroidException(e);
		}
		return c;
	}
	
	public boolean isTableTripPlanNameEmpty() throws MztAndroidException {
		Cursor c = null;
		String strFormat = "select count(*) from %s";
		String sql = String.format(strFormat, "mzt_tb_trip_plan_name");
		try {
			c = mDb.rawQuery(sql, null);
			c.moveToFirst();
			// count(*) returns one row even for an empty table, so a count of 0 maps to true and
			// any positive count maps to false.
			return c.getInt(0) > 0 ? false : true;
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db",e);
			throw new MztAndroidException(e);
		} finally {
			DbUtils.closeCursorQuietly(c);
		}
	}
	
	public boolean tripPlanNameExists(String tripPlanName) throws MztAndroidException {
		// A name stored on more than one row still counts as existing, because the test is only
		// count > 0.
		Cursor c = queryTripPlanByName(tripPlanName);
		try {
			return c != null && c.getCount() > 0;
		} finally {
			DbUtils.closeCursorQuietly(c);
		}
	}
	
	public boolean tripPlanIdExists(String tripPlanId) throws MztAndroidException {
		Cursor c = queryTripPlanById(tripPlanId);
		try {
			return c != null && c.getCount() > 0;
		} finally {
			DbUtils.closeCursorQuietly(c);
		}
	}
	
	/**
	 * Returns the _id of the first matching row. With no match, moveToFirst returns false and
	 * reading the empty cursor throws, which surfaces as MztAndroidException rather than as a
	 * sentinel value.
	 */
	public int getTripPlanIdByName(String tripPlanName) throws MztAndroidException {
		Cursor c = null;
		try {
			c = queryTripPlanByName(tripPlanName);
			c.moveToFirst();
			int id = c.getInt(c.getColumnIndex("_id"));
			return id;
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db",e);
			throw new MztAndroidException(e);
		} finally {
			DbUtils.closeCursorQuietly(c);
		}
	}
	
	/**
	 * Exact match on trip_plan_name; every column of the name table is returned, including the _id
	 * that getTripPlanIdByName reads.
	 */
	public Cursor queryTripPlanByName(String tripPlanName) throws MztAndroidException {
		StringBuilder queryString = new StringBuilder();
		queryString.append("select * from %s    \n");
		queryString.append("where %s = ?        \n");
		
		String strFormat = queryString.toString();
		Cursor c = null;
		String sql = String.format(strFormat, "mzt_tb_trip_plan_name", "trip_plan_name");
		try {
			c = mDb.rawQuery(sql, new String[]{tripPlanName});
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db",e);
			throw new MztAndroidException(e);
		}
		return c;
	}
	
	public Cursor queryTripPlanById(String id) throws MztAndroidException {
		StringBuilder queryString = new StringBuilder();
		queryString.append("select * from %s    \n");
		queryString.append("where %s = ?        \n");
		
		String strFormat = queryString.toString();
		Cursor c = null;
		// tripPlanIdExists builds on this query, so both use the same match on _id with the id
		// bound as text.
		String sql = String.format(strFormat, "mzt_tb_trip_plan_name", "_id");
		try {
			c = mDb.rawQuery(sql, new String[]{id});
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db",e);
			throw new MztAndroidException(e);
		}
		return c;
	}
	
	/**
	 * @param tripPlanName
	 * @return the number of rows affected
	 */
	public int deleteTripPlanByName(String tripPlanName) {
		// Removes only name rows; date and item rows that point at the plan stay until their own
		// delete methods run. Returns 0 when nothing matched.
		String clause = String.format("%s = ?", "trip_plan_name");
		int rowsDeleted = mDb.delete("mzt_tb_trip_plan_name", clause, new String[]{tripPlanName});
		return rowsDeleted;
	}
	
	public int deleteTripPlanById(String tripPlanId) {
		String clause = String.format("%s = ?", "_id");
		int rowsDeleted = mDb.delete("mzt_tb_trip_plan_name", clause, new String[]{tripPlanId});
		return rowsDeleted;
	}
	
	/**
	 * Dates come back sorted ascending by the stored trip_plan_date value; text values sort
	 * character by character, so the stored format decides whether this matches calendar order.
	 */
	public Cursor queryTripPlanDatesById(String tripPlanId) throws MztAndroidException {
		StringBuilder queryString = new StringBuilder();
		queryString.append("select * from %s    \n");
		queryString.append("where %s = ?        \n");
		queryString.append("order by %s asc \t   \n");
		
		String strFormat = queryString.toString();
		Cursor c = null;
		String sql = String.format(strFormat, 
				"mzt_tb_trip_plan_date",
				"trip_plan_id",
				"trip_plan_date");
		
		try {
			c = mDb.rawQuery(sql, new String[]{tripPlanId});
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db",e);
			throw new MztAndroidException(e);
		}
		return c;
	}
	
	/**
	 * 功能是用来检测在指定的tripPlan下某一个date是否被使用。
	 * 
	 * @param tripPlanId
	 * @param tripPlanDate
	 * @return
	 * @throws MztAndroidException
	 */
	public boolean tripPlanDateExists(String tripPlanId, String tripPlanDate) 
			throws MztAndroidException {
		// Both columns must match, so the same date attached to another plan gives false; the
		// cursor is closed in finally on every path.
		boolean exists;
		Cursor c = null;
		StringBuilder queryString = new StringBuilder();
		queryString.append("select * from %s    \n");
		queryString.append("where %s = ?        \n");
		queryString.append("and %s = ?          \n");
		
		String strFormat = queryString.toString();
		String sql = String.format(strFormat, 
				"mzt_tb_trip_plan_date", 
				"trip_plan_id",
				"trip_plan_date");
		try {
			c = mDb.rawQuery(sql, new String[]{tripPlanId, tripPlanDate});
			exists = c.getCount() > 0 ? true : false;
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db",e);
			throw new MztAndroidException(e);
		} finally {
			DbUtils.closeCursorQuietly(c);
		}
		return exists;
	}
	
	/**
	 * 删除某tripPlanId下的所有日期
	 * @param tripPlanId
	 * @return the number of rows affected
	 */
	public int deleteTripPlanDateById(String tripPlanId) {
		// Clears every date row of the plan in one call and returns how many rows were removed, 0
		// if none.
		String clause = String.format("%s = ?", "trip_plan_id");
		int rowsDeleted = mDb.delete("mzt_tb_trip_plan_date", clause, new String[]{tripPlanId});
		return rowsDeleted;
	}
	
	/**
	 * Removes only rows that match both the plan and the date; item rows for that date are not
	 * touched here.
	 */
	public int deleteTripPlanDateByIdAndDate(String tripPlanId, String tripPlanDate) {
		String clause = String.format("%s = ? and %s = ?", 
				"trip_plan_id",
				"trip_plan_date");
		int rowsDeleted = mDb.delete("mzt_tb_trip_plan_date", clause, 
				new String[]{tripPlanId, tripPlanDate});
		return rowsDeleted;
	}
	
	/**
	 * True when the plan already holds an item with that spot name on any date, because the date
	 * column is not part of the test.
	 */
	public boolean tripPlanItemExists(String tripPlanId, String spotName) 
			throws MztAndroidException {
		/**
		 * select * from table
		 * where trip_plan_id = ?
		 * and spot_name = ?
		 */
		boolean exists;
		Cursor c = null;
		StringBuilder queryString = new StringBuilder();
		queryString.append("select * from %s    \n");
		queryString.append("where %s = ?        \n");
		queryString.append("and %s = ?          \n");
		
		String strFormat = queryString.toString();
		String sql = String.format(strFormat, 
				"mzt_tb_trip_plan_item",
				"trip_plan_id",
				"spot_name");
		try {
			c = mDb.rawQuery(sql, new String[]{tripPlanId, spotName});
			exists = c.getCount() > 0 ? true : false;
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db",e);
			throw new MztAndroidException(e);
		} finally {
			DbUtils.closeCursorQuietly(c);
		}
		return exists;
	}
	
	/**
	 * 这里只根据tripPlanId搜索指定tripPlan下所有的tripPlanItem
	 * @param tripPlanId
	 * @return
	 * @throws MztAndroidException
	 */
	public Cursor queryTripPlanItemsById(String tripPlanId) throws MztAndroidException {
		/**
		 * select * from table
		 * where trip_plan_id = ?
		 * order by priority asc
		 */
		StringBuilder queryString = new StringBuilder();
		// Items come back ordered by priority ascending across all dates of the plan; rows with
		// equal priority have no defined order.
		queryString.append("select * from %s    \n");
		queryString.append("where %s = ?        \n");
		queryString.append("order by %s asc \t   \n");
		
		String strFormat = queryString.toString();
		Cursor c = null;
		String sql = String.format(strFormat, 
				"mzt_tb_trip_plan_item",
				"trip_plan_id",
				"priority");
		try {
			c = mDb.rawQuery(sql, new String[]{tripPlanId});
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db",e);
			throw new MztAndroidException(e);
		}
		return c;
	}
	
	/**
	 * 这个方法根据tripPlanId以及tripPlanDate搜索，只返回指定日期下的item
	 * @param tripPlanId
	 * @param tripPlanDate
	 * @return
	 * @throws MztAndroidException
	 */
	public Cursor queryTripPlanItemsByIdAndDate(String tripPlanId, String tripPlanDate) 
			throws MztAndroidException {
		/**
		 * select * from table
		 * where trip_plan_id = ?
		 * and trip_plan_date = ?
		 * order by priority asc
		 */
		StringBuilder queryString = new StringBuilder();
		// Uses the same priority ordering as queryTripPlanItemsById but is narrowed to one date,
		// so each day's list is sorted within that day.
		queryString.append("select * from %s    \n");
		queryString.append("where %s = ?        \n");
		queryString.append("and %s = ?          \n");
		queryString.append("order by %s asc \t   \n");
		
		String strFormat = queryString.toString();
		Cursor c = null;
		String sql = String.format(strFormat,
				"mzt_tb_trip_plan_item",
				"trip_plan_id",
				"trip_plan_date",
				"priority");
		try {
			c = mDb.rawQuery(sql, new String[]{tripPlanId, tripPlanDate});
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db",e);
			throw new MztAndroidException(e);
		}
		return c;
	}
	
	/**
	 * 以指定的id插入一个tripPlanName
	 * @param tripPlanName
	 * @param id
	 * @return the pk id
	 * @throws MztAndroidException
	 */
	public long addTripPlanName(String tripPlanName, int id)
			throws MztAndroidException {
		// Inserts with a _id chosen by the caller; if the table's constraints reject the row, for
		// example because the key is already used, insertOrThrow throws and the error is rethrown
		// wrapped.
		long rowId;
		ContentValues values = new ContentValues();
		values.put("trip_plan_name", tripPlanName);
		values.put("_id", id);
		rowId = -1;
		try {
			rowId = mDb.insertOrThrow("mzt_tb_trip_plan_name", null, values);
		} catch(Exception e){
			Log.e(TAG, "Fail to access db",e);
			throw new MztAndroidException(e);
		}
		return rowId;
	}
	
	/**
	 * Leaves _id to the database; the value returned is the row id reported by insertOrThrow.
	 */
	public long addTripPlanName(String tripPlanName)
			throws MztAndroidException {
		long rowId;
		ContentValues values = new ContentValues();
		values.put("trip_plan_name", tripPlanName);
		rowId = -1;
		try {
			rowId = mDb.insertOrThrow("mzt_tb_trip_plan_name", null, values);
		} catch(Exception e){
			Log.e(TAG, "Fail to access db",e);
			throw new MztAndroidException(e);
		}
		return rowId;
	}
	
	/**
	 * 往mzt_tb_trip_plan_date中增加一个指定的日期
	 * @param tripPlanId
	 * @param tripPlanDate
	 * @return
	 * @throws MztAndroidException
	 */
	public long addTripPlanDate(String tripPlanId, String tripPlanDate) throws MztAndroidException {
		long rowId;
		ContentValues values = new ContentValues();
		values.put("trip_plan_id", tripPlanId);
		values.put("trip_plan_date", tripPlanDate);
		
		rowId = -1;
		try {
			rowId = mDb.insertOrThrow("mzt_tb_trip_plan_date", null, values);
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db",e);
			throw new MztAndroidException(e);
		}
		return rowId;
	}
	
	/**
	 * Copies every MztTripPlan field into one item row under the given plan id; here the plan id
	 * is an int, while the query methods take it as a string.
	 */
	public long addTripPlanItem(int tripPlanId, MztTripPlan zndlTripPlan) 
			throws MztAndroidException {
		long rowId;
		ContentValues values = new ContentValues();
		values.put("trip_plan_id", tripPlanId);
		values.put("trip_plan_date", zndlTripPlan.date);
		values.put("priority", zndlTripPlan.priority);
		values.put("spot_name", zndlTripPlan.spotName);
		values.put("trip_plan_date", zndlTripPlan.date);
		values.put("spot_latitude", zndlTripPlan.latitude);
		values.put("spot_longitude", zndlTripPlan.longitude);
		values.put("minutes", zndlTripPlan.minutes);
		values.put("start_time", zndlTripPlan.startTime);
		values.put("radius", zndlTripPlan.radius);
		
		values.put("content", zndlTripPlan.content);
		values.put("spot_title", zndlTripPlan.spotTitle);
		
		rowId = -1;
		try {
			
			rowId = mDb.insertOrThrow("mzt_tb_trip_plan_item", null, values);
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db",e);
			throw new MztAndroidException(e);
		}
		return rowId;
	}
	
	/**
	 * 删除指定id的plan item
	 * @param _id
	 * @return the numbers of row affected
	 */
	public int deleteTripPlanItemById(String _id){
		// Deletes items by their own _id, not by plan, and returns the number of rows removed, 0
		// when none match.
		String clause = String.format("%s = ?", "_id");
		int rowsDeleted = mDb.delete("mzt_tb_trip_plan_item", clause, new String[]{_id});
		return rowsDeleted;
	}
	
	/**
	 * 更新指定_id的tripPlanItem.
	 * 需要注意的是：如果这个_id对应的item并不存在，那么更新会失效，也就是不会根据这个_id
	 * 自动插入！
	 * @param _id
	 * @param zndlTripPlan
	 * @return the number of rows affected
	 * @throws MztAndroidException
	 */
	public int updateTripPlanItemById(int _id, MztTripPlan zndlTripPlan) throws MztAndroidException {
		// Only the date, priority and start_time columns change; the spot, position, minutes,
		// radius, content and title keep their stored values. For example, moving an item to
		// another day with a new priority takes one call.
		int rowsAffected;
		ContentValues values = new ContentValues();
		values.put("trip_plan_date", zndlTripPlan.date);
		values.put("priority", zndlTripPlan.priority);
		values.put("trip_plan_date", zndlTripPlan.date);
		values.put("start_time", zndlTripPlan.startTime);
		
		String clause = String.format("%s = ?", "_id");
		rowsAffected = 0;
		try {
			rowsAffected = mDb.update("mzt_tb_trip_plan_item", values, clause, new String[]{String.valueOf(_id)});
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db",e);
			throw new MztAndroidException(e);
		}
		return rowsAffected;
	}

	/**
	 * 更新指定tripPlan的name
	 * @param _id
	 * @param mztTripName
	 * @return the number of rows affected
	 * @throws MztAndroidException
	 */
	public int gophyUpdateTripPlanNameById(int _id, MztTripName mztTripName) throws MztAndroidException {
		// Changes only trip_plan_name on the row with that _id; date and item rows refer to the
		// plan by id, so they stay linked after the rename.
		int rowsAffected;
		ContentValues values = new ContentValues();
		values.put("trip_plan_name", mztTripName.tripPlanName);
		String clause = String.format("%s = ?", "_id");
		rowsAffected = 0;
		try {
			rowsAffected = mDb.update("mzt_tb_trip_plan_name", values, clause, new String[]{String.valueOf(_id)});
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db",e);
			throw new MztAndroidException(e);
		}
		return rowsAffected;
	}
	
}
