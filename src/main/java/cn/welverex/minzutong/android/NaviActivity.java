/*
 * Shows a saved trip plan on a Baidu map and plans a driving route through it. onCreate reads the
 * plan id and optional date from the intent and sets up the map before opening the database. It
 * then loads the plan's spots into mTripPlanList, has an AsyncTask put one marker per spot on the
 * map, and asks RoutePlanSearch for a route from the current location through every spot. The
 * result arrives in mRoutePlanResultListener, which draws the first route line. Tapping a marker
 * shows its spot name in an info window, and a dialog can prompt the user to turn on GPS.
 */
package cn.welverex.minzutong.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.data.MztLocation;
import cn.welverex.minzutong.android.data.TripPlanDao;
import cn.welverex.minzutong.android.data.TripPlanItemInfo;
import cn.welverex.minzutong.android.db.DbUtils;
import cn.welverex.minzutong.android.db.MztDbOpenHelper;
import cn.welverex.minzutong.base.MyApplication;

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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles taps on the zoom, my-location and back views, all registered in onCreate.
 */
public class NaviActivity extends Activity implements View.OnClickListener {
	private static final String TAG = NaviActivity.class.getSimpleName();
	/**
	 * Message code handled by mHandler. Because the message is queued on the main looper, the GPS
	 * dialog opens only after onCreate has returned.
	 */
	private static final int SHOW_OPEN_GPS_DIALOG = 100;
	
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private AlertDialog mOpenGPSDialog = null;
	/**
	 * Stays null when the application has no location data yet. In that case the route starts at
	 * the fixed fallback point and the my-location button does nothing.
	 */
	private MztLocation mMztMyLocation = null;
	/**
	 * Ensures that only the first location shown re-centres and zooms the map.
	 */
	private boolean isFirstLoc = true;
	
	private LinearLayout mBackLL = null;
	
	private String mPlanId = null;
	private String mPlanDate = null;
	private SQLiteDatabase mDb = null;
	private TripPlanDao mTripPlanDao = null;
	private List<TripPlanItemInfo> mTripPlanList = null;
	private BitmapDescriptor spotMarkerBd = null;
	private TripPlanSpot2MapAsyncTask mSpot2MapAsyncTask = null;
	/**
	 * Read by the background marker loop on every spot. stopMarkerOption2MapAsyncTask sets it to
	 * false so the loop stops publishing, and markerOptions2MapAsyncTask sets it back to true
	 * before each new task.
	 */
	private boolean canMapOptionRunning = true;
	private TripPlanOnMarkerClickListener mTripPlanOnMarkerClickListener = null;
	private View mTripPlanSpotPopView = null;
	private InfoWindow mTripPlanSpotInfoWindow = null;
	private TextView mTripPlanSpotTextView = null;
	private Button mZoomInButton = null;
	private Button mZoomOutButton = null;
	private ImageView mBtnMyLocation = null;
	
	/**
	 * Ordinal into DrivingRoutePlanOption.DrivingPolicy.values(), so the chosen policy depends on
	 * the order in which that enum declares its constants.
	 */
	private static final int DRIVING_POLICY_ECAR_DIS_FIRST_INDEX = 1;
	private RoutePlanSearch mRoutePlanSearch = null;
	
