package cn.welverex.minzutong.base;

import android.app.Application;
import android.util.Log;

import com.baidu.mapapi.map.MyLocationData;

import cn.welverex.minzutong.android.data.MztCity;
import cn.welverex.minzutong.android.data.MztSpot;
import cn.welverex.minzutong.util.gui.AutoSlideShowView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The application: the context the database helper opens with, and the last device location
 * MainActivity got.
 */
public class MyApplication extends Application {

	private static final String TAG = MyApplication.class.getSimpleName();

	private static MyApplication sInstance;

	// 最近一次定位结果, set by MainActivity
	public MyLocationData appLocData;

	// Spot package cached for the guide screens; while null they read the SD package themselves.
	public static HashMap<String, String> mSpotFileMap;
	public static ArrayList<MztSpot> mSpotList;
	public static ArrayList<MztCity> mCityList;
	public static HashMap<String, ArrayList<MztSpot>> mCitySpotMap;

	public static MyApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "---onCreate---");
		sInstance = this;
		// MainActivity clears the image loader's memory cache when it ends, which needs the loader
		// configured even when no slideshow has been shown.
		AutoSlideShowView.initImageLoader(this);
	}

	public MyLocationData getAppLocData() {
		return appLocData;
	}
}
