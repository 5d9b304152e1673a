/*
 * Moves trip plans between XML files under MZT/tripplan on the SD card, a bundled raw resource and
 * the trip plan database. Plans read from files become maps, with the relative file path stored
 * under "filepath", and saveTripPlan writes a map's "planlist" back to that path. The default plan
 * file is copied from the raw resource only when it is absent, and the default plan name is added
 * only when the name table is empty. Database items are read through TripPlanDao cursors into
 * MztTripPlan objects, one field per column name.
 */
package cn.welverex.minzutong.android.util;

import android.content.Context;
import android.database.Cursor;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.data.MztTripPlan;
import cn.welverex.minzutong.android.data.TripPlanDao;
import cn.welverex.minzutong.android.db.DbUtils;
import cn.welverex.minzutong.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.util.EncodingUtils;

/**
 * 游程处理工具类
 */
public class TripPlanUtils {

	/**
	 * Written into the plan name table by prepareDefaultTripPlanName when the table has no rows.
	 */
	public static final String DEFAULT_TRIP_PLAN_NAME = "我的游程";

	/**
	 * Parses each file listed under MZT/tripplan, resolving its path against the SD card root; a
	 * file that fails to open or parse is logged and left out, so the result can be shorter than
	 * the file list, or empty.
	 */
	public static ArrayList<Map<String, Object>> getAllTripPlan() {
		ArrayList<Map<String, Object>> planListAll = new ArrayList<Map<String, Object>>();
		ArrayList<String> fileList = new ArrayList<String>();
		FileUtils.getSDCardFileList("MZT/tripplan", fileList);
		FileInputStream fis = null;
		for (String filePath : fileList) {
			try {
				fis = new FileInputStream(new File(
						FileUtils.getSDCardRootDirectory(), filePath));
				Map<String, Object> planMap = XmlParserUtils
						.getTripPlanData(fis);
				planMap.put("filepath", filePath);
				planListAll.add(planMap);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes this iteration's stream; closeQuietly ignores a null stream, as happens
				// when the open failed.
				IOUtils.closeQuietly(fis);
			}
		}
		return planListAll;
	}

