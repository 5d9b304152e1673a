/*
 * Runs the first registration step: it checks that a mobile number is not yet registered, requests
 * an SMS verification code, and hands the number to the host. Pressing the get-code button sends a
 * check request on a background thread, and the reply reaches the handler with what 0. If the
 * number is free, the handler starts a countdown on the button and sends a second request whose
 * reply arrives with what 1. That reply stores the expected code in s_code. The next-step button
 * compares the typed code with s_code and scodeMobile before calling nextStep, which posts F1_NEXT
 * to externalHandler.
 */
package cn.welverex.minzutong.user.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.base.Constants;
import cn.welverex.minzutong.util.HttpUtils;
import cn.welverex.minzutong.util.MD5;
import cn.welverex.minzutong.util.NetworkUtils;
import cn.welverex.minzutong.util.RegExpUtils;
import cn.welverex.minzutong.util.gui.CountDownButtonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegFragment_Step1 extends Fragment {

	protected static final String TAG = RegFragment_Step1.class.getSimpleName();

	/**
	 * Set by the host through setExternalHandler; while it is null, nextStep sends nothing and the
	 * flow does not advance.
	 */
	Handler externalHandler;

	private EditText et_mobile;
	private EditText et_scode;
	private Button btn_get_scode;
	private Button btn_nextstep;
	private CheckBox mAgreementCheckbox;
	private TextView tiaokuan;
	private AlertDialog mAgreementDialog;
	private WebView mAgreementWebview;

	String phoneNumber = "";
	/**
	 * "-1000" marks that no verification code has been received; the next-step check rejects input
	 * while s_code still holds it.
	 */
	String s_code = "-1000";
	// 验证码发往的手机号
	String scodeMobile = "";
	private LinearLayout mVerifyCodeLL;
	private TextView mVerifyCodeTitle;

	private boolean mFirstLoadAgreemengWebView = true;

	public void setExternalHandler(Handler externalHandler) {
		this.externalHandler = externalHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_reg1, null);
		et_mobile = (EditText) root.findViewById(R.id.et_mobile);
		et_scode = (EditText) root.findViewById(R.id.et_scode);
		tiaokuan = (TextView) root.findViewById(R.id.tiaokuan);
		tiaokuan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tiaokuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAgreementDialog();
			}
		});
		mAgreementCheckbox = (CheckBox) root.findViewById(R.id.checkBox1);
		btn_get_scode = (Button) root.findViewById(R.id.btn_get_scode);
		btn_get_scode.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			public void onClick(View view) {

				// Read on the UI thread and made final so the background thread can capture it.
				final String pn = et_mobile.getEditableText().toString();
				if (!RegExpUtils.isCellPhone(pn)) {
					Toast.makeText(getActivity(),
							R.string.login_mobile_input_invalidate,
							Toast.LENGTH_SHORT).show();
				} else if (!NetworkUtils.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(),
							R.string.network_connect_toast, Toast.LENGTH_SHORT)
							.show();
				} else {
					// The HTTP call runs off the UI thread, and its raw response string is posted
					// back to handler.
					new Thread() {
						public void run() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("mobile", pn);
							MD5 md5 = new MD5();
							String code = "TOKEN_SECRET_PLACEHOLDER";
							// The token sent with both requests is the lowercase hex MD5 of the
							// same fixed string.
							String md5Code = md5.getMD5ofStr(code)
									.toLowerCase();
							map.put("token", md5Code);

							String responseStr = HttpUtils
									.http(
											"http://203.0.113.10/index.php/web/reg/checkmobile/",
											map);
							// what 0 tells handleMessage that this is the mobile-check reply.
							Message msg = handler.obtainMessage(0);
							msg.obj = responseStr;
							msg.sendToTarget();
						};
					}.start();
				}
			} // onClick() end
		});// setOnclick() end
		btn_nextstep = (Button) root.findViewById(R.id.btn_nextstep);
		btn_nextstep.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Log.i(TAG, "input length = " + et_scode.getEditableText().length());
				if (et_mobile != null) {
					// Re-read on every click, so the comparison with scodeMobile below uses the
					// text currently shown.
					phoneNumber = et_mobile.getEditableText().toString();
				}
				// Only the length is checked here, so any text of 11 or more characters passes,
				// while a 10-digit number is rejected.
				if (phoneNumber.length() < 11) {
					Toast.makeText(getActivity(), R.string.mobile_num_invalidate, Toast.LENGTH_SHORT).show();
				} else if (mAgreementCheckbox != null && !mAgreementCheckbox.isChecked()) {
					Toast.makeText(getActivity(), R.string.register_agreement_toast, Toast.LENGTH_SHORT).show();
				} else {
					// With verification disabled, the code field is hidden (see below) and a valid
					// number plus agreement is enough.
					if (Constants.REGISTER_VERIFY_CODE_ENABLE) {
						// 须已收到验证码（"-1000" 为初始值），且手机号仍是验证码发往的号码
						if (!"-1000".equals(s_code) && phoneNumber.equals(scodeMobile)
								&& s_code.equalsIgnoreCase(et_scode.getEditableText()
								.toString()))
							nextStep();
						else {
							Toast.makeText(getActivity(),
									R.string.verify_code_error,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						nextStep();
					}
				}
			}
		});

		mVerifyCodeLL = (LinearLayout) root.findViewById(R.id.verify_code_layout);
		mVerifyCodeTitle = (TextView) root.findViewById(R.id.input_verify_code_title);
		// The code input and its title are shown or hidden to match the same constant that the
		// next-step check reads.
		if (!Constants.REGISTER_VERIFY_CODE_ENABLE) {
			mVerifyCodeLL.setVisibility(View.GONE);
			mVerifyCodeTitle.setVisibility(View.GONE);
		} else {
			mVerifyCodeLL.setVisibility(View.VISIBLE);
			mVerifyCodeTitle.setVisibility(View.VISIBLE);
		}
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			String json = "";
			// A null response becomes an empty string, which makes the JSONObject constructor
			// throw, and code stays -1.
			if (msg.obj != null) {
				json = msg.obj.toString();
			}
			Log.i(TAG, "json length = " + json.length());
			Log.i(TAG, "---json end---");
			JSONObject jObj = null;
			int code = -1;
			try {
				jObj = new JSONObject(json);
				code = jObj.getInt("code");
				Log.i(TAG, "code == 200 " + (code == 200));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// For the check reply, code 200 means the number already exists; any other value,
			// including the -1 from a failed parse, goes on to request a code.
			if (msg.what == 0) {
				if (code == 200) {
					Log.i(TAG, "check code == 200");
					Toast.makeText(getActivity(),
							R.string.register_mobile_exist,
							Toast.LENGTH_SHORT).show();
				} else {
					Log.i(TAG, "else");
					// 验证
					try {
						// The number is read again at reply time, so the code is sent to whatever
						// the field holds now.
						final String pn = et_mobile.getEditableText()
								.toString();
						// The countdown starts before the send request is made, whatever that
						// request returns.
						CountDownButtonHelper helper = new CountDownButtonHelper(
								getActivity().getApplicationContext(),
								btn_get_scode,
								getString(R.string.reget_verify_code), 60, 1);
						helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

							@Override
							public void finish() {
							}
						});
						helper.start();
						new Thread() {
							public void run() {
								Map<String, String> map = new HashMap<String, String>();
								map.put("mobile", pn);
								MD5 md5 = new MD5();
								String code = "TOKEN_SECRET_PLACEHOLDER";
								String md5Code = md5.getMD5ofStr(code)
										.toLowerCase();
								map.put("token", md5Code);

								String responseStr = HttpUtils
										.http("http://203.0.113.10/index.php/web/send",
												map);
								// what 1 routes the send reply to the branch that stores the code.
								Message msg = handler.obtainMessage(1);
								msg.obj = responseStr;
								msg.sendToTarget();
							};
						}.start();
						// Resetting to the sentinel stops a code received for an earlier number
						// from being accepted, and scodeMobile records which number the new code
						// belongs to.
						s_code = "-1000";
						phoneNumber = pn;
						scodeMobile = pn;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 1) {
				// Any code other than 200 leaves s_code at "-1000", so the next-step button keeps
				// reporting a wrong code.
				switch (code) {
				case 200:
					Log.i(TAG, "case 200:");
					try {
						 JSONObject data = jObj.getJSONObject("data");
						 // The data.verified value becomes the expected code, which is later
						 // compared with the input ignoring case.
						 s_code = data.getString("verified");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i(TAG, "验证码 received");
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Re-reads the mobile field and posts F1_NEXT with the number in obj and 2 in arg1.
	 */
	private void nextStep() {
		if (externalHandler != null) {
			if (et_mobile != null) {
				phoneNumber = et_mobile.getEditableText().toString();
			}
			Message msg = externalHandler.obtainMessage(LoginActivity.F1_NEXT);
			msg.obj = phoneNumber;
			msg.arg1 = 2;
			msg.sendToTarget();
		}
	}

	private void showAgreementDialog() {
		// The dialog and its WebView are built on the first call only and reused afterwards.
		if (mAgreementDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            View agreementView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.dialog_tiaokuan, null);
            mAgreementWebview = (WebView) agreementView
                    .findViewById(R.id.user_agreement_webview);
            WebSettings setting = mAgreementWebview.getSettings();
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
            mAgreementWebview.loadUrl("file:///android_asset/user_agreement.htm");
            builder.setTitle(R.string.tiaokuan_title);
            builder.setView(agreementView);

			// The WebView stays hidden until onPageFinished below makes it visible.
			mAgreementWebview.setVisibility(View.GONE);

			mAgreementWebview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if (mAgreementWebview != null) {
						mAgreementWebview.setVisibility(View.VISIBLE);
					}
				}
			});

			// Agree ticks the agreement checkbox and disagree clears it, so the dialog can satisfy
			// or undo the check made by next-step.
			builder.setPositiveButton(R.string.agree_text,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (mAgreementCheckbox != null) {
								mAgreementCheckbox.setChecked(true);
							}
						}
					});
			builder.setNegativeButton(R.string.disagree_text,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (mAgreementCheckbox != null) {
								mAgreementCheckbox.setChecked(false);
							}
						}
					});

			mAgreementDialog = builder.create();
		}
		mAgreementDialog.show();
	}

}
