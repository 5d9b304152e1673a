/*
 * Tests the DAOs and utilities beneath the screens on the schema MztDbOpenHelper creates: trip
 * plans, spot coordinates, scene and city data, and voice download sizes. It also covers a trip
 * plan saved to and read back from an SD file, a trip imported from the server, and the spot
 * package read from the SD card. Each test opens the singleton helper's writable database after
 * AppEnv.up and builds a TripPlanDao on it. The plan builder and column reader are shared by the
 * tests.
 */
package cn.welverex.minzutong.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.welverex.minzutong.AppEnv;
import cn.welverex.minzutong.android.db.MztDbOpenHelper;
import cn.welverex.minzutong.android.util.TripPlanUtils;
import cn.welverex.minzutong.util.CityCodeUtils;
import cn.welverex.minzutong.util.FileUtils;
import cn.welverex.minzutong.util.SpotDataUtils;

/** The data calls under the screens (J28) and the schema and spot package of issue 2. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	/**
	 * Set afresh for each test in setUp.
	 */
	private Application mApp;
	private SQLiteDatabase mDb;
	private TripPlanDao mDao;

	@Before
	public void setUp() throws Exception {
		AppEnv.up();
		mApp = RuntimeEnvironment.getApplication();
		// The helper is a singleton, so it is fetched only after AppEnv.up has prepared the
		// environment.
		mDb = MztDbOpenHelper.getInstance().getWritableDatabase();
		mDao = new TripPlanDao(mDb);
	}

	@After
	public void tearDown() {
		AppEnv.down();
	}

	/**
	 * Fixed coordinates, minutes and radius; the title and content are built from the name, so
	 * "五公祠" gives "五公祠游" and "五公祠介绍".
	 */
	private static MztTripPlan plan(String date, int priority, String name, String time) {
		MztTripPlan p = new MztTripPlan();
		p.date = date;
		p.priority = priority;
		p.spotName = name;
		p.spotTitle = name + "游";
		p.latitude = 20.04;
		p.longitude = 110.34;
		p.minutes = "90";
		p.radius = 500;
		p.startTime = time;
		p.content = name + "介绍";
		return p;
	}

	/**
	 * Reads one named column from each remaining row and closes the cursor. The cursor must still
	 * be before its first row, or the rows already passed are missed.
	 */
	private static List<String> column(Cursor c, String name) {
		List<String> values = new ArrayList<>();
		while (c.moveToNext()) {
			values.add(c.getString(c.getColumnIndex(name)));
		}
		c.close();
		return values;
	}

	@Test
	public void tripPlanDaoOnSchema() {
		assertTrue(mDao.isTableTripPlanNameEmpty());
		// The DAO returns the new row id as a long; it is cast to int to compare with
		// getTripPlanIdByName.
		int id = (int) mDao.addTripPlanName("我的游程");
		assertEquals(id, mDao.getTripPlanIdByName("我的游程"));
		String sid = String.valueOf(id);
		mDao.addTripPlanDate(sid, "2030-05-02");
		// Dates are added out of order to show the query sorts them.
		mDao.addTripPlanDate(sid, "2030-05-01");
		assertTrue(mDao.tripPlanDateExists(sid, "2030-05-01"));
		// The item id b is kept so this row can be updated and deleted later.
		int b = (int) mDao.addTripPlanItem(id, plan("2030-05-01", 2, "五公祠", "14:30"));
		mDao.addTripPlanItem(id, plan("2030-05-01", 1, "骑楼老街", "9:00"));
		mDao.addTripPlanItem(id, plan("2030-05-02", 1, "假日海滩", "10:00"));
		assertTrue(mDao.tripPlanItemExists(sid, "假日海滩"));
		assertEquals(List.of("2030-05-01", "2030-05-02"), column(mDao.queryTripPlanDatesById(sid), "trip_plan_date"));
		// Items for a date come back by priority, so 骑楼老街 (1) comes before 五公祠 (2) even though it
		// was added later.
		assertEquals(List.of("骑楼老街", "五公祠"), column(mDao.queryTripPlanItemsByIdAndDate(sid, "2030-05-01"), "spot_name"));

		// Moves the same spot to the other date with priority 0, so it sorts ahead of 假日海滩
		// (priority 1).
		MztTripPlan moved = plan("2030-05-02", 0, "五公祠", "8:15");
		// The update returns the number of rows changed.
		assertEquals(1, mDao.updateTripPlanItemById(b, moved));
		Cursor c = mDao.queryTripPlanItemsByIdAndDate(sid, "2030-05-02");
		assertTrue(c.moveToFirst());
		assertEquals("五公祠", c.getString(c.getColumnIndex("spot_name")));
		// The update rewrites every field, not only the date.
		assertEquals("8:15", c.getString(c.getColumnIndex("start_time")));
		assertEquals("五公祠游", c.getString(c.getColumnIndex("spot_title")));
		assertEquals(20.04, c.getDouble(c.getColumnIndex("spot_latitude")), 1e-9);
		c.close();
		assertEquals(1, mDao.deleteTripPlanItemById(String.valueOf(b)));
		// Deleting a date row leaves that date's items in place, as the next query shows.
		assertEquals(1, mDao.deleteTripPlanDateByIdAndDate(sid, "2030-05-02"));
		assertEquals(List.of("假日海滩"), column(mDao.queryTripPlanItemsByIdAndDate(sid, "2030-05-02"), "spot_name"));

		// deleting the plan takes its dates and items along
		assertEquals(1, mDao.deleteTripPlanById(sid));
		assertEquals(0, mDao.queryTripPlanDatesById(sid).getCount());
		assertEquals(0, mDao.queryTripPlanItemsById(sid).getCount());
		assertTrue(mDao.isTableTripPlanNameEmpty());
	}

	@Test
	public void otherDaosOnSchema() {
		SpotLatLngDao latLng = new SpotLatLngDao(mDb);
		assertTrue(latLng.isTableSpotLatLngEmpty());
		// A second add under the same name replaces the first: one row remains, holding the newer
		// longitude.
		latLng.addSpotLatLng("五公祠", 20.0155, 110.3560);
		latLng.addSpotLatLng("五公祠", 20.0156, 110.3561);
		Cursor c = latLng.querySpotName("五公祠");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(110.3561, c.getDouble(c.getColumnIndex("spot_longtitude")), 1e-9);
		c.close();

		SceneQuery scenes = new SceneQuery(mDb);
		scenes.addSceneData("460100", "[骑楼老街]");
		assertEquals(List.of("[骑楼老街]"), column(scenes.querySceneDataFromLocal("460100"), "scene_data"));
		// addHainanData takes the server's JSON text, and its cities are read back as rows.
		scenes.addHainanData("{\"res\":{\"cities\":[{\"province_name\":\"海南\",\"city_name\":\"海口\",\"city_code\":\"460100\","
				+ "\"city_lati\":\"20.04\",\"city_long\":\"110.34\"}]}}");
		assertEquals(List.of("20.04"), column(scenes.queryCityNameFromLocal(), "city_lati"));
		scenes.addProvinceData("{\"res\":{\"provinces\":[{\"province_code\":\"460000\",\"province_name\":\"海南\"}]}}");
		// queryProvinceData returns rows of code and name, so [0][1] is the first province's name.
		assertEquals("海南", scenes.queryProvinceData()[0][1]);
		scenes.addCityData("{\"res\":{\"cities\":[{\"province_code\":\"460000\",\"city_code\":\"460200\",\"city_name\":\"三亚\"}]}}");
		// Cities are looked up by province code; column 0 is the city code.
		assertEquals("460200", scenes.queryCityData("460000")[0][0]);
		assertEquals(List.of("460200"), column(scenes.queryCityCodeByCityName("三亚"), "city_code"));

		ContentValues row = new ContentValues();
		row.put("file_id", "46010001001");
		// The download row is inserted directly so the DAO's update has a row with this file_id to
		// match.
		mDb.insert("mzt_tb_daolan_voice_download", null, row);
		DaolanVoiceDownloadDao voices = new DaolanVoiceDownloadDao(mDb);
		MztVoiceFileDownloadInfo info = new MztVoiceFileDownloadInfo();
		info.fileSizeTotal = "2048";
		info.fileSizeDownload = "1024";
		assertEquals(1, voices.updateFileDownloadInfoByFileId("46010001001", info));
		// The downloaded size is stored as text under file_size_downloaded.
		assertEquals(List.of("1024"), column(voices.queryFileDownloadInfoByFileId("46010001001"), "file_size_downloaded"));
	}

	@Test
	public void tripPlanFileRoundTrip() {
		// Creates the folder the saved file goes into.
		FileUtils.createSDCardDirectory("MZT/tripplan");
		Map<String, Object> saved = new HashMap<>();
		saved.put("planname", "海口一日游");
		saved.put("filepath", "MZT/tripplan/trip_plan_default.xml");
		saved.put("planlist", new ArrayList<>(List.of(plan("2030-05-01", 1, "骑楼老街", "9:00"), plan("2030-05-01", 2, "五公祠", "14:30"))));
		// saveTripPlan takes the plan name, the SD-relative path and the list of items in one map.
		TripPlanUtils.saveTripPlan(saved);

		Map<String, Object> read = TripPlanUtils.getDefaultTripPlan();
		assertEquals("海口一日游", read.get("planname"));
		@SuppressWarnings("unchecked")
		List<MztTripPlan> list = (List<MztTripPlan>) read.get("planlist");
		assertEquals(2, list.size());
		// The second item checks that every field survives the file, including numbers stored as
		// text.
		MztTripPlan p = list.get(1);
		assertEquals("五公祠", p.spotName);
		assertEquals(2, p.priority);
		assertEquals("14:30", p.startTime);
		assertEquals("五公祠游", p.spotTitle);
		assertEquals("五公祠介绍", p.content);
		assertEquals(20.04, p.latitude, 1e-6);
		assertEquals(500, p.radius);
	}

	@Test
	public void tripImportedFromServer() {
		// A one-element array lets the anonymous listener hand the id back to the test.
		String[] ready = new String[1];
		TripPlanDataHelper helper = new TripPlanDataHelper(mDao);
		helper.setOnTripDataReadyListener(new TripPlanDataHelper.OnTripDataReadyListener() {
			@Override
			public void onTripDataReady(String id) {
				ready[0] = id;
			}
		});
		// The trip is fetched in the background, and the listener fires once it is stored.
		helper.getTripById("101");
		AppEnv.waitFor(() -> ready[0] != null);
		assertEquals("101", ready[0]);
		// The imported plan keeps the server's id 101 as its row id.
		assertEquals(101, mDao.getTripPlanIdByName("海口一日游"));
		assertEquals(List.of("2030-05-01", "2030-05-02"), column(mDao.queryTripPlanDatesById("101"), "trip_plan_date"));
		Cursor c = mDao.queryTripPlanItemsByIdAndDate("101", "2030-05-01");
		assertEquals(2, c.getCount());
		// Rows are ordered by priority, so the last one is 五公祠.
		c.moveToLast();
		assertEquals("五公祠", c.getString(c.getColumnIndex("spot_name")));
		assertEquals("参观五公祠", c.getString(c.getColumnIndex("spot_title")));
		assertEquals("14:30", c.getString(c.getColumnIndex("start_time")));
		assertEquals("了解海南历史文化", c.getString(c.getColumnIndex("content")));
		// the points come from the spot file, whose document has a name before its placemarks
		assertEquals(20.0155, c.getDouble(c.getColumnIndex("spot_latitude")), 1e-9);
		assertEquals(110.3560, c.getDouble(c.getColumnIndex("spot_longitude")), 1e-9);
		c.close();
	}

	@Test
	public void spotPackageFromSd() {
		// Reads the spot package from the SD card into SpotDataUtils' static lists and maps.
		SpotDataUtils.initSpotsData(mApp);
		// Each city entry prints as its code and name joined by a comma.
		assertEquals("[460100,海口, 460200,三亚]", SpotDataUtils.mCityList.toString());
		List<MztSpot> haikou = SpotDataUtils.mCitySpotMap.get("460100");
		assertEquals(3, haikou.size());
		assertEquals("骑楼老街", haikou.get(0).getName());
		assertEquals(20.0466, haikou.get(0).latitude, 1e-9);
		// mSpotList holds the spots of every city together.
		assertTrue(SpotDataUtils.mSpotList.containsAll(haikou));
		// Keys are the file names without .xml.
		assertEquals("spots_460100.xml", SpotDataUtils.mSpotFileMap.get("spots_460100"));
		assertEquals("spot_audio_46010001.xml", SpotDataUtils.mSpotFileMap.get("spot_audio_46010001"));
		assertTrue(SpotDataUtils.mSpotFileMap.containsKey("spot_download_460100"));
		// The city name and code lookups work in both directions.
		assertEquals("三亚", CityCodeUtils.code2name(mApp, "460200"));
		assertEquals("460100", CityCodeUtils.name2code(mApp, "海口"));
	}
}
