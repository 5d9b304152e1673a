/*
 * Runs a background Android service that drives location-based audio guiding: broadcast commands
 * switch auto guiding and trip playback on or off, and each location fix is matched against a spot
 * list to announce the nearest sub-spot's audio. Spot data comes from shared application lists or,
 * failing that, from XML files under MZT/spots on external storage, which also fill a
 * key-to-file-name map used later to find each spot's sub-spot file. A fix flows from the listener
 * into the shared location object, goes out as an update broadcast, and then, while the guide flag
 * is set, passes through the nearest-spot search and the nearest-sub-spot search. Guide and trip
 * flags are held in static fields and mirrored to private shared preferences, and bound clients
 * can read the guide flag through the binder.
 */
package cn.welverex.minzutong.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.data.MztCity;
import cn.welverex.minzutong.android.data.MztLocation;
import cn.welverex.minzutong.android.data.MztSpot;
import cn.welverex.minzutong.android.data.MztSubSpot;
import cn.welverex.minzutong.android.util.SoundPlayer;
import cn.welverex.minzutong.android.util.XmlParserUtils;
import cn.welverex.minzutong.base.Constants;
import cn.welverex.minzutong.base.MyApplication;
import cn.welverex.minzutong.util.FileUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

/**
 * The receiver is registered in onCreate and released in onDestroy, so commands reach the service
 * only while it exists; the binder handed out by onBind is built once in onCreate.
 */
public class MztDaolanService extends Service {
	/**
	 * Static and fetched from SoundPlayer.getPlayer in onCreate; stopAudio and the stop-play
	 * command call stop on it.
	 */
	private static SoundPlayer mSoundPlayer;

	/**
	 * Filled field by field in setCurrLocation on each accepted fix; it is the origin of every
	 * distance check and the payload of the location update broadcast.
	 */
	private MztLocation mMztMyLocation = new MztLocation();
	private ArrayList<MztSpot> mSpotList;
	private ArrayList<MztCity> mCityList;
	/**
	 * Maps keys built from the city, spot-audio and download prefixes to file names ending in
	 * SPOTS_FILE_POSTFIX; getSubSpots looks up its file here.
	 */
	private HashMap<String, String> mSpotFileMap;
	/**
	 * Static, so the flag outlives a recreated service within the same process; while true, every
	 * accepted fix runs checkSpots.
	 */
	private static boolean mAutoGuideState = false;
	/**
	 * Set by checkSpots just before checkSubSpots reads it, so that call order must hold; null
	 * when the sub-spot file could not be read.
	 */
	private ArrayList<MztSubSpot> mCurrSubSpotList;
	/**
	 * START_TRIP acts only from OFF and STOP_TRIP only from ON, so a repeated command of the same
	 * kind does nothing.
	 */
	private static AutoGuideState mTripGuideState = AutoGuideState.OFF;
	private TripAudioTask mTripAudioTask;
	private BroadcastReceiver mReceiver = new CommandReceiver();
	private static final String TAG = MztDaolanService.class.getSimpleName();
	LocationClient locationClient;
	private MyLocationListener myLocLis;
	private static boolean GpsStatus = false;
	/**
	 * Last sub-spot announced; checkSubSpots compares it with the new nearest sub-spot so one
	 * sub-spot is broadcast only once while the user stays in range.
	 */
	private MztSubSpot mSubSpotOnPlay = new MztSubSpot();
	private MztSpot mCurrSpot = new MztSpot();
	/**
	 * Set back to this placeholder on STOP_TRIP.
	 */
	private MztCity mCurrCity = new MztCity("unknown", "unknown");

	private SmartBinder mBinder;

	/**
	 * Each helper opens its own editor and calls commit, which writes synchronously, so the value
	 * is stored in the LOCAL_DB_TRIP preferences before the command handler moves on.
	 */
	private void writeTripIdToLocalDB(String id) {
		Editor editor = getLocalDBEditorForTrip();
		editor.putString(Constants.LOCAL_DB_TRIP_ID, id);
		editor.commit();
	}

	private void writeTripStateToLocalDB(AutoGuideState state) {
		Editor editor = getLocalDBEditorForTrip();
		// Stored as a boolean: ON becomes true, OFF becomes false.
		editor.putBoolean(Constants.LOCAL_DB_TRIP_STATE,
				state == AutoGuideState.ON);
		editor.commit();
	}