	/**
	 * Returns an empty map rather than null when the default file is missing or cannot be parsed,
	 * so in that case the map has no "filepath" key.
	 */
	public static Map<String, Object> getDefaultTripPlan() {
		String defaultPlanFile = "MZT/tripplan/trip_plan_default.xml";
		Map<String, Object> planMap = new HashMap<String, Object>();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(
					FileUtils.getSDCardRootDirectory(), defaultPlanFile));
			planMap = XmlParserUtils.getTripPlanData(fis);
			planMap.put("filepath", defaultPlanFile);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(fis);
		}
		return planMap;
	}

	/**
	 * Expects "planlist" to hold an ArrayList of MztTripPlan and "filepath" to hold a path
	 * relative to the SD card, as set by the read methods. An empty list returns before writing
	 * and leaves any existing file unchanged; a write failure is only logged.
	 */
	public static void saveTripPlan(Map<String, Object> planMap) {
		@SuppressWarnings("unchecked")
		ArrayList<MztTripPlan> planList = (ArrayList<MztTripPlan>) planMap
				.get("planlist");
		if (planList.size() <= 0)
			return;
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\"?>\n");
		sb.append(String.format("<Spot PlanName=\"%s\">\n",
				planMap.get("planname")));

		for (MztTripPlan tripPlan : planList) {
			// %4s and %8s with an empty argument pad to four and eight spaces, which gives the
			// element indentation.
			sb.append(String.format("%4s<Which>\n", ""));
			sb.append(String.format("%8s<Name>%s</Name>\n", "",
					tripPlan.spotName));
			// %f writes six decimals, e.g. a latitude of 26.5 becomes 26.500000.
			sb.append(String.format("%8s<Lat>%f</Lat>\n", "",
					tripPlan.latitude));
			sb.append(String.format("%8s<Lng>%f</Lng>\n", "",
					tripPlan.longitude));
			sb.append(String.format("%8s<Priority>%d</Priority>\n", "",
					tripPlan.priority));
			sb.append(String.format("%8s<Minutes>%s</Minutes>\n", "",
					tripPlan.minutes));
			sb.append(String.format("%8s<Radius>%d</Radius>\n", "",
					tripPlan.radius));
			sb.append(String.format("%8s<StartTime>%s</StartTime>\n", "",
					tripPlan.startTime));
			sb.append(String.format("%8s<SpotTitle>%s</SpotTitle>\n", "",
					tripPlan.spotTitle));
			sb.append(String.format("%8s<Content>%s</Content>\n", "",
					tripPlan.content));
			sb.append(String.format("%4s</Which>\n", ""));
		}
		sb.append("</Spot>");

		try {
			FileUtils.writeSDCardFile((String) planMap.get("filepath"),
					sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the bundled default plan to the SD card only when the file does not exist yet, so an
	 * existing default file is never overwritten; any failure is swallowed.
	 */
	public static void prepareDefaultTripPlanFile(Context context) {
		if (!FileUtils.SDCardFileExists("MZT/tripplan/trip_plan_default.xml")) {
			InputStream inputStream = null;
			try {
				inputStream = context.getApplicationContext().getResources()
						.openRawResource(R.raw.trip_plan_default);
				// The buffer is sized by available() and filled by a single read, then decoded as
				// UTF-8 before writing.
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				FileUtils.writeSDCardFile(
						"MZT/tripplan/trip_plan_default.xml",
						EncodingUtils.getString(buffer, "UTF-8"));
			} catch (Exception e) {
				// no operate
			} finally {
				IOUtils.closeQuietly(inputStream);
			}
		}
	}

	/**
	 * Adds the default name only when the table has no rows, so repeated calls add nothing once
	 * any name exists.
	 */
	public static void prepareDefaultTripPlanName(TripPlanDao tripPlanDao) {
		// 初始化默认游程名称
		if (tripPlanDao.isTableTripPlanNameEmpty()) {
			tripPlanDao.addTripPlanName(DEFAULT_TRIP_PLAN_NAME);
		}
	}

	/**
	 * Returns one map per item row, with the row's _id under "itemid" and the filled MztTripPlan
	 * under "tripplan". An exception on any row ends the loop, and the rows read so far are
	 * returned; the cursor is still closed in finally.
	 */
	public static ArrayList<Map<String, Object>> getTripPlanItemList(
			TripPlanDao tripPlanDao,
			String tripPlanId) {
		ArrayList<Map<String, Object>> tripPlanList = new ArrayList<Map<String, Object>>();
		MztTripPlan tripPlan;
		Cursor cursor = null;
		try {
			cursor = tripPlanDao.queryTripPlanItemsById(tripPlanId);
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("itemid",
						cursor.getInt(cursor
								.getColumnIndex("_id")));
				tripPlan = new MztTripPlan();
				tripPlan.date = cursor
						.getString(cursor
								.getColumnIndex("trip_plan_date"));
				tripPlan.spotName = cursor
						.getString(cursor
								.getColumnIndex("spot_name"));
				tripPlan.latitude = cursor
						.getDouble(cursor
								.getColumnIndex("spot_latitude"));
				tripPlan.longitude = cursor
						.getDouble(cursor
								.getColumnIndex("spot_longitude"));
				tripPlan.priority = cursor
						.getInt(cursor
								.getColumnIndex("priority"));
				tripPlan.minutes = cursor
						.getString(cursor
								.getColumnIndex("minutes"));
				tripPlan.startTime = cursor
						.getString(cursor
								.getColumnIndex("start_time"));
				tripPlan.radius = cursor.getInt(cursor
						.getColumnIndex("radius"));
				tripPlan.content = cursor
						.getString(cursor
								.getColumnIndex("content"));
				tripPlan.spotTitle = cursor
						.getString(cursor
								.getColumnIndex("spot_title"));
				map.put("tripplan", tripPlan);
				tripPlanList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeCursorQuietly(cursor);
		}

		return tripPlanList;
	}

	/**
	 * Uses the same row mapping as the overload above but adds no item ids; a null date selects
	 * every item of the plan, and otherwise only items with that date are read.
	 */
	public static ArrayList<MztTripPlan> getTripPlanItemList(
			TripPlanDao tripPlanDao,
			String tripPlanId,
			String date) {
		ArrayList<MztTripPlan> tripPlanList = new ArrayList<MztTripPlan>();
		Cursor cursor = null;
		try {
			if (date != null) {
				cursor = tripPlanDao.queryTripPlanItemsByIdAndDate(tripPlanId,
						date);
			} else {
				cursor = tripPlanDao.queryTripPlanItemsById(tripPlanId);
			}
			while (cursor.moveToNext()) {
				MztTripPlan tripPlan = new MztTripPlan();
				tripPlan.date = cursor
						.getString(cursor
								.getColumnIndex("trip_plan_date"));
				tripPlan.spotName = cursor
						.getString(cursor
								.getColumnIndex("spot_name"));
				tripPlan.latitude = cursor
						.getDouble(cursor
								.getColumnIndex("spot_latitude"));
				tripPlan.longitude = cursor
						.getDouble(cursor
								.getColumnIndex("spot_longitude"));
				tripPlan.priority = cursor
						.getInt(cursor
								.getColumnIndex("priority"));
				tripPlan.minutes = cursor
						.getString(cursor
								.getColumnIndex("minutes"));
				tripPlan.startTime = cursor
						.getString(cursor
								.getColumnIndex("start_time"));
				tripPlan.radius = cursor.getInt(cursor
						.getColumnIndex("radius"));
				tripPlan.content = cursor
						.getString(cursor
								.getColumnIndex("content"));
				tripPlan.spotTitle = cursor
						.getString(cursor
								.getColumnIndex("spot_title"));
				tripPlanList.add(tripPlan);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeCursorQuietly(cursor);
		}

		return tripPlanList;
	}
}
