/*
 * Hosts a login page and a three-step registration flow as four fragments in one container, and
 * changes which one is visible with hide and show transactions. The two tab rows choose between
 * the login page and registration step 1. The registration fragments report button presses to
 * externalHandler, which moves between steps and gathers their fields into the shared user object.
 * On the last step a background thread posts those fields to the registration endpoint and passes
 * the reply to handler. On code 200, handler logs in with the same mobile and password and
 * finishes with result 200 once the login reply is accepted.
 */
package cn.welverex.minzutong.user.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.util.HttpUtils;
import cn.welverex.minzutong.util.JsonParserUtils;
import cn.welverex.minzutong.util.MD5;
import cn.welverex.minzutong.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private final String TAG = getClass().getSimpleName();

	private FragmentManager mFragmentManager;
	private LoginFragment mLoginFragment;
	private RegFragment_Step1 mRegFragment_1;
	private RegFragment_Step2 mRegFragment_2;
	private RegFragment_Step3 mRegFragment_3;
	private LinearLayout l_login, l_reg;
	private ImageView img_login_xh, img_reg_xh;

	private LinearLayout arrow_back;
	private TextView tiaokuan;
	private ImageView checkBox1;

	/**
	 * Starts at -1 so the first reselect call, made through l_login.callOnClick, always differs
	 * from it and runs.
	 */
	private int currentIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		mLoginFragment = new LoginFragment();
		mRegFragment_1 = new RegFragment_Step1();
		mRegFragment_2 = new RegFragment_Step2();
		mRegFragment_3 = new RegFragment_Step3();
		// Only the registration steps get externalHandler; LoginFragment drives its own login and
		// sends nothing here.
		mRegFragment_1.setExternalHandler(externalHandler);
		mRegFragment_2.setExternalHandler(externalHandler);
		mRegFragment_3.setExternalHandler(externalHandler);

		mFragmentManager = getFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		// replace：界面重建时去掉恢复的旧页面（它们没有 externalHandler），只留新建的页面
		ft.replace(R.id.replace_content, mLoginFragment);
		// All four fragments stay added while the activity lives and are afterwards only hidden or
		// shown, so each step keeps its view while another step is on screen.
		ft.add(R.id.replace_content, mRegFragment_1);
		ft.add(R.id.replace_content, mRegFragment_2);
		ft.add(R.id.replace_content, mRegFragment_3);
		ft.commit();

		l_login = (LinearLayout) findViewById(R.id.l_login);
		l_reg = (LinearLayout) findViewById(R.id.l_reg);
		img_login_xh = (ImageView) findViewById(R.id.img_login_xh);
		img_reg_xh = (ImageView) findViewById(R.id.img_reg_xh);
		l_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reselect(0);
			}
		});
		l_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reselect(1);
			}
		});
		// Fires the login tab's listener so the login page is shown first; the -1 start value of
		// currentIndex makes this call take effect.
		l_login.callOnClick();

		arrow_back = (LinearLayout) findViewById(R.id.arrow_back);
		arrow_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * A tap on the tab that is already current commits nothing. Otherwise every fragment is hidden
	 * and the chosen page is shown. Index 1 always shows step 1, even if the user had reached step
	 * 2 or 3. Any index other than 0 or 1 leaves all fragments hidden.
	 */
	private void reselect(int index) {
		if (index != currentIndex) {
			hideAllFragment();

			FragmentTransaction ft = mFragmentManager.beginTransaction();
			currentIndex = index;
			switch (index) {
			case 0:
				img_login_xh.setVisibility(View.VISIBLE);
				img_reg_xh.setVisibility(View.INVISIBLE);
				ft.show(mLoginFragment);
				break;
			case 1:
				img_login_xh.setVisibility(View.INVISIBLE);
				img_reg_xh.setVisibility(View.VISIBLE);
				ft.show(mRegFragment_1);
				break;
			}
			ft.commit();
		}
	}

	/**
	 * Commits a separate transaction; it is queued before the show in reselect on the same
	 * manager, so the hide runs first.
	 */
	private void hideAllFragment() {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.hide(mLoginFragment);
		ft.hide(mRegFragment_1);
		ft.hide(mRegFragment_2);
		ft.hide(mRegFragment_3);
		ft.commit();
	}

	/**
	 * Values of Message.what that the registration fragments send to externalHandler; each NEXT
	 * moves one step forward and each PRE one step back.
	 */
	public static final int F1_NEXT = 0;
	public static final int F2_NEXT = 1;
	public static final int F2_PRE = 2;
	public static final int F3_NEXT = 3;
	public static final int F3_PRE = 4;

	@SuppressLint("HandlerLeak")
	Handler externalHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			String json = "";
			// A message without obj leaves json empty, so F1_NEXT would then store an empty
			// mobile.
			if (msg.obj != null) {
				json = msg.obj.toString();
			}
			switch (msg.what) {
			case F1_NEXT:// f1中点击确定按钮的事件传过来的值为手机号
				user.setMobile(json);
				ft.hide(mRegFragment_1);
				ft.show(mRegFragment_2);
				ft.commit();
				break;
			case F2_NEXT:// f2 中点击下一步按钮后的事件
				// Keys missing from the Bundle give null, which is stored on user and later sent
				// as is.
				Bundle data = msg.getData();
				String realname = data.getString("realname");
				String pwd = data.getString("pwd");
				Log.i(TAG, "realname = " + realname);
				user.setRealname(realname);
				user.setPassword(pwd);
				ft.hide(mRegFragment_2);
				ft.show(mRegFragment_3);
				ft.commit();
				break;
			case F2_PRE:// f2中点击上一步按钮
				ft.hide(mRegFragment_2);
				ft.show(mRegFragment_1);
				ft.commit();
				break;
			case F3_PRE:// f3中点击上一步按钮
				ft.hide(mRegFragment_3);
				ft.show(mRegFragment_2);
				ft.commit();
				break;
			case F3_NEXT:// f3中点击下一步按钮
				Bundle extras = msg.getData();
				String wechat = extras.getString("wechat");
				String qq = extras.getString("qq");
				String email = extras.getString("email");
				String address = extras.getString("address");
				String lat = extras.getString("lat");
				String lng = extras.getString("lng");

				Log.i(TAG, "mobile num = " + user.getMobile()
						+ " wechat = " + wechat + ";qq = "
						+ qq + ";email = " + email + ";address = " + address);
				user.setAddress(address);
				user.setEmail(email);
				user.setQq(qq);
				user.setWeixin(wechat);
				user.setLat(lat);
				user.setLng(lng);
				// The request runs off the UI thread and reads user, which the earlier steps
				// filled on the main thread; the reply comes back through handler.
				new Thread() {
					@Override
					public void run() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("token", new MD5()
								.getMD5ofStr("YOUR_TOKEN_SECRET").toLowerCase());
						map.put("mobile", user.getMobile());
						map.put("password", user.getPassword());
						map.put("address", user.getAddress());
						map.put("weixin", user.getWeixin());
						map.put("qq", user.getQq());
						map.put("email", user.getEmail());
						map.put("realname", user.getRealname());
						map.put("lat", user.getLat());
						map.put("lng", user.getLng());
						String responseStr = HttpUtils.http(
								"http://203.0.113.10/index.php/web/reg/", map);
						// No what is set, so it is 0; handler does not look at what.
						Message msg = handler.obtainMessage();
						msg.obj = responseStr;
						msg.sendToTarget();
					}
				}.start();
				break;
			}
		}

	};

	/**
	 * Filled step by step by externalHandler and read by the registration thread and by
	 * exitRegister's thread.
	 */
	User user = new User();
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = "";
			if (msg.obj != null) {
				json = msg.obj.toString();
			}
			Log.i(TAG, "json = " + json);
			try {
				// A reply that is not JSON, or that has no integer "code", throws JSONException
				// and is treated like any code other than 200.
				int code = new JSONObject(json).getInt("code");
				switch (code) {
				case 200:
					Log.i(TAG, "case 200:");
					Toast.makeText(getApplicationContext(),
							R.string.register_success, Toast.LENGTH_SHORT)
							.show();
					exitRegister();
					break;
				default:
					registerFail(json);
					break;
				}
			} catch (JSONException e) {//解析失败
				e.printStackTrace();
				registerFail(json);
			}
		}
	};

	/**
	 * Shows the server's "msg" text when the reply has one, otherwise the generic register_fail
	 * string. For example, {"code":400,"msg":"x"} shows "x", while {"code":500} makes getString
	 * throw, leaves exStr empty and shows the generic text.
	 */
	private void registerFail(String json) {
		String exStr = "";// 异常时提示的信息
		if (json != null && !TextUtils.isEmpty(json)) {
			try {
				exStr = new JSONObject(json).getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Toast toast = Toast.makeText(getApplicationContext(), TextUtils
				.isEmpty(exStr) ? getString(R.string.register_fail) : exStr, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Logs in right after a successful registration with the mobile and password held in user. The
	 * network check and the request both run on a new thread, so each toast and finish goes back
	 * through runOnUiThread.
	 */
	private void exitRegister() {
		new Thread() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", user.getMobile());
				map.put("password", user.getPassword());
				map.put("token", new MD5().getMD5ofStr("YOUR_TOKEN_SECRET")
						.toLowerCase());
				if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									R.string.no_network_error, Toast.LENGTH_SHORT)
									.show();
						}
					});
				} else {
					String responseStr = HttpUtils.http(
							"http://203.0.113.10/index.php/web/login/", map);
					// Its boolean result alone chooses between the error toast and closing with
					// result 200.
					boolean loggedIn = JsonParserUtils.parseLoginJson2Local(
							getApplicationContext(), responseStr);
					if (!loggedIn) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										R.string.login_error,
										Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Result 200 is the same code LoginFragment sets on a successful
								// login.
								setResult(200);
								finish();
							}
						});
					}
				}
			};
		}.start();
	}
}
