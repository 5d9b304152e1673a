/*
 * Checks the phone number and password typed by the user, then logs in through two network round
 * trips. The first trip asks the server whether the mobile exists; the second sends the mobile
 * with an MD5-hashed password to the login endpoint. Each request runs on a new thread and posts
 * its reply to handler, with what 0 for the existence check and 1 for the login, so replies are
 * handled on the main thread. A successful login sets result 200 on the host activity and finishes
 * it.
 */
package cn.welverex.minzutong.user.login;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.util.HttpUtils;
import cn.welverex.minzutong.util.JsonParserUtils;
import cn.welverex.minzutong.util.MD5;
import cn.welverex.minzutong.util.NetworkUtils;
import cn.welverex.minzutong.util.RegExpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoginFragment extends Fragment {
	protected static final String TAG = LoginFragment.class.getSimpleName();
	private EditText mobile, pwd;
	private Button btn_login;
	private TextView forgot_pwd;

	/**
	 * Kept so that pressing again with bad input cancels the previous toast before showing a new
	 * one, instead of stacking toasts.
	 */
	private Toast toast_mobile, toast_password;
	private Context mContext;

	/**
	 * Writes into the EditText, so it needs onCreateView to have run first; before that, mobile
	 * and pwd are null.
	 */
	public void setPnStr(String pnStr) {
		this.mobile.setText(pnStr);
	}

	public void setPwdStr(String pwdStr) {
		this.pwd.setText(pwdStr);
	}

	/**
	 * Nothing is sent unless the mobile passes RegExpUtils.isCellPhone, the password is not empty
	 * and the network is connected, checked in that order.
	 */
	public void login() {
		Log.i(TAG, "---login---");
		final String mobileStr = mobile.getEditableText().toString();
		if (!RegExpUtils.isCellPhone(mobileStr)) {
			if (toast_mobile != null)
				toast_mobile.cancel();
			toast_mobile = Toast.makeText(mContext,
					R.string.login_mobile_input_invalidate, Toast.LENGTH_SHORT);
			toast_mobile.show();
		} else {
			final String pwdStr = pwd.getEditableText().toString();
			// Only an empty password is rejected; one made only of spaces passes.
			if (pwdStr == null || TextUtils.isEmpty(pwdStr)) {
				if (toast_password != null)
					toast_password.cancel();
				toast_password = Toast.makeText(mContext,
						R.string.login_psw_input_empty, Toast.LENGTH_SHORT);
				toast_password.show();
				return;
			}

			if (!NetworkUtils.isNetworkConnected(getActivity())) {
				Toast.makeText(mContext, R.string.no_network_error,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				new Thread() {
					public void run() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("mobile", mobileStr);
						map.put("token", new MD5().getMD5ofStr("YOUR_TOKEN_SECRET")
								.toLowerCase());
						String responseStr = HttpUtils.http(
								"http://203.0.113.10/index.php/web/reg/checkmobile/",
								map);
						// what 0 routes the reply to the existence-check branch of handler.
						Message msg = handler.obtainMessage(0);
						msg.obj = responseStr;
						msg.sendToTarget();
					}
				}.start();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Held from onCreate on and used for toasts and reply parsing, including in handler
		// callbacks.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_login, null);
		initView(root);
		return root;
	}

	private void initView(View root) {
		mobile = (EditText) root.findViewById(R.id.et_mobile);
		pwd = (EditText) root.findViewById(R.id.et_pwd);
		btn_login = (Button) root.findViewById(R.id.btn_login);
		forgot_pwd = (TextView) root.findViewById(R.id.forgot_pwd);

		forgot_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), GetpwdAcivity.class);
				getActivity().startActivity(in);
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The mobile is read again when the reply arrives, so the login uses whatever the
			// field holds at that moment.
			final String mobileStr = mobile.getEditableText().toString();
			String json = "";
			if (msg.obj != null) {
				json = msg.obj.toString();
			}
			Log.i(TAG, "json = " + json);
			switch (msg.what) {
			case 0:
				// Stays -1 when the reply is not JSON or has no integer code, so any unreadable
				// reply shows account_not_exist.
				int code = -1;
				try {
					code = new JSONObject(json).getInt("code");
					Log.i(TAG, "code == 200 " + (code == 200));
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (code == 200) {
					if (!NetworkUtils
							.isNetworkConnected(LoginFragment.this.getActivity())) {
						Toast.makeText(mContext, R.string.no_network_error,
								Toast.LENGTH_SHORT).show();
						return;
					}
					final String pwdStr = pwd.getEditableText().toString();
					new Thread() {
						public void run() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("mobile", mobileStr);
							// Only here is the password hashed, as lowercase hex MD5, before it is
							// sent.
							map.put("password",
									new MD5().getMD5ofStr(pwdStr).toLowerCase());
							map.put("token", new MD5().getMD5ofStr("YOUR_TOKEN_SECRET")
									.toLowerCase());
							String responseStr = HttpUtils
									.http("http://203.0.113.10/index.php/web/login/",
											map);
							Log.i(TAG, "responseStr = " + responseStr);
							// what 1 routes the login reply to the branch below.
							Message msg = handler.obtainMessage(1);
							msg.obj = responseStr;
							msg.sendToTarget();
						};
					}.start();
				} else {
					Toast.makeText(mContext,
							mContext.getString(R.string.account_not_exist),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				Log.i("devlog", "json = " + json);
				boolean loggedIn = JsonParserUtils.parseLoginJson2Local(mContext, json);
				if (!loggedIn) {
					Toast.makeText(mContext, R.string.login_error,
							Toast.LENGTH_SHORT).show();
				} else {
					// The reply can arrive after the fragment has left its activity; in that case
					// getActivity is null and nothing is finished.
					if (getActivity() != null) {
						getActivity().setResult(200);
						getActivity().finish();
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