	/**
	 * Runs on the thread that creates the activity and only reacts to SHOW_OPEN_GPS_DIALOG.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_OPEN_GPS_DIALOG:
				showOpenGPSDialog();
				break;
			}
		};
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nav);

		// Callers must use these exact extra keys; without a date the whole plan is shown.
		mPlanId = getIntent().getStringExtra("plandid");
		mPlanDate = getIntent().getStringExtra("plandate");
		Log.d(TAG, "mPlanId == " + mPlanId);
		// An empty id finishes the activity before any field is set up, which is why onResume,
		// onPause and onDestroy null-check everything they touch.
		if (mPlanId == null || TextUtils.isEmpty(mPlanId)) {
			finish();
		} else {
			
			// One icon shared by every spot marker; onDestroy recycles it after the marker task
			// has been stopped.
			spotMarkerBd = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_poi);
			
			mBackLL = (LinearLayout)findViewById(R.id.back);
			mBtnMyLocation = (ImageView)findViewById(R.id.btnMyLocation);
			mBtnMyLocation.setOnClickListener(this);
			
			mBackLL.setOnClickListener(this);
			mZoomInButton = (Button)findViewById(R.id.zoomin);
			mZoomOutButton = (Button)findViewById(R.id.zoomout);
			mZoomInButton.setOnClickListener(this);
			mZoomOutButton.setOnClickListener(this);
			
			// The search answers asynchronously through mRoutePlanResultListener, so it must exist
			// before initTripPlanRoute calls drivingSearch.
			mRoutePlanSearch = RoutePlanSearch.newInstance();
			mRoutePlanSearch.setOnGetRoutePlanResultListener(mRoutePlanResultListener);
			
			// Order matters: initMap sets mBaiduMap and mMztMyLocation, which are used for drawing
			// and as the route start, and initDb creates mTripPlanDao, which initTripPlanRoute
			// queries.
			checkGps();
			initMap();
			initDb();
			initTripPlanRoute();
			
		}
		
	}
	
	/**
	 * Rebuilds mTripPlanList from the database, then starts the marker task and the route search.
	 * If there are no rows, it returns before either, leaving the map at its initial view. If a
	 * read fails partway, the rows read so far are still drawn and routed.
	 */
	private void initTripPlanRoute() {

		if (mTripPlanList != null) {
			mTripPlanList.clear();
		} else {
			mTripPlanList = new ArrayList<TripPlanItemInfo>();
		}

		Cursor tripPlanCursor = null;
		try {

			tripPlanCursor = mPlanDate == null ? mTripPlanDao.queryTripPlanItemsById(mPlanId)
					: mTripPlanDao.queryTripPlanItemsByIdAndDate(mPlanId, mPlanDate);
			// This return still runs the finally block, so the cursor is closed on the empty path
			// too.
			if (tripPlanCursor == null || tripPlanCursor.getCount() == 0) {
				return;
			}

			while (tripPlanCursor.moveToNext()) {
				TripPlanItemInfo info = new TripPlanItemInfo();
				info.setTripPlanId(tripPlanCursor.getInt(tripPlanCursor
						.getColumnIndex("trip_plan_id")));
				info.setPlanDate(tripPlanCursor.getString(tripPlanCursor
						.getColumnIndex("trip_plan_date")));
				info.setSpotName(tripPlanCursor.getString(tripPlanCursor
						.getColumnIndex("spot_name")));
				info.setSpotLat(tripPlanCursor.getDouble(tripPlanCursor
						.getColumnIndex("spot_latitude")));
				info.setSpotLong(tripPlanCursor.getDouble(tripPlanCursor
						.getColumnIndex("spot_longitude")));
				mTripPlanList.add(info);
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			DbUtils.closeCursorQuietly(tripPlanCursor);
		}

		// Runs after the finally block, so the cursor is already closed. The marker task keeps a
		// reference to this same list object.
		drawTripPlanSpot(this.mTripPlanList);
		
		drivingSearch();

	}
	
	/**
	 * Builds the route from the list order. For spots A, B, C the route starts at the current
	 * location, passes A then B, and ends at C. With a single spot there are no pass-by points and
	 * the route goes straight from the start to that spot.
	 */
	private void drivingSearch() {
		
		if (mTripPlanList != null && !mTripPlanList.isEmpty()) {
			
			//开车导航
			DrivingRoutePlanOption drivingOption = new DrivingRoutePlanOption();
			
			//设置驾车选项
			drivingOption.policy(DrivingRoutePlanOption.DrivingPolicy.values()[DRIVING_POLICY_ECAR_DIS_FIRST_INDEX]);
			
			PlanNode startPlanNode = null;
			if (mMztMyLocation != null) {
				startPlanNode = PlanNode.withLocation(new LatLng(mMztMyLocation.latitude, mMztMyLocation.longitude));
			} else {
				// Fallback start when no location is known; it is the same coordinate initMap uses
				// as its initial camera target.
				startPlanNode = PlanNode.withLocation(new LatLng(20.020018, 110.315985));
			}
			
			int tripPlanListSize = mTripPlanList.size();
			TripPlanItemInfo endTripPlanInfo = mTripPlanList.get(tripPlanListSize - 1);
			Log.d(TAG, "tripPlanListSize == " + tripPlanListSize + "endTripPlanInfo == " + endTripPlanInfo.toString());
			PlanNode endPlanNode = PlanNode.withLocation(new LatLng(endTripPlanInfo.getSpotLat(), endTripPlanInfo.getSpotLong()));
			
			// The loop stops before the last index because that spot is already the end node; null
			// entries are skipped rather than added.
			if (tripPlanListSize > 1) {
				//设置途经点
				List<PlanNode> passByPlanNodes = new ArrayList<PlanNode>();
				TripPlanItemInfo passByTripPlanInfo = null;
				PlanNode passByNode = null;
				for (int i = 0; i < tripPlanListSize - 1; i++) {
					passByTripPlanInfo = mTripPlanList.get(i);
					if (passByTripPlanInfo != null) {
						Log.d(TAG, "passByTripPlanInfo[" + i + "] == " + passByTripPlanInfo.toString());
						passByNode = PlanNode.withLocation(new LatLng(passByTripPlanInfo.getSpotLat(), passByTripPlanInfo.getSpotLong()));
						passByPlanNodes.add(passByNode);
					}
				}
				//设置途经点
				drivingOption.passBy(passByPlanNodes);
			}
			
			//设置起终点
			drivingOption.from(startPlanNode);
			drivingOption.to(endPlanNode);
			
			//发起开车导航
			mRoutePlanSearch.drivingSearch(drivingOption);
		}
		
	}

	/**
	 * Clearing removes earlier markers, overlays and any info window. This happens before
	 * drivingSearch, so the route overlay added later by the listener is not wiped.
	 */
	private void drawTripPlanSpot(List<TripPlanItemInfo> infos) {
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		markerOptions2MapAsyncTask(infos);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.zoomin:
			zoomInMap();
			break;
		case R.id.zoomout:
			zoomOutMap();
			break;
		case R.id.btnMyLocation:
			if (mBaiduMap != null && mMztMyLocation != null) {
				LatLng locationLatLng = new LatLng(mMztMyLocation.latitude,
						mMztMyLocation.longitude);
				mBaiduMap
						.animateMapStatus(MapStatusUpdateFactory
								.newLatLng(locationLatLng));
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Zooming out always re-enables the zoom-in button. The zoom-out button is disabled once the
	 * zoom read back reaches the map's minimum.
	 */
	private void zoomOutMap() {
		if (mBaiduMap != null) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
			mZoomInButton.setEnabled(true);
			float zoomLevel = mBaiduMap.getMapStatus().zoom;
			if (zoomLevel <= mBaiduMap.getMinZoomLevel()) {
				mZoomOutButton.setEnabled(false);
			}
		}

	}

	/**
	 * Mirror of zoomOutMap: this re-enables zoom-out and disables zoom-in once the zoom read back
	 * reaches the map's maximum.
	 */
	private void zoomInMap() {
		if (mBaiduMap != null) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
			mZoomOutButton.setEnabled(true);
			float zoomLevel = mBaiduMap.getMapStatus().zoom;
			if (zoomLevel >= mBaiduMap.getMaxZoomLevel()) {
				mZoomInButton.setEnabled(false);
			}
		}

	}
	
	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		MapStatus.Builder builder = new MapStatus.Builder();
		// The initial zoom sits 11 levels below the maximum; for example, a maximum of 21 gives a
		// starting zoom of 10.
		MapStatus status = builder.target(new LatLng(20.020018, 110.315985))
				.zoom(mBaiduMap.getMaxZoomLevel() - 11).build();

		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(status);
		UiSettings uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setCompassEnabled(false);
		uiSettings.setOverlookingGesturesEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);
		mBaiduMap.animateMapStatus(u);
		// Turns on the location layer so that the data passed to setMyLocationData in
		// showMyLocationOnMap is drawn.
		mBaiduMap.setMyLocationEnabled(true);

