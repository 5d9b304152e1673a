/*
 * Shows scenic spots as map markers, opens pop-up windows for them and drives a voice-guide mode
 * together with a background service that talks to it through broadcasts. onCreateView wires the
 * map, buttons, receivers and search box and loads the shared spot lists; onResume redraws the
 * spot markers through a background task that hands each marker to the UI thread. A marker tap
 * goes through MyOnMarkerLis to onSpotTap or onSubSpotTap, chosen by the marker's "type" extra.
 * Those pop-ups offer driving navigation, adding a trip-plan item, drawing sub-spot markers or
 * playing sub-spot audio. The host activity supplies its Handler, the SQLiteDatabase and the
 * TripPlanDao through setters, and onDestroy stops the service, unregisters both receivers and
 * releases map resources.
 */
package cn.welverex.minzutong.navi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.MztDaolanService;
import cn.welverex.minzutong.android.data.MztCity;
import cn.welverex.minzutong.android.data.MztFile;
import cn.welverex.minzutong.android.data.MztLocation;
import cn.welverex.minzutong.android.data.MztSpot;
import cn.welverex.minzutong.android.data.MztSubSpot;
import cn.welverex.minzutong.android.data.MztTripPlan;
import cn.welverex.minzutong.android.data.RemoteResDownloadHelper;
import cn.welverex.minzutong.android.data.TripPlanDao;
import cn.welverex.minzutong.android.data.TripRouteDataHelper;
import cn.welverex.minzutong.util.FileUtils;
import cn.welverex.minzutong.android.util.GophyAdapter;
import cn.welverex.minzutong.android.util.XmlParserUtils;
import cn.welverex.minzutong.android.widget.PlayerBarView;
import cn.welverex.minzutong.base.Constants;
import cn.welverex.minzutong.base.MyApplication;
import cn.welverex.minzutong.util.CityCodeUtils;
import cn.welverex.minzutong.util.ConvertUtils;
import cn.welverex.minzutong.util.NaviUtils;
import cn.welverex.minzutong.util.NetworkUtils;
import cn.welverex.minzutong.util.SpotDataUtils;
import cn.welverex.minzutong.util.SystemUtils;
import cn.welverex.minzutong.util.gui.WebActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.OpenClientUtil;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导览模式fragment
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class DaolanFragment extends Fragment {

	private static final String TAG = DaolanFragment.class.getSimpleName();

	private final int DIALOG_CREATE_TRIP_PLAN = 0;

	private final int DIALOG_TRIP_PLAN_LIST = 1;

	private final int DIALOG_SHARE_MODE = 3;

	// Dialog id handed to the host activity's showDialog by checkGps when GPS is off, so the
	// activity's dialog creation code has to recognise this value.
	private final int DIALOG_CONFIRM_OPEN_GPS = 4;

	// In this mode each location shown by showMyLocationOnMap also pans the map to it;
	// MAP_MODE_NORMAL leaves the camera where the user put it.
	private final int MAP_MODE_DAOLAN = 0;

	private final int MAP_MODE_NORMAL = 1;

	/**
	 * 从景区详细界面或其他界面传递过来的bundle
	 */
	private Bundle specifiedMarkerBundle;

	// Static, so the debug counter keeps counting across fragment instances; showDebugInfo
	// post-increments it per debug line.
	private static long locCount = 0;

	// Set to true by the marker task when a specifiedMarkerBundle is present, after which
	// showMyLocationOnMap stops panning and zooming to the user, so the map stays on the requested
	// spot.
	boolean isFromSceneDetail = false;
	
	public static final int FLAG_FROM_SCENEDETAIL = -100;

	// Last known user position; null until the first fix. It is filled from MyApplication,
	// UPDATE_LOCATION and NOTIFY_LOCATING_FINISH broadcasts, and read by the my-location button,
	// driving navigation and the reverse-geocode listener.
	private MztLocation mMztMyLocation;

	private TextView mTextCurrCity;

	// The three pop views are inflated once and reused for every tap; each tap rebinds their texts
	// and click listeners before an InfoWindow is built around them.
	private View mSpotPopView;

	private View mSimpleSpotPopView;

	private View mSubSpotPopView;

	private TripPlanDao mTripPlanDao;
	private SQLiteDatabase mDb;

	private ArrayList<MztSpot> mSpotList;

	// Keyed by city code, as produced by CityCodeUtils.name2code, with the spots of that city as
	// value.
	private HashMap<String, ArrayList<MztSpot>> mCitySpotMap;

	// Maps a key built as "spot_audio_" + cityCode + parentSpotCode to a file name under the
	// MZT/spots directory; drawVoicingPoints reads it.
	private static HashMap<String, String> mSpotFileMap;

	private ArrayList<MztCity> mCityList;

	private BaiduMap mBaiduMap;

	MyLocationData mLocData;

	private BroadcastReceiver mServiceNotificationReceiver;

	private InfoWindow spotInfoWindow;

	private InfoWindow subSpotInfoWindow;

	private InfoWindow simpleSpotInfoWindow;

	// Markers of the one sub-spot set currently drawn; showSubSpotsOnMap removes all of them from
	// the map before it adds the next set.
	private List<Marker> subSpotMarkers = new ArrayList<Marker>();

	BitmapDescriptor subSpotMarkerBd = null;

	// Filled on the UI thread by the marker task's onProgressUpdate, cleared with the map in
	// showSpotsOnMap, and scanned by name in searchSpot.
	private List<Marker> spotMarkers = new ArrayList<Marker>();

	private BitmapDescriptor spotMarkerBd = null;

	private BitmapDescriptor simpleSpotMarkerBd = null;

	private List<Marker> tripSpotMarkers = new ArrayList<Marker>();

	private int mMapMode = MAP_MODE_DAOLAN;

	ImageView btnAudio;

	Button btnZoomIn;

	Button btnZoomOut;

	private ImageView mBtnMyLocation;

	private MapView mMapView;

	private Context mContext;

	private TextView mDebugText1;

	private TextView mDebugText2;

	private PlayerBarView mPlayerBar;

	// Created with the fragment; its result listener is attached in initMapCallBack.
	private GeoCoder mGeocoder = GeoCoder.newInstance();
	
	private boolean isDispLayoutSearchBox = false;
	
	private Button imgBtnSearchSecene;


	public boolean isFromActivityResult = false;

	// Built once by initService; its callbacks only log.
	private ServiceConnection mSmartSvrConn = null;

	// showDebugInfo writes to the debug views only while this is true.
	private boolean debug = false;

	// True while the voice guide is on. The audio button toggles it, AUTOGUIDE_ON/OFF broadcasts
	// reload it from shared preferences, and playing sub-spot audio clears it.
	public boolean mAutoGuideState = false;


	private static final int SPOT_TAP_LOCATION = 200;

	// zIndex of spot markers; sub-spot markers use the higher SUB_SPOTS_MARKER_OPTIONS so they
	// stack above spot markers where they overlap.
	private static final int SPOTS_MARKER_OPTIONS = 11;

	private static final int SUB_SPOTS_MARKER_OPTIONS = 12;

	public MztDaolanService.AutoGuideState mTripAudioState = MztDaolanService.AutoGuideState.OFF;

	// "hh" is the 12-hour clock with no AM/PM marker, so 14:05:09 is printed as "02:05:09".
	private static SimpleDateFormat mSimpleTimeFormat = new SimpleDateFormat("hh:mm:ss");

	private boolean firstShow = false;

	// One listener instance serves both the map's marker clicks and searchSpot, which calls it
	// directly for the matching marker.
	MyOnMarkerLis myMarkerLis = new MyOnMarkerLis();

	private String curCity;

	private String curDistrict;

	// Holds the previous debug line; showDebugInfo moves it to the second text view before writing
	// the new one.
	private String lastDebugText = new String();

	// True until the first location is shown; that first fix zooms to level 11, later fixes only
	// pan.
	boolean isFirstLoc = true;

	// Static parent code of the sub-spot set last drawn; "-1" means none, and onDestroy puts it
	// back to "-1".
	static String currParentSpotCode = "-1";

	private Handler mMyHandler;

	private AutoCompleteTextView autoCompleteTextViewSearch = null;
	
	private AnimationDrawable anim;
	static String scenic;

	// Handler of the host activity; receives SWITCH_CITYNAME, AUTOGUIDE_ON and AUTOGUIDE_OFF
	// messages.
	Handler handleOfActivity;

	// Has to be called before the audio button is used or before onResume runs with a specified
	// marker bundle, because those paths post to this handler without checking it; initSpotsData
	// skips its message while it is null.
	public void setHandleOfActivity(Handler handleOfActivity) {
		this.handleOfActivity = handleOfActivity;
	}

	private static final int MARKER_OPTIONS = 10;

	// At most one marker task is kept; markerOptions2MapAsyncTask cancels the old one before
	// starting a new one.
	private MarkerOptions2MapAsyncTask mOptions2MapAsyncTask = null;

	// Set once the update service has been started, so later onCreateView calls on the same
	// instance do not start it again.
	private boolean bound;

	public DaolanFragment() {

	}

	// The bundle carries "lat" and "lon" strings; the spot whose stored coordinates equal them is
	// opened automatically once its marker is added.
	public void setSpecifiedmarkerBundle(Bundle specifiedmarkerBundle) {
		this.specifiedMarkerBundle = specifiedmarkerBundle;
	}

	
	public SQLiteDatabase getmDb() {
		return mDb;
	}
	
	// mDb and mTripPlanDao have to be set before the trip-plan dialog's confirm button runs, since
	// it opens a transaction on mDb and writes through the DAO.
	public void setmDb(SQLiteDatabase mDb) {
		this.mDb = mDb;
	}
	
	public TripPlanDao getmTripPlanDao() {
		return mTripPlanDao;
	}

	public void setmTripPlanDao(TripPlanDao mTripPlanDao) {
		this.mTripPlanDao = mTripPlanDao;
	}

	View root;

	// Builds the whole screen. Order matters: root must exist before initMap looks up the zoom
	// buttons, the pop views must exist before any marker tap, mMztMyLocation is set before
	// showMyLocationOnMap reads it, and initSpotsData runs before initSearch because the search
	// adapter is built from mSpotList.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.activity_daolan, null);
		Log.i(TAG, "fragment---onCreateView---");

		// 下面是播放条
		mPlayerBar = new PlayerBarView(root.findViewById(R.id.playBar), mContext);

		// Lets a web page stop local playback; unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.welverex.minzutong.webaudioplaying.Action");
		mContext.registerReceiver(mWebAudioPlayingReceiver, intentFilter);

		mMapView = (MapView) root.findViewById(R.id.bmapsView);

		// May ask the host activity to show the open-GPS dialog before the map is set up.
		checkGps();

		initMap();

		// Marker icons created after the map exists; the marker task and showSubSpotsOnMap use
		// them, and onDestroy recycles the spot and sub-spot descriptors.
		subSpotMarkerBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_subspot);
		spotMarkerBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi);

		simpleSpotMarkerBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_simple);

		mTextCurrCity = (TextView) root.findViewById(R.id.textTitleCurrentCity);

		mBtnMyLocation = (ImageView) root.findViewById(R.id.btnMyLocation);
		// Pans to the last known position without changing zoom; does nothing before the first
		// fix.
		mBtnMyLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "mBtnMyLocation onClick");
				// 尚未定位时不移动地图
				if (mMztMyLocation == null) {
					return;
				}
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(mMztMyLocation.latitude,
						mMztMyLocation.longitude)));
			}
		});

		// 语音导览显示按钮
		setupNavButton();

		initSpotPopView();
		initSubSpotPopView();

		resumeState();

		setupServiceNotificationReceiver();

		// 从MyApplication同步当前位置
		MyLocationData mylocData = MyApplication.getInstance().getAppLocData();
		// Location already known to the application is shown straight away instead of waiting for
		// the next broadcast.
		if (mylocData != null) {
			// Assigned before the call below, because the first-fix branch of showMyLocationOnMap
			// reads mMztMyLocation rather than its argument.
			mMztMyLocation = new MztLocation(mylocData.latitude, mylocData.longitude);
			showMyLocationOnMap(mylocData);
		}

		initService();
		initMapCallBack();
		initDb();
		initSpotsData();
		initSearch();

		// Starts the update service; stopped again in onDestroy.
		startDaolanService();

		return root;
	}

	// Creates the connection object lazily and only once; its callbacks just log.
	private void initService() {
		if (mSmartSvrConn == null) {
			mSmartSvrConn = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder binder) {
					Log.i(TAG, "Connected to SmartService!");
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					Log.i(TAG, "Disconnected from SmartService!");
				}
			};
		}
	}

	// Uses startService with the app's package set on the action intent, which makes the intent
	// explicit; Android 5.0 and later reject implicit service intents.
	private void startDaolanService() {
		Log.i(TAG, "---bind SmartService...");

		if (bound == false) {
			Intent intent = new Intent("cn.welverex.minzutong.command.UPDATE_SERVICE");
			intent.setPackage(mContext.getPackageName());
			Log.i(TAG, "mContext.getPackageName() = " + mContext.getPackageName());
			mContext.startService(intent);
			bound = true;
		}
	}

	// Hides any open pop-up, switches the location layer to FOLLOWING so the map tracks the user,
	// asks the service to start guiding, shows the current position if known, then tells the
	// activity.
	private void startAutoGuide() {

		Log.i(TAG, "---startAutoGuide---");
		Intent intent = new Intent("cn.welverex.minzutong.command.AUTOGUIDE_ON");

		mBaiduMap.hideInfoWindow();
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
		mContext.sendBroadcast(intent);
		// 尚未定位时不显示我的位置
		if (MyApplication.getInstance().getAppLocData() != null) {
			showMyLocationOnMap(MyApplication.getInstance().getAppLocData());
		}
		handleOfActivity.obtainMessage(DaohangActivity.AUTOGUIDE_ON).sendToTarget();
	}

	// Reverts the location layer to NORMAL so the map stops tracking, asks the service to stop
	// guiding and tells the activity; the caller updates mMapMode and mAutoGuideState.
	public void stopAutoGuide() {
		Log.i(TAG, "---stopAutoGuide---");
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
		Intent intent = new Intent("cn.welverex.minzutong.command.AUTOGUIDE_OFF");
		mContext.sendBroadcast(intent);
		handleOfActivity.obtainMessage(DaohangActivity.AUTOGUIDE_OFF).sendToTarget();
	}


	// mContext is taken here, so every later method that uses it relies on onCreate having run
	// first, which the fragment lifecycle gives before onCreateView.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "fragment---onCreate---");
		mContext = getActivity();
		

		// Created on the UI thread, so it runs there; it handles SPOT_TAP_LOCATION from the marker
		// task by opening the tapped spot's pop-up and panning to it.
		mMyHandler = new Handler() {
			public void handleMessage(Message msg) {
				Log.i(TAG, "----mMyHandler : get message: " + String.valueOf(msg.what));
				switch (msg.what) {
				case SPOT_TAP_LOCATION:
					// The instanceof test also rules out a null obj, so a message without a Marker
					// is ignored.
					if (msg.obj != null && msg.obj instanceof Marker) {
						Marker marker = (Marker) msg.obj;
						onSpotTap(marker);
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
					}
					break;
				}
			}
		};
	}
	

	private void initMapCallBack() {

		mGeocoder.setOnGetGeoCodeResultListener(new MyOnGetGeoCoderResultListener());
	}

	private void resumeState() {
	}

	// Returns false when the key has never been written.
	private boolean readGuideStateFromLocalDB() {
		SharedPreferences sp = mContext.getSharedPreferences(Constants.LOCAL_DB_TRIP, Context.MODE_PRIVATE);
		return sp.getBoolean(Constants.LOCAL_DB_GUIDE_STATE, false);
	}

	private String readTripIdFromLocalDB() {
		SharedPreferences sp = mContext.getSharedPreferences(Constants.LOCAL_DB_TRIP, Context.MODE_PRIVATE);
		return sp.getString(Constants.LOCAL_DB_TRIP_ID, null);
	}

	/**
	 * 查询默认的自助游状态
	 */
	private MztDaolanService.AutoGuideState readTripStateFromLocalDB() {
		// Maps the stored boolean to ON or OFF; a missing key counts as OFF.
		SharedPreferences sp = mContext.getSharedPreferences(Constants.LOCAL_DB_TRIP, Context.MODE_PRIVATE);
		return sp.getBoolean(Constants.LOCAL_DB_TRIP_STATE, false) ? MztDaolanService.AutoGuideState.ON
				: MztDaolanService.AutoGuideState.OFF;
	}

	// Returns a fresh editor each call; nothing is saved until the caller commits or applies it.
	private SharedPreferences.Editor getLocalDBEditorForTrip() {
		SharedPreferences sp = mContext.getSharedPreferences(Constants.LOCAL_DB_TRIP, Context.MODE_PRIVATE);
		return sp.edit();
	}

	/**
	 * 语音导览开始时麦克风动画设置
	 */
	private void startMicAnimation() {
		// The animation resource has to produce an AnimationDrawable, otherwise the cast below
		// throws ClassCastException.
		Log.i(TAG, "---startMicAnimation---");
		btnAudio.setImageResource(R.anim.animation_mic);
		AnimationDrawable anim = (AnimationDrawable) btnAudio.getDrawable();
		anim.start();

	}

	private void stopMicAnimation() {
		Log.i(TAG, "stopMicAnimation");
		// Replacing the image drops the running animation drawable, which ends the animation.
		btnAudio.setImageResource(R.drawable.mic);

	}

	// Prefers the lists the application already holds; then reports a city name to the activity
	// through SWITCH_CITYNAME.
	private void initSpotsData() {
		mSpotFileMap = MyApplication.mSpotFileMap;
		mSpotList = MyApplication.mSpotList;
		mCityList = MyApplication.mCityList;
		mCitySpotMap = MyApplication.mCitySpotMap;

		// All four structures are needed together; if any one is null, SpotDataUtils reloads all
		// of them and their copies replace the local references.
		if (mSpotFileMap == null || mSpotList == null || mCityList == null || mCitySpotMap == null) {
			SpotDataUtils.initSpotsData(getActivity());

			mSpotFileMap = SpotDataUtils.mSpotFileMap;
			mSpotList = SpotDataUtils.mSpotList;
			mCityList = SpotDataUtils.mCityList;
			mCitySpotMap = SpotDataUtils.mCitySpotMap;
		}
		
		// 传递城市名给activity
		String city = getActivity().getSharedPreferences("tempdata", Context.MODE_APPEND).getString("city", "");
		// Sends the "city" value saved in the "tempdata" preferences, or the hainansheng string
		// when that value is empty; no message goes out while the handler is still null.
		if (handleOfActivity != null) {
			Message msg = handleOfActivity.obtainMessage(DaohangActivity.SWITCH_CITYNAME);
			if (!TextUtils.isEmpty(city)) {
				ArrayList<MztSpot> list = mCitySpotMap.get(CityCodeUtils.name2code(getActivity(), city));
				msg.obj = city;
			} else {
				msg.obj = getString(R.string.hainansheng);
			}
			msg.sendToTarget();
		}
		
	}

	// Any exception from isProviderEnabled leaves gps false, so it is treated like GPS being off.
	private void checkGps() {
		LocationManager lm = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = false;
		try {
			gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!gps) {
			// The prompt can be switched off through the "showConfirmGpsDialog" flag in the
			// "MztMainActivity" preferences; it defaults to showing.
			boolean showDialog = mContext.getSharedPreferences("MztMainActivity", Activity.MODE_PRIVATE)
					.getBoolean("showConfirmGpsDialog", true);
			if (showDialog) {
				((Activity) mContext).showDialog(DIALOG_CONFIRM_OPEN_GPS);
			}
		}
	}

	private void initMap() {
		// Sets the opening camera, disables the compass, tilt and rotation gestures, and installs
		// the marker, click and touch listeners plus the zoom buttons.
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}
		});

		mMapView.showZoomControls(false);

		MapStatus.Builder builder = new MapStatus.Builder();

		// Starts at a fixed target with a zoom eleven levels below the maximum; with a maximum of
		// 21 that gives level 10.
		MapStatus status = builder.target(new LatLng(20.020018, 110.315985)).zoom(mBaiduMap.getMaxZoomLevel() - 11)
				.build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(status);

		UiSettings uiSettings = mBaiduMap.getUiSettings();

		uiSettings.setCompassEnabled(false);
		// 3D
		uiSettings.setOverlookingGesturesEnabled(false);
		// 禁止手势旋转
		uiSettings.setRotateGesturesEnabled(false);

		mBaiduMap.animateMapStatus(u);

		mBaiduMap.setOnMarkerClickListener(myMarkerLis);

		// The location layer has to be enabled for setMyLocationData calls to draw the user's
		// position.
		mBaiduMap.setMyLocationEnabled(true);

		// Tapping empty map closes the spot pop view and any info window; returning false from
		// onMapPoiClick leaves POI taps unhandled here.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi mappoi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng latlng) {
				if (mSpotPopView != null) {
					mSpotPopView.setVisibility(View.GONE);
				}
				mBaiduMap.hideInfoWindow();

			}
		});
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				// Taking focus from the search box and hiding the keyboard lets a map drag dismiss
				// typing.
				mMapView.requestFocusFromTouch();
				// 手动隐藏软键盘
				closeInputMethod(autoCompleteTextViewSearch);

			}
		});
		btnZoomIn = (Button) root.findViewById(R.id.zoomin);
		btnZoomOut = (Button) root.findViewById(R.id.zoomout);

		// Each zoom button re-enables the other one and disables itself once the reported zoom
		// level reaches the map's limit.
		btnZoomIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "zoomInBtn onClick");
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
				btnZoomOut.setEnabled(true);
				float zoomLevel = mBaiduMap.getMapStatus().zoom;
				if (zoomLevel >= mBaiduMap.getMaxZoomLevel()) {
					btnZoomIn.setEnabled(false);
				}
			}
		});

		btnZoomOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "zoomOutBtn onClick");
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
				btnZoomIn.setEnabled(true);
				float zoomLevel = mBaiduMap.getMapStatus().zoom;
				if (zoomLevel <= mBaiduMap.getMinZoomLevel()) {
					btnZoomOut.setEnabled(false);
				}
			}

		});
	}

	/*
	 * 关闭输入法
	 */
	private void closeInputMethod(View view) {
		// Hides the keyboard only when the input method reports itself active; HIDE_NOT_ALWAYS
		// keeps a keyboard that the user opened explicitly.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void initDb() {
	}

	private void initSpotPopView() {

		// Inflated without a parent; the InfoWindow built in onSpotTap hosts them.
		mSpotPopView = getActivity().getLayoutInflater().inflate(R.layout.pop_view_spot, null);

		mSimpleSpotPopView = getActivity().getLayoutInflater().inflate(R.layout.pop_view_simplespot, null);
	}


	private void initSubSpotPopView() {
		mSubSpotPopView = getActivity().getLayoutInflater().inflate(R.layout.pop_view_subspot, null);
	}


	// One receiver for service notifications: location updates, guide on/off, starting the guide
	// for a scenic spot, and reloading spot data; registered on mContext and unregistered in
	// onDestroy.
	private void setupServiceNotificationReceiver() {

		mServiceNotificationReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Log.i(TAG, "action:" + action);
				if ("cn.welverex.minzutong.notify.UPDATE_LOCATION".equals(action)) {
					// Each non-null update zooms to two levels below the maximum and redraws the
					// user's position.
					mMztMyLocation = intent.getParcelableExtra("loc");
					Log.i(TAG, "mMztMyLocation == null " + (mMztMyLocation == null));
					if (mMztMyLocation != null) {
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMaxZoomLevel() - 2));
						showMyLocationOnMap(new MyLocationData.Builder().latitude(mMztMyLocation.latitude)
							.longitude(mMztMyLocation.longitude).accuracy(mMztMyLocation.getDirection()).build());
					}
				} else if ("cn.welverex.minzutong.notify.AUTOGUIDE_ON".equalsIgnoreCase(action)) {
					// Both guide broadcasts reload mAutoGuideState from shared preferences rather
					// than flipping it, so the button's next tap follows the stored state.
					startMicAnimation();
					mMapMode = MAP_MODE_DAOLAN;
					mAutoGuideState = readGuideStateFromLocalDB();
				} else if ("cn.welverex.minzutong.notify.AUTOGUIDE_OFF".equalsIgnoreCase(action)) {
					Log.i(TAG, "else if (Actions.NOTIFY_AUTOGUIDE_OFF");
					mAutoGuideState = readGuideStateFromLocalDB();
					stopMicAnimation();
					mMapMode = MAP_MODE_NORMAL;

				}

				else if ("cn.welverex.minzutong.notify.START_GUIDING_SCENIC".equalsIgnoreCase(action)) {
					String name = intent.getStringExtra("name");
					String url = intent.getStringExtra("url");
					String cityCode = intent.getStringExtra("cityCode");
					String parentSpotCode = intent.getStringExtra("parentCode");
					String parentName = intent.getStringExtra("parentName");

					Log.i(TAG, "name = " + name + ";url = " + url + ";" + cityCode + parentSpotCode + ";" + parentName);

					mPlayerBar.setTitle(parentName + "——" + name);
					mPlayerBar.show();
					// The bar's player is reset before the new source is set, so the previous
					// track is released first.
					mPlayerBar.mPlayer.reset();
					mPlayerBar.setSource(url);
					mPlayerBar.play();

					drawVoicingPoints(parentSpotCode, cityCode);

					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(mMztMyLocation.latitude,
							mMztMyLocation.longitude)));
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMaxZoomLevel() - 2));

				}
				else if("NOTIFY_LOCATING_FINISH".equalsIgnoreCase(action)){
					// Takes the position stored in the application instead of any intent extra.
					MyLocationData mylocData = MyApplication.getInstance().getAppLocData();
					mMztMyLocation = new MztLocation(mylocData.latitude, mylocData.longitude);

					showMyLocationOnMap(mylocData);
				}
				else if("NOTIFY_LOADING_SCENIC_FINISH".equalsIgnoreCase(action)){
					// Reloading also sends the city name to the activity again.
					Log.i(TAG, "---mServiceNotificationReceiver---Actions.NOTIFY_LOADING_SCENIC_FINISH");
					initSpotsData();
				}

			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.welverex.minzutong.notify.UPDATE_LOCATION");
		intentFilter.addAction("cn.welverex.minzutong.notify.UPDATE_PROMOTION");
		intentFilter.addAction("cn.welverex.minzutong.notify.UPDATE_SALES");

		intentFilter.addAction("cn.welverex.minzutong.notify.AUTOGUIDE_OFF");
		intentFilter.addAction("cn.welverex.minzutong.notify.AUTOGUIDE_ON");

		intentFilter.addAction("cn.welverex.minzutong.command.COMMAND_OPEN_DEBUG");
		intentFilter.addAction("cn.welverex.minzutong.command.COMMAND_CLOSE_DEBUG");

		intentFilter.addAction("cn.welverex.minzutong.notify.START_GUIDING_SCENIC");
		intentFilter.addAction("NOTIFY_LOADING_SCENIC_FINISH");

		mContext.registerReceiver(mServiceNotificationReceiver, intentFilter);
	}

	// The audio button toggles the guide: when on it stops it and switches to normal map mode,
	// otherwise it switches to guide mode and starts it; the flag is updated after each call.
	private void setupNavButton() {

	
		// 语音导览
		btnAudio = (ImageView) root.findViewById(R.id.btnAudio);
		btnAudio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mAutoGuideState) {
					stopAutoGuide();
					mMapMode = MAP_MODE_NORMAL;

					mAutoGuideState = false;
				} else {
					mMapMode = MAP_MODE_DAOLAN;
					startAutoGuide();

					mAutoGuideState = true;
				}
			}
		});

		
	}

	// With a position at latitude 1.5 and longitude 2.5 at 14:05:09 and a counter of 0, the new
	// line reads "count=0, lat= 1.5, lon= 2.5, time=02:05:09", and the counter moves to 1.
	public void showDebugInfo() {

		if (debug && mMztMyLocation != null) {
			mDebugText2.setText(lastDebugText);
			Date date = new Date(System.currentTimeMillis());
			String time = mSimpleTimeFormat.format(date);
			String dgTxt = "count=" + locCount++ + ", lat= " + mMztMyLocation.latitude + ", lon= "
					+ mMztMyLocation.longitude + ", time=" + time;
			lastDebugText = String.format("%s", dgTxt);
			mDebugText1.setText(dgTxt);
		}
	}

	// Draws the user's position, pans to it in guide mode, and on the first fix also zooms to 11;
	// both steps are skipped when a specific spot was requested.
	private void showMyLocationOnMap(MyLocationData locData) {
		Log.i(TAG, "showMyLocationOnMap Curlat:" + locData.latitude + " CurLon:" + locData.longitude);
		mBaiduMap.setMyLocationData(locData);
		Log.i(TAG, "mMapMode = " + mMapMode + ";isFromSceneDetail = " + isFromSceneDetail + ";isFirstLoc = "
				+ isFirstLoc);
		if (mMapMode == MAP_MODE_DAOLAN && !isFromSceneDetail) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(locData.latitude,
					locData.longitude)));
		}
		// When both branches run on the first fix, this later animation to zoom 11 at the same
		// point follows the pan above.
		if (this.isFirstLoc && !isFromSceneDetail) {
			isFirstLoc = false;
			LatLng ll = new LatLng(mMztMyLocation.latitude, mMztMyLocation.longitude);
			MapStatus.Builder builder = new MapStatus.Builder();
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.zoom(11.0f).target(ll).build()));
		}
	}

	private void drawVoicingPoints(String parentSpotCode, String cityCode) {
		try {
			// With city code "A1" and parent code "07" the key is "spot_audio_A107"; its file name
			// in mSpotFileMap is resolved under MZT/spots on the SD card.
			String subSpotFileName = "spot_audio_" + cityCode + parentSpotCode;
			String sysRootDir = FileUtils.getSDCardRootDirectory().getPath();

			String baseDir = sysRootDir + "/MZT/spots/";
			File spotAudioFile = new File(baseDir + mSpotFileMap.get(subSpotFileName));
			Log.i(TAG, "spotAudioFile = " + spotAudioFile);

			FileInputStream fIs = new FileInputStream(spotAudioFile);

			List<MztSubSpot> subSpotList = XmlParserUtils.getSubSpotData(fIs, cityCode);
			Log.i(TAG, "subSpotList.size = " + subSpotList.size());
			showSubSpotsOnMap(subSpotList, parentSpotCode);
			Log.i(TAG, "cityCode =" + cityCode + ";parentSpotCode = " + parentSpotCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Opens a pop-up for a spot marker: a simple one when the spot has no audio, a full one with
	// navigation, trip plan, sub-spot and detail buttons when it has audio; returns true so the
	// map treats the click as handled.
	protected boolean onSpotTap(final Marker marker) {

		if (mBaiduMap != null)
			mBaiduMap.hideInfoWindow();
	
		final LatLng pt = marker.getPosition();
		final Bundle infoBundle = marker.getExtraInfo();
		// Limit -1 keeps trailing empty fields, so the indices stay aligned with composeSpotInfo:
		// 0 name, 6 code, 10 city code, 11 has-audio, 12 description.
		final String[] spotInfo = infoBundle.getString("spotInfo").split("\\|", -1);
		
		int width = SystemUtils.getWH(getActivity())[0];
		// Offsets are tuned for a 720-pixel-wide screen; on a 1080-pixel screen the scale is 1.5,
		// giving offsets of -105 and -45 pixels.
		float scale = width/720f;
		
		spotInfoWindow = new InfoWindow(mSpotPopView, marker.getPosition(), (int) (-70 * scale));
		simpleSpotInfoWindow = new InfoWindow(mSimpleSpotPopView, marker.getPosition(), (int) (-30 * scale));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(pt));

		// Only "no" and "yes" in field 11 open a pop-up; any other value, or fewer than 12 fields,
		// shows nothing.
		if (spotInfo.length > 11 && spotInfo[11].equals("no")) {

			TextView title = (TextView) mSimpleSpotPopView.findViewById(R.id.title);
			
			title.setText(spotInfo[0]);
			TextView description = (TextView) mSimpleSpotPopView.findViewById(R.id.description);
			description.setText(spotInfo[12]);
			ImageView btnPutInTripPlan = (ImageView) mSimpleSpotPopView.findViewById(R.id.iv_puttrip);
			// Adding to the trip plan passes name and tapped position to the date/time dialog,
			// which writes the item on confirm.
			btnPutInTripPlan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBaiduMap.hideInfoWindow();
					Bundle bundle = new Bundle();
					bundle.putString("SPOT_NAME", spotInfo[0]);
					Log.i(TAG, "spotInfo[0] = " + spotInfo[0]);
					bundle.putDouble("SPOT_LATITUDE", pt.latitude);
					bundle.putDouble("SPOT_LONGITUDE", pt.longitude);
					bundle.putString("SPOT_MINUTES", getString(R.string.zshmyjy));
					createDateAndTimeDialog(bundle).show();
				}
			});

			mBaiduMap.showInfoWindow(simpleSpotInfoWindow);

		} else if (spotInfo.length > 11 && spotInfo[11].equals("yes")) {

			if (mSpotPopView != null) {
				mSpotPopView.setVisibility(View.VISIBLE);
			}
			final ImageView imageSpot = (ImageView) mSpotPopView.findViewById(R.id.imageSpot);

			TextView textSpotName = (TextView) mSpotPopView.findViewById(R.id.textSpotName);
			
			RelativeLayout btnDriving = (RelativeLayout) mSpotPopView.findViewById(R.id.btnDriving);
			
			ImageView btnPutInTripPlan = (ImageView) mSpotPopView.findViewById(R.id.iv_puttrip);
		
			RelativeLayout btnDrawVoicingPoints = (RelativeLayout) mSpotPopView.findViewById(R.id.btnDrawVoicingPoints);
			
			RelativeLayout btnDetails = (RelativeLayout) mSpotPopView.findViewById(R.id.btnDetails);
			textSpotName.setText(spotInfo[0]);

			btnDriving.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBaiduMap.hideInfoWindow();
					// 尚未定位时没有导航的起点
					if (mMztMyLocation == null) {
						return;
					}
					//百度地图不存在
					if (!SystemUtils.isAvilible(getActivity(), "com.baidu.BaiduMap")) {
						Log.i(TAG, getString(R.string.bdmap_not_install));
						NaviUtils.showDownloadMapDialog(getActivity(),new LatLng(mMztMyLocation.latitude,mMztMyLocation.longitude),
								marker.getPosition(),spotInfo[0]);
					}		//百度地图存在
					else {		
						NaviUtils.openBaiduNavi(getActivity(), new LatLng(mMztMyLocation.latitude,mMztMyLocation.longitude), 
								marker.getPosition(), spotInfo[0]);
					}
				}
			});

			btnPutInTripPlan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBaiduMap.hideInfoWindow();
					Bundle bundle = new Bundle();
					bundle.putString("SPOT_NAME", spotInfo[0]);
					Log.i(TAG, "spotInfo[0] = " + spotInfo[0]);
					bundle.putDouble("SPOT_LATITUDE", pt.latitude);
					bundle.putDouble("SPOT_LONGITUDE", pt.longitude);
					bundle.putString("SPOT_MINUTES", getString(R.string.zshmyjy));
					createDateAndTimeDialog(bundle).show();
				}
			});
			

			btnDrawVoicingPoints.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBaiduMap.hideInfoWindow();
					// Field 6 is the parent spot code and field 10 the city code, matching
					// drawVoicingPoints' parameter order; the camera then zooms to eight levels
					// below maximum on the spot.
					drawVoicingPoints(spotInfo[6], spotInfo[10]);
					Log.e(TAG, "mBaiduMap.getMaxZoomLevel() == " + mBaiduMap.getMaxZoomLevel());
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
							.zoom(mBaiduMap.getMaxZoomLevel() - 8).target(pt).build()));
				}
			});

			btnDetails.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WebActivity.class);
					String name = infoBundle.getString("name", "");

					// The detail page is identified by city code followed by spot code, the same
					// pair used for the picture file name below.
					intent.putExtra("url", "http://203.0.113.10/index.php/web/scene/show?id=" + spotInfo[10] + spotInfo[6] + "&name="
									+ name);
					startActivityForResult(intent, 0);
				}
			});

			// The picture is cached as city code + spot code + PIC_FILE_POSTFIX in the spots
			// directory.
			String imageFileName = spotInfo[10]+ spotInfo[6] + Constants.PIC_FILE_POSTFIX;
			Log.i(TAG, "imageFileName = " + imageFileName);
			String fullPath = MztFile.getSpotsDir() + imageFileName;
			Bitmap bm = BitmapFactory.decodeFile(fullPath);

			// If the picture is missing and external storage is ready, the pop-up opens only after
			// the download finishes; otherwise it opens at once, with a null image when the file
			// could not be read.
			if (bm == null && FileUtils.isExternalStorageReady()) {
				RemoteResDownloadHelper remoteResDownloadHelper = new RemoteResDownloadHelper();
				remoteResDownloadHelper.setOnResReadyListener(new RemoteResDownloadHelper.OnResReadyListener() {
					public void onResReady(String fullPath) {
						imageSpot.setImageBitmap(BitmapFactory.decodeFile(fullPath));
						mBaiduMap.showInfoWindow(spotInfoWindow);
					};
				});
				String url = "http://203.0.113.10/upload/spot_pic/" + imageFileName;
				Log.e("ray", "url == "+url);
				remoteResDownloadHelper.doTask(url, MztFile.getSpotsDir(), imageFileName);
			} else {
				imageSpot.setImageBitmap(bm);
				mBaiduMap.showInfoWindow(spotInfoWindow);
			}
		}
		return true;
	}

	
	/**
	 * 显示选择地图导航的对话框
	 */
	public void showDownloadMapDialog(final LatLng startPoint,final LatLng endPoint,final String endname) {
		// The negative button sends the user to get the map app; the positive one tries navigation
		// anyway through openBaiduNavi.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.bdmap_not_install));
		builder.setNegativeButton(getString(R.string.bdmap_app_navi), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				OpenClientUtil.getLatestBaiduMapApp(getActivity());
			}
		});
		builder.setPositiveButton(getString(R.string.wyb), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{		
				dialog.dismiss();
				openBaiduNavi(startPoint, endPoint,endname);
			}
		});

		builder.create().show();
	}
	
	
	/**
	 * 启动百度地图导航
	 */
	private void openBaiduNavi(LatLng startPoint,LatLng endPoint,String endname) { 
		// Builds a route from startPoint, labelled with the wdwz string, to endPoint; if the
		// installed map app cannot navigate, the exception is only logged.
		Log.i(TAG, "---openBaiduNavi---"+startPoint.latitude+","+startPoint.longitude);
        // 构建 导航参数
        NaviParaOption para = new NaviParaOption();
        para.startPoint(startPoint);
        para.startName(getString(R.string.wdwz));
        para.endPoint(endPoint);
        para.endName(endname);
        try {
			BaiduMapNavigation.openBaiduMapNavi(para, mContext);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
		}
	}


	// Builds the dialog that picks a date and start time for a spot and, on confirm, stores it as
	// an item of the plan named by the mine string.
	private Dialog createDateAndTimeDialog(final Bundle bundle) {
		Log.i(TAG, "createDateAndTimeDialog " + bundle.getString("SPOT_NAME"));

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getString(R.string.choose_time));

		LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_date_time, null);
		builder.setView(view);

		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);

		timePicker.setIs24HourView(DateFormat.is24HourFormat(mContext));
		// The hour starts at the current hour; the minute is left at the picker's default.
		timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

		bundle.getInt("planid", -1);
		final String planName = getString(R.string.mine);

		final double latitude = bundle.getDouble("SPOT_LATITUDE");
		final double longitude = bundle.getDouble("SPOT_LONGITUDE");
		final String spotTitle = bundle.getString("SPOT_NAME");
		final String spotName = bundle.getString("SPOT_NAME");

		Log.i(TAG, "newPlan.spotName = " + spotName);
		final String minutes = bundle.getString("SPOT_MINUTES");
		// The callers in onSpotTap put no SPOT_RADIUS, so getInt returns 0 here.
		final int radius = bundle.getInt("SPOT_RADIUS");

		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// DatePicker months count from 0, so March is read as 2 and written as 3.
				String dateStr = getString(R.string.YMD_date_format, datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth());
				int planId = 1;
				// Hour unpadded and minute padded to two digits: 9 hours 5 minutes gives "9:05".
				String timeStr = String.format("%d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				// The plan name, its date row and the item are written in one transaction; any
				// exception skips setTransactionSuccessful, so endTransaction rolls all of them
				// back and the failure toast shows.
				mDb.beginTransaction();
				try {
					if (!mTripPlanDao.tripPlanNameExists(planName)) {
						mTripPlanDao.addTripPlanName(planName);
					}
					if (planId < 0) {
						planId = mTripPlanDao.getTripPlanIdByName(planName);
					}
					if (!mTripPlanDao.tripPlanDateExists(String.valueOf(planId), dateStr)) {
						mTripPlanDao.addTripPlanDate(String.valueOf(planId), dateStr);
					}
					MztTripPlan newPlan = new MztTripPlan();
					newPlan.date = dateStr;
					// Seconds since the epoch, so items added later get a larger priority.
					newPlan.priority = (int) (System.currentTimeMillis() / 1000);
					newPlan.latitude = latitude;
					newPlan.longitude = longitude;
					newPlan.spotTitle = spotTitle;
					newPlan.spotName = spotName;
					System.out.println("newPlan.spotName = " + newPlan.spotName);
					newPlan.minutes = minutes;
					newPlan.startTime = timeStr;
					newPlan.radius = radius;
					mTripPlanDao.addTripPlanItem(planId, newPlan);
					mDb.setTransactionSuccessful();
					Toast.makeText(mContext, getString(R.string.yctjcg), Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					Toast.makeText(mContext, getString(R.string.yctjsb), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} finally {
					mDb.endTransaction();
				}
				dialog.cancel();
			}
		});
		builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		return builder.create();
	}

	// Opens the sub-spot pop-up and rebinds the play button in the fragment's layout to this
	// sub-spot; returns true so the map treats the click as handled.
	protected boolean onSubSpotTap(final Marker marker) {

		SharedPreferences sp = mContext.getSharedPreferences("Version", Context.MODE_PRIVATE);
		// This city code is only logged; the media names use the city_code stored on the marker.
		final String cityCode = sp.getString(cn.welverex.minzutong.android.Constants.CITY_CODE, "460100");

		final Bundle infoBundle = marker.getExtraInfo();
		mSubSpotPopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();

			}
		});
		float scale = SystemUtils.getWH(getActivity())[0]/720f;
		subSpotInfoWindow = new InfoWindow(mSubSpotPopView, marker.getPosition(), (int) (-70 * scale));
		mBaiduMap.hideInfoWindow();
		ImageView imageSubSpot = (ImageView) mSubSpotPopView.findViewById(R.id.imageSubSpot);

		// The picture shown is the parent spot's, named from city code and parent spot code.
		String imageFileName = infoBundle.getString("city_code") + infoBundle.getString("parentSpotCode") + Constants.PIC_FILE_POSTFIX;
		Bitmap bm = BitmapFactory.decodeFile(MztFile.getSpotsDir() + imageFileName);

		imageSubSpot.setImageBitmap(bm);

		TextView textSubSpotName = (TextView) mSubSpotPopView.findViewById(R.id.textSubSpotName);
		textSubSpotName.setText(infoBundle.getString("name"));
		mBaiduMap.showInfoWindow(subSpotInfoWindow);

		final String subSpotCode = infoBundle.getString("code");

		SharedPreferences audioSp = mContext.getSharedPreferences("Audio", Context.MODE_PRIVATE);
		String audioUrl = audioSp.getString("AudioUrl", "");
		Button btnPlayMultiMedia = (Button) root.findViewById(R.id.btnPlayMultiMedia);

		
		btnPlayMultiMedia.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mBaiduMap.hideInfoWindow();
					
						// Without a network connection only a toast is shown, and nothing is
						// played.
						if (NetworkUtils.isNetworkConnected(mContext) == false) {
							Toast.makeText(mContext, R.string.no_network_error, Toast.LENGTH_SHORT).show();
						} else {
							try {
								String totalMediaName = infoBundle.getString("city_code")
										+ infoBundle.getString("parentSpotCode")
										+ infoBundle.getString("code")
										+ Constants.AUDIO_FILE_POSTFIX;
								String mediaName = subSpotCode + Constants.AUDIO_FILE_POSTFIX;
								// With city "A1", parent "07" and sub-spot "3" the local name is
								// "A1073" plus the audio postfix under MZT/download; when that
								// file exists it plays from the SD card, otherwise it streams from
								// the server directory of that city.
								String localPath = String.format("%s/%s", "MZT/download", totalMediaName);
								
								Log.i(TAG, "localPath = "+localPath);
								mPlayerBar.setTitle(infoBundle.getString("name"));
								if (!FileUtils.SDCardFileExists(localPath)) {
									String url = "http://203.0.113.10/style/scene/mp3/"+infoBundle.getString("city_code")+ "/"+ totalMediaName;
									mPlayerBar.show();
									mPlayerBar.setSource(url);				
									mPlayerBar.play();
									Log.i(TAG, "citycode:" + cityCode + " mediaName:" + mediaName + " url:" + url);
								} else {
									String mediaFullPath = String.format("%s/%s", FileUtils.getSDCardRootAbsolutePath(), localPath);
									Log.i(TAG, "AbsolutePath: " + FileUtils.getSDCardRootAbsolutePath() + ", localPath: " + localPath);
									Log.i(TAG, "alan.chu test mediaFullPath: " + mediaFullPath);
									mPlayerBar.setSource(mediaFullPath);				
									mPlayerBar.playAndShow(true);
								}
								
								// Manual playback ends guide mode locally and broadcasts
								// INTERUPT_PLAYING to this app so the service stops its own audio.
								if(mMapMode ==MAP_MODE_DAOLAN){
									stopMicAnimation();
									mMapMode = MAP_MODE_NORMAL;

									mAutoGuideState = false;
									Intent intent = new Intent();
									intent.setAction("cn.welverex.minzutong.command.INTERUPT_PLAYING");
									intent.setPackage(getActivity().getPackageName());
									getActivity().sendBroadcast(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					
					}

				}
		);		

		return true;
	}

	// Packs the spot into 13 '|'-separated fields whose positions onSpotTap reads back; a field
	// that itself contains '|' would shift the later indices, and a null field becomes the text
	// "null".
	private String composeSpotInfo(MztSpot spot) {
		return String.format("%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s", spot.getName(), spot.getType(), spot.getPrice(),
				spot.getOpentime(), spot.getAddress(), spot.getPhone(), spot.getCode(), spot.getMinutes(),
				spot.getGrade(), spot.getRadius(), spot.getCityCode(), spot.getHasAudio(), spot.getDescription());
	}

	// A null or empty list leaves the map untouched; otherwise the whole map is cleared, which
	// removes sub-spot markers and any info window too, before the task redraws the spots.
	private void showSpotsOnMap(List<MztSpot> spotList) {
		Log.i(TAG, "---showSpotsOnMap---");
		if (spotList != null) {
			Log.i(TAG, "xyz  + spotList.size = " + spotList.size());
		}
		if (spotList == null || spotList.isEmpty())
			return;

		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}

		if (spotMarkers != null) {
			spotMarkers.clear();
		}
		markerOptions2MapAsyncTask(spotList);
	}

	// Cancelling first keeps only one task adding markers, so two redraws cannot interleave their
	// markers.
	private void markerOptions2MapAsyncTask(List<MztSpot> spotList) {
		stopMarkerOption2MapAsyncTask();
		mOptions2MapAsyncTask = new MarkerOptions2MapAsyncTask(spotList);
		mOptions2MapAsyncTask.execute((Void) null);
	}

	public void stopMarkerOption2MapAsyncTask() {
		if (mOptions2MapAsyncTask != null) {
			// cancel(true) interrupts the background loop, and onProgressUpdate drops markers
			// still queued after cancellation.
			mOptions2MapAsyncTask.cancel(true);
			mOptions2MapAsyncTask = null;
		}
	}

	// The hainansheng name selects every spot; any other name is turned into a city code for a map
	// lookup, and a missing entry gives null, which leaves the map as it is.
	public void switchCity(String cityname) {
		List<MztSpot> list = null;
		if (cityname.equals(getString(R.string.hainansheng))) {
			list = mSpotList;
		} else {
			list = mCitySpotMap.get(CityCodeUtils.name2code(getActivity(), cityname));
		}
		showSpotsOnMap(list);
		// Pans to the first spot's stored coordinates when the list is not empty.
		if (list != null && list.size() > 0)
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(list.get(0).latitude, list.get(0).longitude)));
	}

	// A null list keeps the current sub-spot markers; otherwise the old set is removed and each
	// sub-spot gets a marker whose extras carry name, code, city code, parent code and type
	// "subSpot".
	private void showSubSpotsOnMap(List<MztSubSpot> subSpotList, String parentSpotCode) {

		if (subSpotList != null) {
			Log.i(TAG, "currParentSpotCode = " + currParentSpotCode + "; parentSpotCode = " + parentSpotCode);
			currParentSpotCode = parentSpotCode;
			Log.i(TAG, "subSpotMarkers.size = " + subSpotMarkers.size());
			for (Marker marker : subSpotMarkers) {
				if (marker != null) {
					marker.remove();
				}
			}
			if (subSpotMarkers != null) {
				subSpotMarkers.clear();
			}

			for (MztSubSpot subSpot : subSpotList) {
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(new LatLng(subSpot.latitude, subSpot.longitude));
				markerOption.icon(subSpotMarkerBd);
				markerOption.title(subSpot.cityCode + "_" + subSpot.cityCode);
				Bundle b = new Bundle();
				b.putString("name", subSpot.name);
				b.putString("code", subSpot.code);
				b.putString("city_code", subSpot.cityCode);
				// The parent code is kept on each marker because onSubSpotTap builds the picture
				// and audio names from it.
				b.putString("parentSpotCode", parentSpotCode);
				b.putString("type", "subSpot");
				markerOption.extraInfo(b);
				markerOption.perspective(true);
				markerOption.zIndex(SUB_SPOTS_MARKER_OPTIONS);

				Marker marker = (Marker) mBaiduMap.addOverlay(markerOption);
				subSpotMarkers.add(marker);
			}

		}
	}

	// Stops the marker task before the map view is destroyed so no marker is added afterwards,
	// then stops the service, unregisters both receivers and stops the player.
	@Override
	public void onDestroy() {

		Log.v(TAG, "DaolanFragment onDestroy ------");
		stopMarkerOption2MapAsyncTask();
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}

		if (spotMarkerBd != null) {
			spotMarkerBd.recycle();
		}

		if (subSpotMarkerBd != null) {
			subSpotMarkerBd.recycle();
		}
		
		Intent intent = new Intent();
		intent.setAction("cn.welverex.minzutong.command.UPDATE_SERVICE");
		intent.setPackage(mContext.getPackageName());
		mContext.stopService(intent);
		
		// Unregister failures, such as a receiver that was never registered, are only logged.
		if (mServiceNotificationReceiver != null) {
			try {
				mContext.unregisterReceiver(mServiceNotificationReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		if (mWebAudioPlayingReceiver != null) {
			try {
				mContext.unregisterReceiver(mWebAudioPlayingReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		currParentSpotCode = "-1";
		if (mPlayerBar != null) {
			mPlayerBar.stopThread();
			mPlayerBar.mPlayer.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// Resumes the map view and redraws every spot on each resume; with a specified marker bundle
	// the activity is first told to show the hainansheng name.
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume ----------------- specifiedMarkerBundle " + specifiedMarkerBundle);
		if (mMapView != null)
			mMapView.onResume();

		if (specifiedMarkerBundle != null) {
			Message msg = handleOfActivity.obtainMessage(DaohangActivity.SWITCH_CITYNAME);
			msg.obj = getString(R.string.hainansheng);
			msg.sendToTarget();
		}

		showSpotsOnMap(mSpotList);
	}

	/**
	 * 景点名字自动补全搜索栏
	 */
	private void initSearch() 
	{
		// Suggestions list every spot name; without spot data no adapter is set. Focusing the box
		// opens the keyboard, and the search button hides it and searches for the typed name.
		autoCompleteTextViewSearch = (AutoCompleteTextView)root.findViewById(R.id.autoCompleteTextSearchCondition);
		String[] spotNames = getSpotsStrings();
		if(spotNames!= null)
		{
			GophyAdapter<String> adapter = new GophyAdapter<String>(mContext,android.R.layout.simple_dropdown_item_1line, spotNames);
			autoCompleteTextViewSearch.setAdapter(adapter);
		}
		autoCompleteTextViewSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
				InputMethodManager inputManager =(InputMethodManager)mContext.getSystemService(Context. INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(autoCompleteTextViewSearch, 0);
			}
		  }
		});
		imgBtnSearchSecene = (Button)root.findViewById(R.id.imgBtnSearchSecene);
		imgBtnSearchSecene.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imgBtnSearchSecene.requestFocus();
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(autoCompleteTextViewSearch.getWindowToken(), 0); 
				String spotName = autoCompleteTextViewSearch.getText().toString();
				if (spotName != null && spotName.length() > 0) {
					searchSpot(spotName);
				}else{
					Toast.makeText(mContext, R.string.search_condition_empty_input_again, Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});


	}

	private String[] getSpotsStrings() 
	{
		// One name per spot in list order; null when there is no spot list, which initSearch
		// checks.
		String[] names = null;
		if (mSpotList != null) 
		{
			names = new String[mSpotList.size()];
			for (int i = 0; i < mSpotList.size(); i++) 
			{
				
				names[i] = mSpotList.get(i).getName();	
			}
		}
		return names;
	}
	
	
	/**
	 * 景点搜索功能，输入关键字搜索并在地图上找到对应文点击查看
	 */
	private void searchSpot(String spotName) 
	{
		// Exact, case-sensitive match against the "name" extra of markers already added by the
		// task; the first match is opened as if tapped, and no match shows a toast.
		for (int i = 0; i < spotMarkers.size(); i++) 
		{
			Marker marker = spotMarkers.get(i);
			String name = marker.getExtraInfo().getString("name");
			if (spotName.equals(name)) {
				myMarkerLis.onMarkerClick(marker);
				return;
			}
		}
		
		Toast.makeText(mContext, R.string.scene_empty_input_again, Toast.LENGTH_SHORT).show();
	}


	public void drawDrivingRoute() {
		
	}
	
	// Called when a web page starts its own audio, so both players do not play at once.
	public void stopAndDismissPlayerBar() {
		if (mPlayerBar != null) {
			mPlayerBar.stopAndDismiss();
		}
	}

	private class MyOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

			// On error, a toast shows the error name when there is one and the position is left
			// unchanged.
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				if (result.error != null) {
					Toast.makeText(mContext, result.error.toString(), Toast.LENGTH_SHORT).show();
				}
				return;
			}

			curCity = result.getAddressDetail().city;
			curDistrict = result.getAddressDetail().district;
			Log.i(TAG, "=====++++====city::" + curCity + " district::" + curDistrict);
			Log.i(TAG, "==citylength::==" + curCity.length() + " district::" + curDistrict.length());
			// Copies the address parts into mMztMyLocation, so a position must already be set
			// before a reverse geocode result arrives.
			mMztMyLocation.province = result.getAddressDetail().province;
			mMztMyLocation.city = result.getAddressDetail().city;
			mMztMyLocation.district = result.getAddressDetail().district;
			mMztMyLocation.street = result.getAddressDetail().street;
			mMztMyLocation.streetNumber = result.getAddressDetail().streetNumber;

		}
	}

	class MyOnMarkerLis implements BaiduMap.OnMarkerClickListener {

		/**
		 * Dispatches on the marker's "type" extra: "spot" goes to onSpotTap, "subSpot" to
		 * onSubSpotTap, anything else returns false and leaves the click unhandled.
		 */
		@Override
		public boolean onMarkerClick(Marker marker) {
			Log.i(TAG, "xyz onMarkerClick");

			if (mBaiduMap != null)
				mBaiduMap.hideInfoWindow();
			return marker.getExtraInfo().getString("type").equals("spot") ? onSpotTap(marker) : marker.getExtraInfo()
					.getString("type").equals("subSpot") ? onSubSpotTap(marker) : false;
		}

	}



	public class TripRouteReadTask extends AsyncTask<String, Integer, Map<String, String>> {

		@Override
		protected Map<String, String> doInBackground(String... id) {
			// Builds the route file URL from the first id argument and fetches it in the
			// background.
			String uri = Constants.TRIP_DATA_BASE_URL + id[0] + Constants.TRIP_ROUTE_FILE_POSTFIX + ".xml";
			TripRouteDataHelper tripRouteDataHelper = new TripRouteDataHelper(uri);
			return tripRouteDataHelper.getData();
		}

		@Override
		protected void onPostExecute(Map<String, String> routeMap) {
			// Hands the route map to mMyHandler on the UI thread with what set to 7.
			Message msg = new Message();
			msg.what = 7;
			msg.obj = routeMap;
			mMyHandler.sendMessage(msg);
		}
	}

	// Builds marker options for each spot off the UI thread and publishes each one with a flag;
	// onProgressUpdate adds the marker on the UI thread, since map overlays and spotMarkers are
	// only changed there. Its mSpotList field hides the fragment's field of the same name.
	private class MarkerOptions2MapAsyncTask extends AsyncTask<Void, Object, Void> {
		private List<MztSpot> mSpotList = null;

		public MarkerOptions2MapAsyncTask(List<MztSpot> spotList) {
			this.mSpotList = spotList;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		/**
		 * 在UI线程中把标注加到地图上，与清除地图、搜索不会同时改动地图和spotMarkers；任务已取消时不再添加
		 */
		@Override
		protected void onProgressUpdate(Object... values) {
			if (isCancelled() || mBaiduMap == null) {
				return;
			}
			Marker marker = (Marker) mBaiduMap.addOverlay((MarkerOptions) values[0]);
			spotMarkers.add(marker);

			// The flag marks the spot requested by specifiedMarkerBundle; posting it through
			// mMyHandler opens its pop-up after the marker exists.
			if ((Boolean) values[1]) {
				Message msg = new Message();
				msg.what = SPOT_TAP_LOCATION;
				msg.obj = marker;
				mMyHandler.sendMessage(msg);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (mSpotList == null || mSpotList.isEmpty() || mSpotList.size() <= 0 || mBaiduMap == null) {
				return null;
			}
			Bundle b = specifiedMarkerBundle;
			String lat = "", lon = "";
			if (b != null) {
				// Marks the session as opened for a specific spot so location updates stop moving
				// the camera.
				isFromSceneDetail = true;
				lat = b.getString("lat");
				lon = b.getString("lon");
			}
			for (MztSpot spot : mSpotList) {
				if (isCancelled()) {
					return null;
				}

				MarkerOptions markerOptions = new MarkerOptions();
				// Spot coordinates pass through ConvertUtils before placing, while the match below
				// compares the unconverted values.
				markerOptions.position(ConvertUtils.convert(new LatLng(spot.latitude, spot.longitude)));
				Bundle b1 = new Bundle();
				b1.putString("name", spot.getName());
				b1.putString("code", spot.getCode());
				b1.putString("city_code", spot.getCityCode());
				b1.putString("spotInfo", composeSpotInfo(spot));
				b1.putString("type", "spot");
				markerOptions.extraInfo(b1);

				// Only "yes" gets the full icon; "no" and any other value get the simple one.
				if (spot.getHasAudio().equals("no")) {
					markerOptions.icon(simpleSpotMarkerBd);
				} else if (spot.getHasAudio().equals("yes")) {
					markerOptions.icon(spotMarkerBd);
				} else {
					markerOptions.icon(simpleSpotMarkerBd);
				}
				markerOptions.title(spot.getCityCode());
				markerOptions.perspective(true);

				if (mBaiduMap == null) {
					return null;
				}
				markerOptions.zIndex(SPOTS_MARKER_OPTIONS);
				// The tap flag needs both strings present and equal as doubles to the spot's
				// stored values: "1.25" and "2.5" match a spot at exactly 1.25, 2.5.
				publishProgress(markerOptions, !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)
						&& Double.valueOf(lat) == spot.latitude && Double.valueOf(lon) == spot.longitude);

			}
			return null;
		}
	}

	/**
	 * 处理web界面发来的广播
	 */
	private BroadcastReceiver mWebAudioPlayingReceiver = new BroadcastReceiver() {
		// Registered in onCreateView; on the web audio action it stops and hides the player bar.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.welverex.minzutong.webaudioplaying.Action".equals(action)) {
				stopAndDismissPlayerBar();
			}
		}
	};

}
