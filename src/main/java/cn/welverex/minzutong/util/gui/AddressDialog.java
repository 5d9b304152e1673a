/*
 * Parses the JSON asset once, on the first showDialog, into a province array plus two name-keyed
 * maps, and keeps the dialog and wheels for later calls. The three current names are shared state:
 * updateCities and updateAreas re-derive them from wheel positions whenever a wheel turns, and the
 * confirm handler only reads them. A province change runs updateCities, which resets the city
 * wheel and runs updateAreas. A level with no entries yields "" for its name, so the concatenated
 * address can be shorter than three parts.
 */
package cn.welverex.minzutong.util.gui;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.cascade.wheel.widget.OnWheelChangedListener;
import cn.welverex.minzutong.cascade.wheel.widget.WheelView;
import cn.welverex.minzutong.cascade.wheel.widget.adapters.WheelViewAdapter;

/**
 * The address picker: three chained wheels (province, city or county, sub-district or town) from
 * assets/address.json, shown at the bottom of the screen. Turning one wheel refills the wheels
 * after it; the confirm button hands the three picked names joined to the listener.
 */
public class AddressDialog implements OnWheelChangedListener {

	private static final String TAG = AddressDialog.class.getSimpleName();
	private static final String ADDRESS_FILE = "address.json";
	private static final int VISIBLE_ITEMS = 5;

	/**
	 * Called once per confirm press; any of the three parts may be "" when its level had no
	 * entries.
	 */
	public interface OnAddressListener {
		void onCompleteAddress(String address);
	}

	private Context mContext;
	private OnAddressListener mListener;
	private Dialog mDialog;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;

	/**
	 * Starts as an empty array so the province adapter and itemAt still work when the asset fails
	 * to load.
	 */
	private String[] mProvinceDatas = new String[0];
	/** province name -> its cities and counties */
	private Map<String, String[]> mCitiesDatasMap = new HashMap<String, String[]>();
	/** city or county name -> its sub-districts and towns */
	private Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	/**
	 * These start as "" and stay in step with the wheel positions; the confirm handler reads them
	 * without looking at the wheels.
	 */
	private String mCurrentProvinceName = "";
	private String mCurrentCityName = "";
	private String mCurrentDistrictName = "";