		mTripPlanOnMarkerClickListener = new TripPlanOnMarkerClickListener();
		mBaiduMap.setOnMarkerClickListener(mTripPlanOnMarkerClickListener);

		// Tapping empty map hides the open spot info window; POI taps are not consumed.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi mappoi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng latlng) {
				if (mBaiduMap != null) {
					mBaiduMap.hideInfoWindow();
				}
			}
		});

		// Location is read once from the application object here and is not refreshed later in
		// this activity, so the route start is fixed at creation time.
		MyLocationData mylocData = MyApplication.getInstance()
				.getAppLocData();
		if (mylocData != null) {
			mMztMyLocation = new MztLocation(mylocData.latitude,
					mylocData.longitude);
			showMyLocationOnMap(mylocData);
		}
	}

	/**
	 * Uses the shared writable database from the helper singleton. It is not closed here;
	 * onDestroy only ends a transaction that is still open.
	 */
	private void initDb() {
		mDb = MztDbOpenHelper.getInstance().getWritableDatabase();
		mTripPlanDao = new TripPlanDao(mDb);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stopping the task before clearing the map keeps new markers from being published;
		// onProgressUpdate's cancel check drops any updates already queued.
		stopMarkerOption2MapAsyncTask();
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		if (mDb != null && mDb.inTransaction()) {
			mDb.endTransaction();
		}
		if (mRoutePlanSearch != null) {
			mRoutePlanSearch.destroy();
		}
		
		// Recycled last because markers created by the task reference this descriptor.
		if (spotMarkerBd != null) {
			spotMarkerBd.recycle();
		}
	}

	/**
	 * Queues the GPS dialog only when the GPS provider is off and the user has not opted out. If
	 * the provider check throws, GPS is treated as disabled.
	 */
	private void checkGps() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean lmProviderEnable = false;
		try {
			lmProviderEnable = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The opt-out flag lives in the "MztMainActivity" preference file under
		// "showConfirmGpsDialog", which both dialog buttons write to.
		SharedPreferences sp = getSharedPreferences("MztMainActivity",
				Activity.MODE_PRIVATE);
		boolean showConfirmGpsDialog = sp.getBoolean("showConfirmGpsDialog",
				true);
		if (!lmProviderEnable && showConfirmGpsDialog) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(SHOW_OPEN_GPS_DIALOG);
			}
		}
	}

	/**
	 * Expects mMztMyLocation to be set already; initMap assigns it just before calling this
	 * method.
	 */
	private void showMyLocationOnMap(MyLocationData locData) {
		Log.i(TAG, "showMyLocationOnMap Curlat:" + locData.latitude
				+ " CurLon:" + locData.longitude);
		mBaiduMap.setMyLocationData(locData);
		if (isFirstLoc) {
			isFirstLoc = false;
			LatLng ll = new LatLng(mMztMyLocation.latitude,
					mMztMyLocation.longitude);

			MapStatus.Builder builder = new MapStatus.Builder();
			// Only on the first location: centres the map on the user at zoom level 11.
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory
					.newMapStatus(builder.zoom(11).target(ll).build()));

		}
	}

	private void showOpenGPSDialog() {
		// Dismisses any dialog still showing so that only one copy is ever open.
		if (mOpenGPSDialog != null && mOpenGPSDialog.isShowing()) {
			mOpenGPSDialog.dismiss();
			mOpenGPSDialog = null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(NaviActivity.this);
		builder.setTitle(getString(R.string.open_gps));
		final View layout = LayoutInflater.from(NaviActivity.this).inflate(
				R.layout.dialog_confirm_open_gps, null);
		builder.setView(layout);
		final CheckBox cbShowGpsDialog = (CheckBox) layout
				.findViewById(R.id.checkBoxShowGpsDialog);

		builder.setPositiveButton(getString(R.string.settings),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences pref = getSharedPreferences(
								"MztMainActivity", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						// The flag is written only when the box is checked; otherwise the stored
						// value, which was true for the dialog to appear, stays as it is.
						if (cbShowGpsDialog.isChecked()) {
							editor.putBoolean("showConfirmGpsDialog", false);
							editor.commit();
						}
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});
		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences pref = getSharedPreferences(
								"MztMainActivity", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						if (cbShowGpsDialog.isChecked()) {
							editor.putBoolean("showConfirmGpsDialog", false);
							editor.commit();
						}
						dialog.dismiss();
					}
				});
		mOpenGPSDialog = builder.create();
		mOpenGPSDialog.show();
	}

	/**
	 * Hides the current info window, then delegates to onSpotClick, whose return value decides
	 * whether the click is consumed.
	 */
	class TripPlanOnMarkerClickListener implements
			BaiduMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			Log.i(TAG, "zzq onMarkerClick");
			if (mBaiduMap != null) {
				mBaiduMap.hideInfoWindow();
			}
			return onSpotClick(marker);
		}
	}

	private void markerOptions2MapAsyncTask(List<TripPlanItemInfo> infos) {
		// Any running task is cancelled first; because stopping sets canMapOptionRunning to false,
		// the flag must be reset to true before the new task reads it.
		stopMarkerOption2MapAsyncTask();
		canMapOptionRunning = true;
		mSpot2MapAsyncTask = new TripPlanSpot2MapAsyncTask(infos);
		mSpot2MapAsyncTask.execute();
	}

	/**
	 * Does nothing when no task is running; otherwise it raises the stop flag and interrupts the
	 * task.
	 */
	public void stopMarkerOption2MapAsyncTask() {
		if (mSpot2MapAsyncTask != null) {
			canMapOptionRunning = false;
			mSpot2MapAsyncTask.cancel(true);
			mSpot2MapAsyncTask = null;
		}
	}

	/**
	 * doInBackground builds one MarkerOptions per spot and hands each to publishProgress;
	 * onProgressUpdate adds them to the map on the UI thread, one marker per update.
	 */
	private class TripPlanSpot2MapAsyncTask extends AsyncTask<Void, MarkerOptions, Void> {

		private List<TripPlanItemInfo> mSpotList = null;

		public TripPlanSpot2MapAsyncTask(List<TripPlanItemInfo> infos) {
			mSpotList = infos;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Called only when the task is not cancelled, so a cancelled run leaves the flag false
			// until the next task starts.
			canMapOptionRunning = true;
		}

		/**
		 * Markers are added on the UI thread, after the task's cancel check, so none reaches a map
		 * that onDestroy has cleared.
		 */
		@Override
		protected void onProgressUpdate(MarkerOptions... values) {
			if (!isCancelled() && mBaiduMap != null) {
				mBaiduMap.addOverlay(values[0]);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			// A null or empty list adds no markers.
			if (mSpotList == null || mSpotList.isEmpty()
					|| mSpotList.size() <= 0) {
				return null;
			}

			if (mBaiduMap == null) {
				return null;
			}

			MarkerOptions markerOptions = null;
			for (TripPlanItemInfo spot : mSpotList) {
				if (canMapOptionRunning) {
					markerOptions = new MarkerOptions();
					markerOptions.position(new LatLng(spot.getSpotLat(), spot
							.getSpotLong()));
					Bundle spotBundle = new Bundle();
					// The spot name is stored under "name", which onSpotClick reads back to fill
					// the info window.
					spotBundle.putString("name", spot.getSpotName());
					markerOptions.extraInfo(spotBundle);
					markerOptions.icon(spotMarkerBd);
					markerOptions.title(spot.getSpotName());
					markerOptions.perspective(true);
					if (mBaiduMap != null) {
						// The z-index follows the current zoom; for example, a zoom of 10.7
						// truncates to 10, giving a z-index of 11.
						markerOptions.zIndex((int)mBaiduMap.getMapStatus().zoom + 1);
						publishProgress(markerOptions);
					} else {
						return null;
					}
				} else {
					return null;
				}
			}
			return null;
		}

	}

	/**
	 * Always returns true, so marker clicks are consumed. A single TextView is created lazily and
	 * reused for every info window. Markers without a stored name only hide the old window and do
	 * not move the map.
	 */
	protected boolean onSpotClick(Marker marker) {

		if (mBaiduMap != null) {
			mBaiduMap.hideInfoWindow();
		}

		if (marker != null) {
			if (mTripPlanSpotTextView == null) {
				mTripPlanSpotTextView = new TextView(getApplicationContext());
				mTripPlanSpotTextView
						.setBackgroundResource(R.drawable.trip_plan_pop_bg);
				mTripPlanSpotTextView.setPadding(20, 20, 20, 40);
				mTripPlanSpotTextView.setGravity(Gravity.CENTER);
				mTripPlanSpotTextView.setTextColor(Color.parseColor("#545454"));
			}

			LatLng pt = marker.getPosition();
			String name = "";
			Bundle infoBundle = marker.getExtraInfo();
			if (infoBundle != null) {
				name = infoBundle.getString("name");
			}
			if (name == null || TextUtils.isEmpty(name)) {
				return true;
			}
			mTripPlanSpotTextView.setText(name);
			// The -60 y-offset places the window above the marker's anchor point; the map then
			// pans to the marker before showing it.
			mTripPlanSpotInfoWindow = new InfoWindow(mTripPlanSpotTextView,
					marker.getPosition(), -60);

			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(pt));
			mBaiduMap.showInfoWindow(mTripPlanSpotInfoWindow);

		}
		return true;
	}
	
	/**
	 * Walking and transit results are only logged. A failed or null driving result shows a toast;
	 * a successful one draws the first returned route line and zooms the map to fit it.
	 */
	OnGetRoutePlanResultListener mRoutePlanResultListener = new  OnGetRoutePlanResultListener() {
		
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
			Log.d(TAG, " onGetWalkingRouteResult error == " + walkingRouteResult.error);
		}
		
		@Override
		public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
			Log.d(TAG, " onGetTransitRouteResult  error == " + transitRouteResult.error);
		}
		
		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
			Log.d(TAG, " onGetDrivingRouteResult  error == "
					+ (drivingRouteResult == null ? null : drivingRouteResult.error));
			if (drivingRouteResult == null
					|| drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(NaviActivity.this,
						R.string.driving_route_plan_error, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// After the early return above, this branch always runs; get(0) takes the first of the
			// returned route lines.
			if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						mBaiduMap);
				// 设置路线数据
				drivingRouteOverlay.setData(drivingRouteResult
						.getRouteLines().get(0));
				// 将路线绘制到地图上
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			}
		}
	};

}