	private void writeGuideStateToLocalDB(boolean state) {
		Editor editor = getLocalDBEditorForTrip();
		editor.putBoolean(Constants.LOCAL_DB_GUIDE_STATE, state);
		editor.commit();
	}

	private SharedPreferences.Editor getLocalDBEditorForTrip() {
		SharedPreferences sp = getSharedPreferences(Constants.LOCAL_DB_TRIP,
				Context.MODE_PRIVATE);
		return sp.edit();
	}

	/**
	 * Only sets and persists the flag; playback begins when a later fix finds a sub-spot in range
	 * and checkSubSpots broadcasts START_GUIDING_SCENIC.
	 */
	private void startAudio() {
		Log.i(TAG, "---startAudio---");
		setupLocScanLevel(LocScanLevel.ULTRAHIGH);
		mAutoGuideState = true;
		writeGuideStateToLocalDB(mAutoGuideState);// write
	}

	/**
	 * Unlike the interrupt command, this also stops the player before clearing the flag.
	 */
	private void stopAudio() {
		mSoundPlayer.stop();
		setupLocScanLevel(LocScanLevel.ULTRALOW);
		mAutoGuideState = false;
		writeGuideStateToLocalDB(mAutoGuideState);// write
		Log.i(TAG, "---CommandReceiver------onRecevie: change AutoGuideState :"
				+ mAutoGuideState);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.i(TAG, "---onCreate---");

		mSoundPlayer = SoundPlayer.getPlayer(getApplicationContext());
		mSoundPlayer.reset();
		Log.i(TAG, "--------onCreate: obj=" + this);
		// The client is created here but only started by the AUTOGUIDE_ON command through
		// startLocating.
		locationClient = new LocationClient(this);// context req

		myLocLis = new MyLocationListener();

		// 解析配置文件
		initSpotsData();

		mSoundPlayer = SoundPlayer.getPlayer(getApplicationContext());
		// Every action the receiver is meant to handle must be added here; an intent whose action
		// is absent from this filter never reaches onReceive.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.welverex.minzutong.command.AUTOGUIDE_ON");
		intentFilter.addAction("cn.welverex.minzutong.command.AUTOGUIDE_OFF");
		intentFilter.addAction("cn.welverex.minzutong.command.SWITCH_LOCATION_STATE");// 订阅定位状态改变广播
		intentFilter.addAction("cn.welverex.minzutong.command.COMMAND_LOCATING_UPDATE");
		intentFilter.addAction("cn.welverex.minzutong.notify.SPOTS_SYNC_FINISHED");
		intentFilter.addAction("cn.welverex.minzutong.command.START_TRIP");
		intentFilter.addAction("cn.welverex.minzutong.command.STOP_TRIP");
		intentFilter.addAction("cn.welverex.minzutong.command.COMMADN_STOP_PLAY");
		intentFilter.addAction("cn.welverex.minzutong.command.INTERUPT_PLAYING");
		intentFilter.addAction("cn.welverex.minzutong.global.notify.WIFI_HOTSPOT");
		// From API 33 the export flag is passed; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app or the system.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter);
		}