	/**
	 * Nothing is loaded here; the asset read and view setup wait for the first showDialog.
	 */
	public AddressDialog(Context context, OnAddressListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void showDialog() {
		// Everything is built only once; later calls reuse the same dialog, so the wheels keep the
		// positions of the last pick.
		if (mDialog == null) {
			initProvinceDatas();
			mDialog = new Dialog(mContext, R.style.Dialog_global);
			mDialog.setContentView(R.layout.layout_cascade);
			Window window = mDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.AnimBottomPopupWindow);

			mViewProvince = (WheelView) mDialog.findViewById(R.id.id_province);
			mViewCity = (WheelView) mDialog.findViewById(R.id.id_city);
			mViewDistrict = (WheelView) mDialog.findViewById(R.id.id_district);
			mViewProvince.addChangingListener(this);
			mViewCity.addChangingListener(this);
			mViewDistrict.addChangingListener(this);
			mViewProvince.setVisibleItems(VISIBLE_ITEMS);
			mViewCity.setVisibleItems(VISIBLE_ITEMS);
			mViewDistrict.setVisibleItems(VISIBLE_ITEMS);
			mViewProvince.setViewAdapter(new ArrayWheelAdapter(mContext, mProvinceDatas));
			// Seeds the city and district wheels and all three current names from the province
			// wheel's starting row.
			updateCities();

			Button btnConfirm = (Button) mDialog.findViewById(R.id.btn_confirm);
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					mListener.onCompleteAddress(mCurrentProvinceName + mCurrentCityName + mCurrentDistrictName);
				}
			});
		}
		mDialog.show();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The wheel's identity picks the level: a province or city change refills the wheels below
		// it, while a district change only updates its own name.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// Looks up by the current city name, so it reads the same array that updateAreas
			// installed in the district wheel.
			mCurrentDistrictName = itemAt(mDistrictDatasMap.get(mCurrentCityName), newValue);
		}
	}

	/** Fills the city wheel for the current province, then the district wheel. */
	private void updateCities() {
		mCurrentProvinceName = itemAt(mProvinceDatas, mViewProvince.getCurrentItem());
		String[] cities = mCitiesDatasMap.get(mCurrentProvinceName);
		mViewCity.setViewAdapter(new ArrayWheelAdapter(mContext, cities == null ? new String[0] : cities));
		// The city row resets to 0 so an old index cannot run past a shorter list; for example,
		// row 5 of one province followed by a province with 3 cities would otherwise give "" in
		// itemAt.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/** Fills the district wheel for the current city. */
	private void updateAreas() {
		// When called from updateCities this reads row 0, which was just set; when the city wheel
		// turned, it reads the user's row.
		mCurrentCityName = itemAt(mCitiesDatasMap.get(mCurrentProvinceName), mViewCity.getCurrentItem());
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		// An unknown or empty city name gives an empty district wheel and a "" district name,
		// never null.
		if (areas == null) {
			areas = new String[0];
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter(mContext, areas));
		mViewDistrict.setCurrentItem(0);
		mCurrentDistrictName = itemAt(areas, 0);
	}

	/**
	 * Returns "" for a null array or an index past the end, so itemAt({"x"}, 1) is ""; the index
	 * must not be negative.
	 */
	private static String itemAt(String[] items, int index) {
		return (items == null || index >= items.length) ? "" : items[index];
	}

	/**
	 * Reads assets/address.json: {"province":[{"name":..., "city":[{"name":..., "district":[...]}]}]}.
	 */
	private void initProvinceDatas() {
		// Any read or JSON failure is only logged and stops parsing at that point; the maps keep
		// whatever entries were already put.
		try {
			InputStream in = mContext.getAssets().open(ADDRESS_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Reads in 1024-byte chunks until read returns -1, so the whole file is in memory
			// before it is decoded; decoding it in one piece keeps UTF-8 characters from being
			// split across chunk edges.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();

			JSONArray provinces = new JSONObject(out.toString("UTF-8")).getJSONArray("province");
			mProvinceDatas = new String[provinces.length()];
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject province = provinces.getJSONObject(i);
				mProvinceDatas[i] = province.getString("name");
				// Every province needs a "city" array and every city a "district" array of
				// strings; getJSONArray throws when a key is missing, which ends the load.
				JSONArray cities = province.getJSONArray("city");
				String[] cityNames = new String[cities.length()];
				for (int j = 0; j < cities.length(); j++) {
					JSONObject city = cities.getJSONObject(j);
					cityNames[j] = city.getString("name");
					JSONArray districts = city.getJSONArray("district");
					String[] districtNames = new String[districts.length()];
					for (int k = 0; k < districts.length(); k++) {
						districtNames[k] = districts.getString(k);
					}
					// The map is keyed by city name alone, so a name that appears under two
					// provinces keeps the district list of the one parsed later.
					mDistrictDatasMap.put(cityNames[j], districtNames);
				}
				mCitiesDatasMap.put(mProvinceDatas[i], cityNames);
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot read " + ADDRESS_FILE + ": " + e);
		}
	}

	/**
	 * Shows each name of an array as a centred line of text.
	 */
	private static class ArrayWheelAdapter implements WheelViewAdapter {
		private static final int TEXT_SIZE_SP = 14;
		/**
		 * Text size is in sp and padding in dp; createTextView turns the padding into pixels, so
		 * 10 dp at density 2.0 gives 20 px.
		 */
		private static final int PADDING_DP = 10;

		private Context mContext;
		private String[] mItems;
		/**
		 * Holds the wheel's observers, but nothing here notifies them: each content change
		 * installs a new adapter instead.
		 */
		private DataSetObservable mObservable = new DataSetObservable();

		public ArrayWheelAdapter(Context context, String[] items) {
			mContext = context;
			mItems = items;
		}

		@Override
		public int getItemsCount() {
			// mItems must not be null; callers pass an empty array in its place.
			return mItems.length;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// Reuses the recycled view only when it is a TextView; anything else gets a freshly
			// styled one.
			TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
			textView.setText(mItems[index]);
			return textView;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mObservable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mObservable.unregisterObserver(observer);
		}

		private TextView createTextView() {
			TextView textView = new TextView(mContext);
			int padding = (int) (PADDING_DP * mContext.getResources().getDisplayMetrics().density);
			textView.setPadding(0, padding, 0, padding);
			textView.setGravity(Gravity.CENTER);
			// not setSingleLine: a detached single-line view never scrolls its centred text into sight
			textView.setMaxLines(1);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
			textView.setTextColor(0xff333333);
			return textView;
		}
	}
}
