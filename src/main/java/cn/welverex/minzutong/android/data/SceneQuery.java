/*
 * Reads and rewrites the local SQLite tables behind city, province and scene lookups. The
 * cursor-returning queries hand an open cursor to the caller. queryProvinceData, queryCityData and
 * queryChinaData instead copy the rows into {code, name} string pairs. addCityData,
 * addProvinceData and addHainanData each parse a payload shaped {"res":{"<list>":[...]}}, clear
 * their target table when the list has entries, then insert one row per element. The three
 * transaction methods act directly on the shared database, so a caller can commit a whole reload
 * as one unit by calling begin, the work, setTransactionSuccessful, then endTransaction.
 */
package cn.welverex.minzutong.android.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.welverex.minzutong.android.exception.MztAndroidException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneQuery {
	
	private static final String TAG = SceneQuery.class.getSimpleName();
	/**
	 * Database handle given by the constructor and shared by every method; this class never opens
	 * or closes it.
	 */
	private SQLiteDatabase mDb;
	
    /**
     * 初始化一下
     * @param db
     */
	public SceneQuery(SQLiteDatabase db) {
		mDb = db;
	}
	
	
	/**
	 * Must be paired with endTransaction; writes made after this commit only if
	 * setTransactionSuccessful is called before the end.
	 */
	public void beginTransaction(){
		mDb.beginTransaction();
	}
	
	
	public void setTransactionSuccessful(){
		mDb.setTransactionSuccessful();
	}
	
	
	/**
	 * Commits if setTransactionSuccessful was called since beginTransaction, otherwise rolls back
	 * every write made inside the transaction.
	 */
	public void endTransaction(){
		mDb.endTransaction();
	}
	
	/**
	 * 通过城市ID查询传回需要的数据
	 * @param id
	 * @return
	 * @throws MztAndroidException
	 */
	public Cursor querySceneDataFromLocal(final String id) throws MztAndroidException{
		// Only the table name goes through String.format; the city id is bound as a parameter, and
		// a failure is logged and rethrown wrapped in MztAndroidException.
		String strFormat = "select * from %s where city_id = ?";
		String strSql = String.format(strFormat, "mzt_tb_city_scene");
		Cursor c = null;
		try {
			// String.valueOf turns a null id into the text "null", so a null id matches rows whose
			// city_id holds that text instead of failing.
			c = mDb.rawQuery(strSql, new String[]{String.valueOf(id)});
		} catch (Exception e) {
			Log.i(TAG, "Fail to get scene data:"+e);
			throw new MztAndroidException (e);

		}
		return c;
	}
	
	/**
	 * 传回来所有城市列表
	 * @return
	 * @throws MztAndroidException
	 */
	public Cursor queryCityNameFromLocal() throws MztAndroidException {
		// Returns name, code and coordinates for every row of the table filled by addHainanData,
		// with no filter or ordering.
		String strFormat = "select city_name, city_code, city_lati, city_long from %s";
		String strSql = String.format(strFormat, "mzt_tb_hainan_data");
		Cursor c = null;
		try {
			c = mDb.rawQuery(strSql, null);
		} catch (Exception e) {
			Log.i(TAG, "Fail to get hainan data:"+e);
			throw new MztAndroidException (e);
		}
		return c;
	}
	
	/**
	 * 通过城市ID和景点数据来添加数据
	 * @param id
	 * @param scenename
	 * @return
	 * @throws MztAndroidException
	 */
	public long addSceneData(final String id,final String scenename) throws MztAndroidException{
		ContentValues values = new ContentValues();
		values.put("city_id", id);
		values.put("scene_data", scenename);
		long rowId = -1;
		try {
			// insertOrThrow returns the new row id; any error is rethrown wrapped, so the -1 set
			// above is never returned.
			rowId = mDb.insertOrThrow("mzt_tb_city_scene", null, values);
		} catch (Exception e) {
			throw new MztAndroidException(e);


		}
		return rowId;
		
	}
	
	/**
	 * 得到省市名称和省份编号
	 * @return
	 * @throws MztAndroidException
	 */
	public String [] []queryProvinceData() throws MztAndroidException{
		// Grouping by province_code folds duplicate codes into one row; SQLite fills the other
		// columns from one row of each group, so a code stored under two names yields only one of
		// them.
		String strFormat = "select distinct * from %s group by province_code";
		String strSql = String.format(strFormat, "mzt_tb_province_code");
		Cursor c = null;
		String [] [] data = new String[0][];
		try {
			c = mDb.rawQuery(strSql, null);
			// The array is sized from the row count, so an empty table gives a zero-length array,
			// not null; for example, 3 rows give data[0..2], each entry being {province_code,
			// province_name}.
			data = new String [c.getCount()] [2];
			int c_i;
			for(c_i = 0;c_i < c.getCount();c_i++){
				c.moveToPosition(c_i);
				data[c_i] [0] = c.getString(c.getColumnIndex("province_code"));
				data[c_i] [1] = c.getString(c.getColumnIndex("province_name"));
			}
		} catch (Exception e) {
			throw new MztAndroidException(e);
		}
		return data;
	}
	
	public String [] [] queryCityData(String province_code) throws MztAndroidException{
		// Returns {city_code, city_name} pairs for the given province in the order SQLite yields
		// them; no match gives a zero-length array.
		String strFormat = "select * from %s where province_code = ?";
		String strSql = String.format(strFormat, "mzt_tb_city_code");
		Cursor c = null;
		String [] [] data = new String[0][];
		try {
			c = mDb.rawQuery(strSql, new String[]{String.valueOf(province_code)});
			data = new String[c.getCount()] [2];
			int c_i;
			for(c_i = 0; c_i < c.getCount();c_i++){
				c.moveToPosition(c_i);
				data[c_i] [0] = c.getString(c.getColumnIndex("city_code"));
				data[c_i] [1] = c.getString(c.getColumnIndex("city_name"));
			}
		} catch (Exception e) {
			throw new MztAndroidException(e);

		}
		return data;
	}
	
	/**
	 * 通过城市名得到城市编号
	 * @param cityname 城市名
	 * @return
	 * @throws MztAndroidException
	 */
	public Cursor queryCityCodeByCityName(String cityname) throws MztAndroidException{
		Cursor c = null;
		// The cursor holds only city_code; a name stored on several rows yields several codes, and
		// an unknown name yields an empty cursor.
		String queryString = "select city_code from %s where city_name = ?";
		String strSql = String.format(queryString, "mzt_tb_city_code");
		try {
			c = mDb.rawQuery(strSql, new String[]{String.valueOf(cityname)});
		} catch (Exception e) {
			throw new MztAndroidException(e);
		}
		return c;
	}
	
	/**
	 * 添加城市数据到本地数据库
	 * @param scenicJson
	 * @throws MztAndroidException
	 */
	public void addCityData(String scenicJson) throws MztAndroidException {
		ContentValues cv = new ContentValues();
		
        JSONObject jresponse;
        JSONObject jres;
        JSONArray jcities;
		try {
			jresponse = new JSONObject(scenicJson);
	        // A payload that is not valid JSON raises JSONException, which the catch below only
	        // prints, so the method then returns normally.
	        jres = jresponse.optJSONObject("res");
	        jcities = jres.optJSONArray("cities");
	        
	        // Old rows are cleared only when the new list has entries, so an empty cities array
	        // leaves the current table as it was.
	        if(jcities.length()>0){
				mDb.delete("mzt_tb_city_code", null, null);
	        }
	        
	        for (int i = 0; i < jcities.length(); i++) {
	        	// cv is reused for every element, but every key is put again on each pass, so no
	        	// value carries over from the previous city.
	        	jres = jcities.optJSONObject(i);
	        	
	        	cv.put("city_code", jres.optString("city_code"));
	        	cv.put("city_id", jres.optString("city_id"));
	        	cv.put("city_img", jres.optString("cityimg"));
	        	// City code 430100 always ends up with the literal name: the incoming name is kept
	        	// only if it equals that literal ignoring case, otherwise the literal replaces it.
	        	// Any other code keeps its own name.
	        	if (jres.optString("city_code").equalsIgnoreCase("430100")) {
					if (jres.optString("city_name").equalsIgnoreCase("长沙市")) {
						cv.put("city_name",jres.optString("city_name"));
					}else {
						cv.put("city_name","长沙市");
					}
				} else {
					cv.put("city_name",jres.optString("city_name"));
				}
	        	cv.put("city_py",jres.optString("city_py"));
	        	cv.put("idx",jres.optString("idx"));
	        	cv.put("province_code",jres.optString("province_code"));
	        	cv.put("province_name",jres.optString("province_name"));
	        	
				// The SQLException thrown by insertOrThrow is not a JSONException, so it leaves
				// the method; outside a transaction, the delete and the earlier inserts stay
				// applied.
				mDb.insertOrThrow("mzt_tb_city_code", null, cv);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * 添加省份数据结构到本地数据库
	 * @param provinceJson
	 * @throws MztAndroidException
	 */
	public void addProvinceData (String provinceJson) throws MztAndroidException{
		ContentValues cv = new ContentValues();
		
        JSONObject jresponse;
        JSONObject jres;
        JSONArray jprovinces;
        
        try {
			jresponse = new JSONObject(provinceJson);
	        jres = jresponse.optJSONObject("res");
	        // Same pattern as addCityData but reads the provinces array; the province table is
	        // cleared only when that array has entries.
	        jprovinces = jres.optJSONArray("provinces");
		
	        if(jprovinces.length()>0){
				mDb.delete("mzt_tb_province_code", null, null);
	        }
	        
	        for (int i = 0;i < jprovinces.length(); i++) {
	        	jres = jprovinces.optJSONObject(i);
				cv.put("idx", jres.optString("idx"));
				cv.put("province_code", jres.optString("province_code"));
				cv.put("province_id", jres.optString("province_id"));
				cv.put("province_img", jres.optString("province_img"));
				cv.put("province_name", jres.optString("province_name"));
				cv.put("province_py", jres.optString("province_py"));
				
				mDb.insertOrThrow("mzt_tb_province_code", null, cv);
			}
        } catch (JSONException e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the hainan table from {"res":{"cities":[...]}}; optString returns a default instead
	 * of throwing when a key is absent, so such rows are still inserted.
	 */
	public void addHainanData (String hainanJson) throws MztAndroidException{
        JSONObject jresponse;
        JSONObject jres;
        JSONArray jcities;
        ContentValues cv = new ContentValues();
        try {

            jresponse = new JSONObject(hainanJson);

            jres = jresponse.optJSONObject("res");

            jcities = jres.optJSONArray("cities");

            if(jcities.length()>0){

                mDb.delete("mzt_tb_hainan_data", null, null);

            }

            for (int i = 0; i < jcities.length(); i++) {

                jres = jcities.optJSONObject(i);                   

                cv.put("province_name", jres.optString("province_name"));

                cv.put("city_name", jres.optString("city_name"));

                cv.put("city_code", jres.optString("city_code"));

                cv.put("city_lati", jres.optString("city_lati"));

                cv.put("city_long", jres.optString("city_long"));                   

                mDb.insertOrThrow("mzt_tb_hainan_data", null, cv);

            }

        } catch (JSONException e) {
        	// The error is logged and printed, and the method still returns normally.
        	Log.i(TAG, "json error:"+e);
            e.printStackTrace();

        }
	}
	
	/**
	 * 得到所有的省的信息
	 * @return
	 * @throws MztAndroidException
	 */
	public String [] []queryChinaData() throws MztAndroidException{
		// Runs the same query as queryProvinceData and returns the same {province_code,
		// province_name} pairs, one per distinct code.
		String strFormat = "select distinct * from %s group by province_code";
		String strSql = String.format(strFormat, "mzt_tb_province_code");
		Cursor c = null;
		String [] [] data = new String[0][];
		try {
			c = mDb.rawQuery(strSql, null);
			data = new String [c.getCount()] [2];
			int c_i;
			for(c_i = 0;c_i < c.getCount();c_i++){
				c.moveToPosition(c_i);
				data[c_i] [0] = c.getString(c.getColumnIndex("province_code"));
				data[c_i] [1] = c.getString(c.getColumnIndex("province_name"));
			}
		} catch (Exception e) {
			throw new MztAndroidException(e);
		}
		return data;
	}
}
