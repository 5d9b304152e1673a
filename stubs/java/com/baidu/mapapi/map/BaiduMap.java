/*
 * Stands in for the Baidu Map SDK's BaiduMap, the map a MapView holds. Here it keeps the map
 * status (target and zoom, the zoom clamped between getMinZoomLevel() and getMaxZoomLevel()),
 * applies status updates at once and reports them to the OnMapStatusChangeListener, keeps the
 * markers (each shown by the MapView as a clickable child view, added on the main thread even
 * when addOverlay is called from another thread), shows one InfoWindow at a time as a child view
 * of the MapView, and keeps the my-location data and configuration (FOLLOWING moves the centre to
 * each new location).
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	private static final float MAX_ZOOM_LEVEL = 21f;
	private static final float MIN_ZOOM_LEVEL = 3f;
	/** The SDK opens on Beijing at level 12. */
	private static final LatLng DEFAULT_TARGET = new LatLng(39.914935, 116.403119);
	private static final float DEFAULT_ZOOM = 12f;

	public interface OnMapClickListener {

		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {

		void onTouch(MotionEvent event);
	}

	private MapView mMapView;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile MapStatus mMapStatus = new MapStatus(DEFAULT_TARGET, DEFAULT_ZOOM);
	private UiSettings mUiSettings = new UiSettings();
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	boolean mMyLocationEnabled = false;
	MyLocationData mMyLocationData;
	private MyLocationConfiguration mMyLocationConfiguration;
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnMapClickListener mOnMapClickListener;
	private OnMapStatusChangeListener mOnMapStatusChangeListener;
	private OnMapTouchListener mOnMapTouchListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM_LEVEL;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM_LEVEL;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/**
	 * Unlike the SDK, which animates the change over time, the clamped status is stored at once,
	 * and the start (given the old status), change and finish callbacks all run on the calling
	 * thread before this returns.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		MapStatus next = update.apply(mMapStatus);
		float zoom = Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, next.zoom));
		MapStatus old = mMapStatus;
		if (mOnMapStatusChangeListener != null) {
			mOnMapStatusChangeListener.onMapStatusChangeStart(old);
		}
		mMapStatus = new MapStatus(next.target, zoom);
		if (mOnMapStatusChangeListener != null) {
			mOnMapStatusChangeListener.onMapStatusChange(mMapStatus);
			mOnMapStatusChangeListener.onMapStatusChangeFinish(mMapStatus);
		}
		runOnMain(new Runnable() {

			@Override
			public void run() {
				mMapView.onMapChanged();
			}
		});
	}

	public Overlay addOverlay(OverlayOptions options) {
		final Overlay overlay = options.newOverlay(this);
		synchronized (mOverlays) {
			mOverlays.add(overlay);
		}
		runOnMain(new Runnable() {

			@Override
			public void run() {
				if (!overlay.mRemoved) {
					mMapView.addOverlayView(overlay);
				}
			}
		});
		return overlay;
	}

	void removeOverlay(final Overlay overlay) {
		synchronized (mOverlays) {
			mOverlays.remove(overlay);
		}
		overlay.mRemoved = true;
		runOnMain(new Runnable() {

			@Override
			public void run() {
				mMapView.removeOverlayView(overlay);
			}
		});
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		final List<Overlay> overlays;
		synchronized (mOverlays) {
			overlays = new ArrayList<Overlay>(mOverlays);
			mOverlays.clear();
		}
		for (Overlay overlay : overlays) {
			overlay.mRemoved = true;
		}
		runOnMain(new Runnable() {

			@Override
			public void run() {
				for (Overlay overlay : overlays) {
					mMapView.removeOverlayView(overlay);
				}
				mMapView.setInfoWindow(null);
			}
		});
	}

	public void showInfoWindow(final InfoWindow infoWindow) {
		runOnMain(new Runnable() {

			@Override
			public void run() {
				mMapView.setInfoWindow(infoWindow);
			}
		});
	}

	public void hideInfoWindow() {
		runOnMain(new Runnable() {

			@Override
			public void run() {
				mMapView.setInfoWindow(null);
			}
		});
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		mMapView.postInvalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
		if (mMyLocationConfiguration != null
				&& mMyLocationConfiguration.mLocationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude,
					data.longitude)));
		}
		mMapView.postInvalidate();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mMyLocationConfiguration = configuration;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mOnMapStatusChangeListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mOnMapTouchListener = listener;
	}

	void onMarkerClick(Marker marker) {
		if (mOnMarkerClickListener != null) {
			mOnMarkerClickListener.onMarkerClick(marker);
		}
	}

	void onMapClick(LatLng point) {
		if (mOnMapClickListener != null) {
			mOnMapClickListener.onMapClick(point);
		}
	}

	void onTouch(MotionEvent event) {
		if (mOnMapTouchListener != null) {
			mOnMapTouchListener.onTouch(event);
		}
	}

	private void runOnMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}
}