		mBinder = new SmartBinder();

	}

	/**
	 * Takes the lists by reference from MyApplication, so both sides share the same objects; only
	 * when any of the three is null does it parse the files itself, replacing the map and spot
	 * list. Also runs again on SPOTS_SYNC_FINISHED.
	 */
	private void initSpotsData() {
		this.mSpotFileMap = MyApplication.mSpotFileMap;
		this.mSpotList = MyApplication.mSpotList;
		this.mCityList = MyApplication.mCityList;
		if (mSpotFileMap == null || mSpotList == null || mCityList == null) {
			getSpotsData();
		}
	}

	/**
	 * Reads the city index file, then one spot file per city code, under MZT/spots on external
	 * storage. For city code "01" it adds SPOTS_FILE_PREFIX+"01",
	 * SPOTS_AUDIO_FILE_PREFIX+"01"+spot code for each spot, and SPOTS_DOWNLOAD_PREFIX+"01", each
	 * mapped to the key plus SPOTS_FILE_POSTFIX.
	 */
	private void getSpotsData() {
		String sysRootDir = FileUtils.getSDCardRootDirectory().getPath();
		String baseDir = sysRootDir + "/MZT/spots/";
		this.mSpotFileMap = new HashMap<String, String>();
		mSpotList = new ArrayList<MztSpot>();
		InputStream cityIs = null;
		InputStream spotFileIs = null;
		try {
			File cityFile = new File(baseDir + Constants.SPOTS_FILE_CITY
					+ Constants.SPOTS_FILE_POSTFIX);
			cityIs = new FileInputStream(cityFile);
			mCityList = XmlParserUtils.getCityData(cityIs);
			for (MztCity city : mCityList) {
				String spotFileName = Constants.SPOTS_FILE_PREFIX + city.code;
				mSpotFileMap.put(spotFileName,
						spotFileName + Constants.SPOTS_FILE_POSTFIX);
				File spotFile = new File(baseDir + spotFileName
						+ Constants.SPOTS_FILE_POSTFIX);
				spotFileIs = new FileInputStream(spotFile);
				ArrayList<MztSpot> zndlSpotList = XmlParserUtils.getSpotData(
						spotFileIs, city.code);
				for (MztSpot spot : zndlSpotList) {
					String spotAudioFileName = Constants.SPOTS_AUDIO_FILE_PREFIX
							+ city.code + spot.getCode();
					mSpotFileMap.put(spotAudioFileName, spotAudioFileName
							+ Constants.SPOTS_FILE_POSTFIX);
				}
				mSpotList.addAll(zndlSpotList);
				spotFileIs.close();
				String downloadFileName = Constants.SPOTS_DOWNLOAD_PREFIX
						+ city.code;
				mSpotFileMap.put(downloadFileName, downloadFileName
						+ Constants.SPOTS_FILE_POSTFIX);
			}
			cityIs.close();
		} catch (Exception e) {
			// Any failure ends the whole loop: cities already read stay in the map and list, later
			// ones are skipped, and mCityList keeps its earlier value if the city file itself
			// failed.
			Log.w(TAG, "getSpotFileMap fail: " + e.getMessage());
		} finally {
			// Closes whichever stream was open when an exception hit; closing a stream already
			// closed in the loop is harmless.
			IOUtils.closeQuietly(spotFileIs);
			IOUtils.closeQuietly(cityIs);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "----onBind ...obj=" + this);
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Log.i(TAG, "----onStartCommand:  obj=" + this);
		// 当Service被终止的时候，系统会尝试重新创建这个 Service
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "---onDestroy---" + this);
		if (locationClient.isStarted() && locationClient != null) {
			Log.i(TAG, "dev.lee debug closing GPS............");
			locationClient.stop();
			GpsStatus = false;
		}
		unregisterReceiver(mReceiver);// 注销命令广播接收器

		super.onDestroy();
	}

	/**
	 * setPackage restricts the broadcast to receivers in this app's own package.
	 */
	private void notifyClients(Intent intent) {
		Log.i(TAG, "---notifyClients---" + intent.getAction());
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Registers the listener, sets a one-second scan span and timeout, and starts the client;
	 * fixes then arrive in MyLocationListener.onReceiveLocation. GPS is enabled in the option only
	 * while GpsStatus is false.
	 */
	private void startLocating() {
		Log.i(TAG, "---startLocating---");

		// 注册定位监听
		locationClient.registerLocationListener(myLocLis);
		LocationClientOption option = new LocationClientOption();
		if (!GpsStatus) {
			Log.i(TAG, "dev.lee debug openning GPS.........");
			option.setOpenGps(true);
		}
		option.setCoorType("bd09ll");
		option.setProdName("cn.welverex.minzutong");
		option.setTimeOut(1000);
		option.setScanSpan(1000);
		locationClient.setLocOption(option); // 设置相应参数

		Log.i(TAG, "locationClient.isStarted() = "
				+ locationClient.isStarted());
		locationClient.start(); // 开始定位


	}

	private void stopLocating() {
		Log.i(TAG, "---stopLocating---");
		if (this.locationClient != null) {
			this.locationClient.stop();
		}
		Log.i(TAG, "after stopLocating");
	}

	/**
	 * Each constant carries a scan interval in milliseconds: ULTRAHIGH is 1000, VERYLOW is
	 * 10*60*1000 = 600000 (ten minutes), ULTRALOW is 30*60*1000 = 1800000 (thirty minutes).
	 */
	public enum LocScanLevel {
		ULTRAHIGH(1000), VERYHIGH(5 * 1000), HIGH(10 * 1000), MIDDLE(30 * 1000), LOW(
				60 * 1000), VERYLOW(10 * 60 * 1000), ULTRALOW(30 * 60 * 1000);

		private int mValue;

		LocScanLevel(int miliseconds) {
			mValue = miliseconds;
		}

		public int getValue() {
			return mValue;
		}
	}

	/**
	 * Passes the level's millisecond value on to setupLocScanInterval.
	 */
	private void setupLocScanLevel(LocScanLevel locScanLevel) {
		setupLocScanInterval(locScanLevel.getValue());
	}

	private void setupLocScanInterval(int milisecond) {

	}

	/**
	 * The city is overwritten only when the fix carries one, so a fix without a city keeps the
	 * last known city; the other fields are copied as given, null included.
	 */
	private void setCurrLocation(BDLocation location) {
		mMztMyLocation.latitude = location.getLatitude();
		mMztMyLocation.longitude = location.getLongitude();
		mMztMyLocation.direction = location.getDirection();
		mMztMyLocation.province = location.getProvince();
		if (location.getCity() != null)
			mMztMyLocation.city = location.getCity();
		mMztMyLocation.district = location.getDistrict();
		mMztMyLocation.street = location.getStreet();
		mMztMyLocation.streetNumber = location.getStreetNumber();
	}

	/**
	 * Finds the spot nearest the current location by linear scan and, only if it has audio and
	 * lies within its own radius, makes it current, loads its sub-spots and checks them. With
	 * spots at 1200 m, 300 m and 800 m the scan settles on index 1; a radius of 500 triggers it, a
	 * radius of 200 does nothing. Ties keep the earlier spot because the comparison is strict.
	 */
	private void checkSpots()
	{
		// 计算符合条件的Spot
		Log.i(TAG, "mSpotList size::" + mSpotList.size());
		if (mSpotList.size() != 0) {

			// 初始化第一个景点
			LatLng myLatLng = new LatLng(mMztMyLocation.latitude,
					mMztMyLocation.longitude);
			// Element 0 seeds the minimum, which is why the empty list is handled in the else
			// branch.
			LatLng spotLatLng = new LatLng(mSpotList.get(0).latitude,
					mSpotList.get(0).longitude);

			double minDistance = DistanceUtil.getDistance(myLatLng,
					spotLatLng);
			int indexShortestDistance = 0;

			for (int i = 1; i < mSpotList.size(); i++) {
				LatLng otherSpotLatLng = new LatLng(mSpotList.get(i).latitude,
						mSpotList.get(i).longitude);
				double distance = DistanceUtil.getDistance(myLatLng,
						otherSpotLatLng);

				Log.i(TAG, "名称：" + mSpotList.get(i).getName() + ";distance = "
						+ distance / 1000 + "千米");
				if (distance < minDistance) {
					minDistance = distance;
					indexShortestDistance = i;
				}

			}
			if (indexShortestDistance >= 0) {
				MztSpot spotShortestDistance = mSpotList
						.get(indexShortestDistance);
				// 判断景点是否有自动导览
				if (!spotShortestDistance.getHasAudio().equals("no"))
				{

					Log.i(TAG, "short lat::" + spotShortestDistance.latitude
							+ " short lon:" + spotShortestDistance.longitude);
					Log.i(TAG, "mcurrSpot lat ::" + mCurrSpot.latitude
							+ " mcurrSpot lon::" + mCurrSpot.longitude);

					// 查看景点是否在触发范围以内
					if (minDistance <= spotShortestDistance.getRadius()) {
						// mCurrSpot changes only on a trigger, so it keeps the last triggered spot
						// while the user is outside every radius; checkSubSpots reads its name.
						mCurrSpot = spotShortestDistance;
						Log.i(TAG, "---checkSpots---CityCode = "
								+ mCurrSpot.getCityCode() + "Code"
								+ mCurrSpot.getCode());
						// The sub-spot file is parsed again on every triggering fix, which at the
						// one-second scan span means once a second.
						mCurrSubSpotList = getSubSpots(mCurrSpot.getCode(),
								mCurrSpot.getCityCode());
						if (mCurrSubSpotList == null) {
							Log.i(TAG, "mCurrSubSpotList == null");

						} else {
							// 判断子景点
							checkSubSpots(mCurrSpot.getCityCode(),
									mCurrSpot.getCode());
						}

					}
				}

			}

		} else {
			// Shown on every fix while guiding is on and the list is empty.
			Toast.makeText(this.getApplicationContext(), R.string.load_fail_text,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the key "spot_audio_" + cityCode + parentSpotCode, looks up its file name in
	 * mSpotFileMap and parses that file. A missing key yields a path ending in "null", the open
	 * fails and null is returned, as on any other exception.
	 */
	private ArrayList<MztSubSpot> getSubSpots(String parentSpotCode,
			String cityCode) {
		ArrayList<MztSubSpot> subSpotList = null;
		FileInputStream fIs = null;
		try {
			String subSpotFileName = "spot_audio_" + cityCode + parentSpotCode;

			// 获得路径
			String sysRootDir = FileUtils.getSDCardRootDirectory().getPath();
			String baseDir = sysRootDir + "/MZT/spots/";
			File spotAudioFile = new File(baseDir
					+ mSpotFileMap.get(subSpotFileName));
			Log.i(TAG, "spotAudioFile = " + spotAudioFile);

			fIs = new FileInputStream(spotAudioFile);
			subSpotList = XmlParserUtils.getSubSpotData(fIs, cityCode);

			Log.i(TAG, "---getSubSpots---subSpotList.size = "
					+ subSpotList.size());
			Log.i(TAG, "---getSubSpots---cityCode =" + cityCode
					+ ";parentSpotCode = " + parentSpotCode);
		}

		catch (Exception e) {
			// 解析配置文件出错，返回null
			e.printStackTrace();
			subSpotList = null;

		} finally {
			IOUtils.closeQuietly(fIs);
		}
		return subSpotList;
	}

	/**
	 * Dispatches on the intent action; each branch reads or writes the static flags and persists
	 * what it changes.
	 */
	private class CommandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Persists the flag unchanged and only stops the player; guiding stays on, so a later
			// fix into a different sub-spot can start audio again.
			if ("cn.welverex.minzutong.command.COMMADN_STOP_PLAY".equalsIgnoreCase(intent.getAction())) {
				writeGuideStateToLocalDB(mAutoGuideState);
				mSoundPlayer.stop();
			} else if ("cn.welverex.minzutong.command.SWITCH_LOCATION_STATE".equals(intent
					.getAction())) {

			} else if ("cn.welverex.minzutong.command.CHANGE_LOC_SCAN_LEVEL"
					.equals(intent.getAction())) {
				// The level name travels under an extra whose key is LocScanLevel's class name;
				// valueOf throws IllegalArgumentException for a name that is not a constant.
				String levelName = intent.getStringExtra(LocScanLevel.class
						.getName());
				if (levelName != null) {
					setupLocScanLevel(LocScanLevel.valueOf(levelName));
				}
			} else if ("cn.welverex.minzutong.command.COMMAND_LOCATING_UPDATE".equals(intent
					.getAction())) {
				if (locationClient != null) {
					// The fix this asks for comes back through the same listener as scheduled
					// fixes.
					locationClient.requestLocation();
				}

			} else if ("cn.welverex.minzutong.notify.SPOTS_SYNC_FINISHED".equalsIgnoreCase(intent
					.getAction())) {
				// Re-reads the shared lists after a sync, parsing files only if one of them is
				// still null.
				initSpotsData();
			} else if ("cn.welverex.minzutong.command.START_TRIP".equalsIgnoreCase(intent
					.getAction())) {
				// 更新本地数据库的Trip状态
				if (mTripGuideState == AutoGuideState.OFF) {
					String tripId = intent.getStringExtra("id");
					// The task object is created once and reused by later trips; its code is set
					// before start.
					if (mTripAudioTask == null) {
						mTripAudioTask = new TripAudioTask(
								getApplicationContext());
					}
					mTripAudioTask.setCode(tripId);
					mTripAudioTask.start();

					mTripGuideState = AutoGuideState.ON;
					writeTripStateToLocalDB(mTripGuideState);// write
					// Trip state and id are written only on an actual OFF-to-ON switch.
					writeTripIdToLocalDB(tripId);// write
				}
			} else if ("cn.welverex.minzutong.command.STOP_TRIP".equalsIgnoreCase(intent
					.getAction())) {
				if (mTripGuideState == AutoGuideState.ON) {
					// 停止Trip任务，更新本地数据库的Trip状态
					String tripId = intent.getStringExtra("id");
					// Without a task the state stays ON and nothing is written, but the city is
					// still reset below.
					if (mTripAudioTask != null) {
						mTripAudioTask.stop();
						mTripGuideState = AutoGuideState.OFF;
						writeTripStateToLocalDB(mTripGuideState);// write
						writeTripIdToLocalDB(tripId);// write
					}
					// 重置当前城市
					mCurrCity = new MztCity("unknown", "unknown");
				}
			} else if ("cn.welverex.minzutong.command.AUTOGUIDE_ON".equals(intent.getAction())) {
				// Locating starts before the flag is set; the flag is true by the time the
				// notification is built, so this branch always sends AUTOGUIDE_ON.
				startLocating();
				startAudio();
				try {
					// The toast is guarded so a failure to show it cannot skip the notification
					// below.
					Toast.makeText(MztDaolanService.this,
							R.string.daohang_on, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Log.i(TAG, e.getMessage());
					e.printStackTrace();
				}

				// 判断是否自动模式，并发出相应的通知
				Intent i = new Intent(mAutoGuideState ? "cn.welverex.minzutong.notify.AUTOGUIDE_ON"
						: "cn.welverex.minzutong.notify.AUTOGUIDE_OFF");
				notifyClients(i);
			}

			else if ("cn.welverex.minzutong.command.AUTOGUIDE_OFF".equals(intent.getAction())) {
				// The flag is false after stopAudio, so this branch always sends AUTOGUIDE_OFF.
				stopLocating();
				stopAudio();
				try {
					Toast.makeText(MztDaolanService.this,
							R.string.daohang_off, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Log.i(TAG, e.getMessage());
					e.printStackTrace();
				}

				// 判断是否自动模式，并发出相应的通知
				Intent i = new Intent(mAutoGuideState ? "cn.welverex.minzutong.notify.AUTOGUIDE_ON"
						: "cn.welverex.minzutong.notify.AUTOGUIDE_OFF");
				notifyClients(i);
			} else if ("cn.welverex.minzutong.command.INTERUPT_PLAYING".equals(intent
					.getAction())) {
				// Clears and persists the flag but, unlike AUTOGUIDE_OFF, leaves the location
				// client running and does not stop the player.
				setupLocScanLevel(LocScanLevel.ULTRALOW);
				mAutoGuideState = false;
				writeGuideStateToLocalDB(mAutoGuideState);// write
			}
		}

	}

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				final StringBuffer sb = new StringBuffer(256);// 线程安全
				String locCity = location.getCity();
				String locDistrict = location.getDistrict();
				Log.i("zzq", "location ; getLatitude = " + location.getLatitude()
						+ ";location.getLongitude() = " + location.getLongitude());
				// Every non-null fix, server errors and unknown types included, is saved to the
				// "CityInfo" preferences before the type check; latitude and longitude are
				// narrowed to float there.
				SharedPreferences sp = getSharedPreferences("CityInfo",
						MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString("autoCity", locCity);
				editor.putString("autoDistrict", locDistrict);
				editor.putFloat("curLat", (float) location.getLatitude());
				editor.putFloat("curLon", (float) location.getLongitude());
				editor.commit();// 提交数据存入到sharedPreferences中
				// Only GPS and network fixes go on to update the location and check spots; every
				// other type returns after the preferences write.
				switch (location.getLocType()) {
				case BDLocation.TypeGpsLocation:
					Log.i(TAG, "----BDLocationListener --- onReceiveLocation... "
							+ "locType = TypeGpsLocation!");
					sb.append("satellite: ");
					sb.append(location.getSatelliteNumber());
					break;
				case BDLocation.TypeNetWorkLocation:
					Log.i(TAG, "----BDLocationListener --- onReceiveLocation... "
							+ "locType = TypeNetWorkLocation!");
					sb.append("addr: ");
					sb.append(location.getAddrStr());
					break;
				case BDLocation.TypeServerError:
					Log.i(TAG, "----BDLocationListener --- onReceiveLocation... "
							+ "locType = TypeServerError!");
					return;
				default:
					Log.i(TAG, "----BDLocationListener --- onReceiveLocation... "
							+ "locType = " + String.valueOf(location.getLocType()));
					return;
				}
				setCurrLocation(location);
				notifyClients4UpdataLoc();

				// 自动导览开启时，根据位置信息找到所处的景点
				Log.i(TAG, "mAutoGuideState = " + mAutoGuideState);
				if (mAutoGuideState) {
					checkSpots();

				} else {
					// Replacing the last-played sub-spot with an empty one means the same sub-spot
					// is announced again once guiding is switched back on.
					mSubSpotOnPlay = new MztSubSpot();
				}

			}
		}
	}

	/**
	 * Sends the whole location object as the "loc" extra, limited to this app's package.
	 */
	private void notifyClients4UpdataLoc() {
		Log.i(TAG, "---notifyClients4UpdataLoc---");
		Intent intent = new Intent();
		intent.setAction("cn.welverex.minzutong.notify.UPDATE_LOCATION");

		intent.putExtra("loc", mMztMyLocation);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * An empty list is passed over, since element 0 seeds the minimum. With city "01", parent "05" and
	 * sub-spot code "3", the local file is MZT/download/01053 plus AUDIO_FILE_POSTFIX. The server
	 * fallback uses that same file name under the city folder.
	 */
	private void checkSubSpots(String cityCode, String parentCode) {
		// 判断景点是否在范围以内
		MztSubSpot subSpotShortestDistance;

		// 定位景点
		if (mCurrSubSpotList != null && !mCurrSubSpotList.isEmpty()) {
			// 初始化第一个景点
			LatLng myLatLng = new LatLng(mMztMyLocation.latitude,
					mMztMyLocation.longitude);
			LatLng subSpotLatLng = new LatLng(mCurrSubSpotList.get(0).latitude,
					mCurrSubSpotList.get(0).longitude);

			double minDistance = DistanceUtil.getDistance(myLatLng,
					subSpotLatLng);
			int indexShortestDistance = 0;
			// Same strict linear scan as checkSpots, so the first of equally near sub-spots wins.
			for (int i = 1; i < mCurrSubSpotList.size(); i++) {
				LatLng otherSubSpotLatLng = new LatLng(
						mCurrSubSpotList.get(i).latitude, mCurrSubSpotList
								.get(i).longitude);
				double distance = DistanceUtil.getDistance(myLatLng,
						otherSubSpotLatLng);
				if (distance < minDistance) {
					minDistance = distance;
					indexShortestDistance = i;
				}

			}
			subSpotShortestDistance = mCurrSubSpotList
					.get(indexShortestDistance);
			// Outside the nearest sub-spot's radius nothing changes, mSubSpotOnPlay included, so
			// walking out of a sub-spot and back in does not replay it.
			if (minDistance <= subSpotShortestDistance.radius) {
				String mediaName = subSpotShortestDistance.code
						+ Constants.AUDIO_FILE_POSTFIX;
				String localPath = String.format("%s/%s",
						"MZT/download", cityCode
						+ parentCode + mediaName);
				// Compared by toString because the list is parsed afresh on each trigger, so the
				// same sub-spot arrives as a new object each time.
				if (!subSpotShortestDistance.toString().equals(
						mSubSpotOnPlay.toString())) {

					mSubSpotOnPlay = subSpotShortestDistance;
					Intent intent = new Intent();

					intent.setAction("cn.welverex.minzutong.notify.START_GUIDING_SCENIC");
					try {
						String url;
						// 本地没有音频文件时使用服务器地址
						if (!FileUtils.SDCardFileExists(localPath)) {
							String totalMediaName = cityCode
									+ parentCode
									+ subSpotShortestDistance.code
									+ Constants.AUDIO_FILE_POSTFIX;
							url = "http://203.0.113.10/style/scene/mp3/" + cityCode
									+ "/" + totalMediaName;
							intent.putExtra("url", url);
						} else {
							String mediaFullPath = String.format("%s/%s",
									FileUtils.getSDCardRootAbsolutePath(),
									localPath);
							intent.putExtra("url", mediaFullPath);
						}

						// Receivers get the sub-spot name, both codes and the current parent
						// spot's name alongside the url.
						intent.putExtra("name", subSpotShortestDistance.name);

						intent.putExtra("cityCode", cityCode);
						intent.putExtra("parentCode", parentCode);
						intent.putExtra("parentName", this.mCurrSpot.getName());

						intent.setPackage(getPackageName());
						sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Log.i(TAG, "msg = " + e.getMessage());
					}

				}

			}
		}

	}

	/**
	 * getService gives bound clients direct access to this service instance, and getAutoGuideState
	 * reads the static guide flag.
	 */
	public class SmartBinder extends Binder {
		public MztDaolanService getService() {
			// 返回Service对象，方便外部调用Service中的方法
			return MztDaolanService.this;
		}

		public boolean getAutoGuideState() {
			return mAutoGuideState;
		}

	}

	/**
	 * Used for the trip state; the guide state is a plain boolean.
	 */
	public enum AutoGuideState {
		ON, OFF
	}

}
