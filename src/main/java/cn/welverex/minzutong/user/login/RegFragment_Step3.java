/*
 * Runs the third registration step: it collects contact details and an address, geocodes the
 * address, and sends everything with coordinates to the host. Next builds an F3_NEXT message,
 * starts an asynchronous geocode, and parks the message in registerMsg. The GeoCoder listener
 * created in onCreate adds lat/lng to that message and sends it. If geocoding fails, it falls back
 * to the app's stored location. A message is sent and cleared only once coordinates are attached,
 * so registerMsg is the state shared between the click and the callback.
 */
package cn.welverex.minzutong.user.login;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.base.MyApplication;
import cn.welverex.minzutong.util.NetworkUtils;
import cn.welverex.minzutong.util.gui.AddressDialog;

import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class RegFragment_Step3 extends Fragment {

	protected static final String TAG = RegFragment_Step3.class.getSimpleName();

	Handler externalHandler;

	EditText et_wechat, et_qq, et_email, et_address,et_full_address;
	Button btn_nextstep;
	Button btn_prestep;

	public void setExternalHandler(Handler externalHandler) {
		this.externalHandler = externalHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_reg3, null);
		et_wechat = (EditText) root.findViewById(R.id.et_wechat);
		et_qq = (EditText) root.findViewById(R.id.et_qq);
		et_email = (EditText) root.findViewById(R.id.et_email);
		et_address = (EditText) root.findViewById(R.id.et_address);
		et_full_address = (EditText) root.findViewById(R.id.et_full_address);

		// The address dialog writes the chosen province/city into et_address when it completes.
		dialog = new AddressDialog(getActivity(), new AddressDialog.OnAddressListener() {
			@Override
			public void onCompleteAddress(String address) {
				et_address.setText(address);
			}
		});

		// Not focusable, so the field can only be filled through the dialog opened on click.
		et_address.setFocusable(false);
		et_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.showDialog();
			}
		});
		
		btn_prestep = (Button) root.findViewById(R.id.btn_prestep);
		btn_prestep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				externalHandler.obtainMessage(LoginActivity.F3_PRE).sendToTarget();
			}
		});
		
		btn_nextstep = (Button) root.findViewById(R.id.btn_nextstep);
		btn_nextstep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String wechat = et_wechat.getEditableText().toString();
				String qq = et_qq.getEditableText().toString();
				String email = et_email.getEditableText().toString();
				String provincial_city = et_address.getEditableText()
						.toString();
				// Only the province/city is required; WeChat, QQ, email and the detailed address
				// may be empty.
				if (TextUtils.isEmpty(provincial_city)) {
					Toast.makeText(getActivity(),
							R.string.register_provincial_city_empty,
							Toast.LENGTH_SHORT).show();
				} else {
					// Plain concatenation with no separator: for example, "A city" plus "B street"
					// becomes "A cityB street".
					String address = et_address.getEditableText().toString()
							+ et_full_address.getEditableText().toString();
					Log.i(TAG, "address = " + address);
					Message msg = externalHandler.obtainMessage(LoginActivity.F3_NEXT);
					Bundle b = new Bundle();
					// The Bundle is attached before its entries are filled in; the callback later
					// reads it back with getData.
					msg.setData(b);
					b.putString("wechat", wechat);
					b.putString("qq", qq);
					b.putString("email", email);
					b.putString("address", address);

					// geo is called before registerMsg is assigned. With no network, geo only
					// shows a toast, and the message stays parked until a later geocode result
					// arrives.
					geo(address);

					registerMsg = msg;
				}
			}
		});

		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, which runs before onCreateView, so geo always has a coder when the
		// next button is pressed.
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// 连点下一步时，先到的结果已把消息发出
				if (registerMsg == null) {
					return;
				}
				// A null result or any error code other than NO_ERROR takes the fallback path.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					// Geocoding failed: fall back to the device's last known location
					Bundle b = registerMsg.getData();
					MyLocationData appLocData = MyApplication.getInstance().appLocData;
					// A location with both latitude and longitude equal to 0 counts as unknown, so
					// it cannot be used as the fallback.
					if (appLocData != null
							&& (0 != appLocData.latitude
							|| 0 != appLocData.longitude)) {
						// Coordinates are stored as strings built by concatenation, for example
						// 20.5 becomes "20.5".
						b.putString("lat", ""
								+ MyApplication.getInstance().appLocData.latitude);
						b.putString("lng", ""
								+ MyApplication.getInstance().appLocData.longitude);
						registerMsg.setData(b);
						registerMsg.sendToTarget();
						registerMsg = null;
						return;
					} else {
						// With no usable location, registerMsg is not cleared, so the pending
						// message stays until the next press replaces it.
						Toast.makeText(getActivity(),
								R.string.register_not_longitude_error,
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					Bundle b = registerMsg.getData();
					// On success, the geocoded coordinates are used and the stored device location
					// is ignored.
					b.putString("lat", "" + result.getLocation().latitude);
					b.putString("lng", "" + result.getLocation().longitude);
					Log.i(TAG, "b lat = " + b.getString("lat") + ";lng = "
							+ b.getString("lng"));
					registerMsg.setData(b);
					registerMsg.sendToTarget();
					registerMsg = null;
				}
			}
		});
	}

	/**
	 * Holds the F3_NEXT message built by the next button until a geocode result attaches lat/lng
	 * and sends it; it is null when nothing is pending.
	 */
	Message registerMsg;
	AddressDialog dialog;
	GeoCoder geoCoder;

	public void geo(String address) {
		GeoCodeOption option = new GeoCodeOption();
		// The search is limited to the city named by the hainan_city_text string resource, with
		// the concatenated address as the query.
		option.city(getString(R.string.hainan_city_text));
		option.address(address);
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), R.string.network_connect_toast,
					Toast.LENGTH_SHORT).show();
		} else {
			geoCoder.geocode(option);
		}
	}
}
