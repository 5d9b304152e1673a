/*
 * Stands in for the Baidu Map SDK's MapView: here a FrameLayout (inflated from layouts as
 * com.baidu.mapapi.map.MapView) holding a BaiduMap. It draws no tiles: a plain background, the
 * device location as a dot when my-location is on, each marker as a small clickable ImageView
 * child and the shown InfoWindow's view as a child above its point, all placed by a Web Mercator
 * projection around the map status' target at its zoom level. Touches go to the map's
 * OnMapTouchListener; a click on the map itself goes to its OnMapClickListener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	/** Width in dp of the whole world at zoom level 0. */
	private static final int TILE_SIZE = 256;
	private static final int MAP_COLOR = Color.rgb(0xF2, 0xEF, 0xE9);
	private static final int LOCATION_COLOR = Color.rgb(0x2F, 0x7D, 0xF6);

	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	private Paint mLocationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastTouchX = -1;
	private float mLastTouchY = -1;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBaiduMap = new BaiduMap(this);
		setClickable(true);
		if (getBackground() == null) {
			setBackgroundColor(MAP_COLOR);
		}
	}

	public BaiduMap getMap() {
		return mBaiduMap;
	}

	/** The stand-in draws no zoom controls, shown or not. */
	public void showZoomControls(boolean show) {
	}

	/** Nothing to resume: the stand-in loads no tiles. */
	public void onResume() {
	}

	/** Nothing to pause: the stand-in loads no tiles. */
	public void onPause() {
	}

	public void onDestroy() {
		mBaiduMap.clear();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		mBaiduMap.onTouch(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			mLastTouchX = event.getX();
			mLastTouchY = event.getY();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		super.performClick();
		LatLng point = mBaiduMap.getMapStatus().target;
		if (mLastTouchX >= 0 && mLastTouchY >= 0) {
			point = fromScreen(mLastTouchX, mLastTouchY);
		}
		mLastTouchX = -1;
		mLastTouchY = -1;
		mBaiduMap.onMapClick(point);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeChildren();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		MyLocationData data = mBaiduMap.mMyLocationData;
		if (mBaiduMap.mMyLocationEnabled && data != null) {
			float density = getResources().getDisplayMetrics().density;
			float[] point = toScreen(new LatLng(data.latitude, data.longitude));
			mLocationPaint.setColor(Color.WHITE);
			canvas.drawCircle(point[0], point[1], 9 * density, mLocationPaint);
			mLocationPaint.setColor(LOCATION_COLOR);
			canvas.drawCircle(point[0], point[1], 6 * density, mLocationPaint);
		}
		super.dispatchDraw(canvas);
	}

	/** Called on the main thread when the map status changed. */
	void onMapChanged() {
		placeChildren();
		invalidate();
	}

	/** Adds the view of a marker, above markers of lower or equal z-index, below the info window. */
	void addOverlayView(final Overlay overlay) {
		if (!(overlay instanceof Marker)) {
			return;
		}
		final Marker marker = (Marker) overlay;
		ImageView view = new ImageView(getContext());
		if (marker.mIconResId != 0) {
			view.setImageResource(marker.mIconResId);
		}
		view.setContentDescription(marker.mTitle);
		view.setTag(marker);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaiduMap.onMarkerClick(marker);
			}
		});
		marker.mView = view;
		int index = getChildCount();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if ((mInfoWindow != null && child == mInfoWindow.mView)
					|| (child.getTag() instanceof Marker && ((Marker) child.getTag()).mZIndex > marker.mZIndex)) {
				index = i;
				break;
			}
		}
		addView(view, index, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	void removeOverlayView(Overlay overlay) {
		if (overlay instanceof Marker) {
			Marker marker = (Marker) overlay;
			if (marker.mView != null) {
				removeView(marker.mView);
				marker.mView = null;
			}
		}
	}

	/** Shows the given info window's view as the top child, or none for null. */
	void setInfoWindow(InfoWindow infoWindow) {
		if (mInfoWindow != null && mInfoWindow.mView.getParent() == this) {
			removeView(mInfoWindow.mView);
		}
		mInfoWindow = infoWindow;
		if (infoWindow == null) {
			return;
		}
		View view = infoWindow.mView;
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private void placeChildren() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getTag() instanceof Marker) {
				place(child, ((Marker) child.getTag()).mPosition, 0);
			} else if (mInfoWindow != null && child == mInfoWindow.mView) {
				place(child, mInfoWindow.mPosition, mInfoWindow.mYOffset);
			}
		}
	}

	/** Puts the bottom centre of the view yOffset pixels below the point. */
	private void place(View view, LatLng position, int yOffset) {
		float[] point = toScreen(position);
		view.setTranslationX(point[0] - view.getWidth() / 2f);
		view.setTranslationY(point[1] + yOffset - view.getHeight());
	}

	private double worldSize() {
		return TILE_SIZE * getResources().getDisplayMetrics().density
				* Math.pow(2, mBaiduMap.getMapStatus().zoom);
	}

	private static double mercatorX(LatLng point) {
		return (point.longitude + 180) / 360;
	}

	private static double mercatorY(LatLng point) {
		double sin = Math.sin(Math.toRadians(point.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private float[] toScreen(LatLng point) {
		LatLng target = mBaiduMap.getMapStatus().target;
		double size = worldSize();
		float x = (float) ((mercatorX(point) - mercatorX(target)) * size + getWidth() / 2f);
		float y = (float) ((mercatorY(point) - mercatorY(target)) * size + getHeight() / 2f);
		return new float[] { x, y };
	}

	private LatLng fromScreen(float x, float y) {
		LatLng target = mBaiduMap.getMapStatus().target;
		double size = worldSize();
		double mx = mercatorX(target) + (x - getWidth() / 2f) / size;
		double my = mercatorY(target) + (y - getHeight() / 2f) / size;
		double longitude = mx * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
		return new LatLng(latitude, longitude);
	}
}
