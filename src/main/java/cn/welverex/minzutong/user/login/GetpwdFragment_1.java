/*
 * Runs the first recovery step: check that the phone number is registered, request an SMS code,
 * then compare the typed code with the one the server returned. Each network call runs on its own
 * thread and posts its raw reply to handler. what 0 carries the registration check and what 1
 * carries the code request. s_code holds the expected code, with "-1000" meaning none has been
 * received. A match sends phoneNumber to the host as message 0, so setExternalHandler must have
 * been called before "next" is pressed.
 */
package cn.welverex.minzutong.user.login;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.util.HttpUtils;
import cn.welverex.minzutong.util.MD5;
import cn.welverex.minzutong.util.RegExpUtils;
import cn.welverex.minzutong.util.gui.CountDownButtonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class GetpwdFragment_1 extends Fragment {
	protected static final String TAG = GetpwdFragment_1.class.getSimpleName();
	private Button btn_nextstep;
	private EditText et_mobile, et_scode;
	private Button btn_get_scode;
	String phoneNumber = "";
	String s_code = "-1000";
	Handler externalHandler;
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Both replies share the same shape. If parsing fails, or the reply is null, code
			// stays -1 and data stays null, so neither branch below reports success.
			String json = "";		
			if (msg.obj != null) {
				json = msg.obj.toString();
			}
			Log.i(TAG, "json = " + json);
			int code = -1;
			JSONObject data = null;
			try {
				JSONObject jObj = new JSONObject(json);
				code = jObj.getInt("code");
				data = jObj.getJSONObject("data");
				Log.i(TAG, "code == 200 " + (code == 200));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(msg.what == 0){//判断手机号
				Log.i(TAG, "check code == 200");
				// Only a registered number (code 200) starts the 60-second countdown on the button
				// and the code request; any other code shows the not-registered toast.
				if(code == 200){
					try {
						// The number is read from the field again when the reply arrives, not
						// taken from the value that was checked.
						final String pn = et_mobile.getEditableText().toString();
						CountDownButtonHelper helper = new CountDownButtonHelper(getActivity()
								.getApplicationContext(), btn_get_scode, getString(R.string.reget_verify_code), 60, 1);
						helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
							public void finish() {
							}
						});
						helper.start();
						new Thread() {
							public void run() {
								Map<String, String> map = new HashMap<String, String>();
								map.put("mobile", pn);
								map.put("token", new MD5().getMD5ofStr("YOUR_TOKEN_SECRET").toLowerCase());
								String responseStr = HttpUtils.http("http://203.0.113.10/index.php/web/send", map);
								Message msg = handler.obtainMessage(1);
								msg.obj = responseStr;
								msg.sendToTarget();
							};
						}.start();
						// The old code is discarded here, so a code sent for an earlier request
						// can't pass for this number. phoneNumber is what will be handed to the
						// reset step.
						s_code = "-1000";
						phoneNumber = pn;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{		
					Log.i(TAG, "else");
					Toast.makeText(getActivity(), R.string.mobile_not_register_toast, Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == 1){//获取验证码
				switch (code) {
				case 200:
					Log.i(TAG, "case 200:");
					try {
						// The expected code comes from the "verified" field of data. Until this
						// reply arrives, s_code stays "-1000" and "next" rejects every input.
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
		};
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_getpwd_1, null);
		et_mobile = (EditText) root.findViewById(R.id.et_mobile);
		et_scode = (EditText) root.findViewById(R.id.et_scode);
		// 获取验证码
		btn_get_scode = (Button) root.findViewById(R.id.btn_get_scode);
		btn_get_scode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String pn = et_mobile.getEditableText().toString();
				// Numbers that RegExpUtils rejects never reach the server; only a toast is shown.
				if (!RegExpUtils.isCellPhone(pn)) {
					Toast.makeText(getActivity(), R.string.please_input_correct_pn, Toast.LENGTH_SHORT).show();
				} else {
					new Thread() {
						public void run() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("mobile", pn);
							map.put("token", new MD5().getMD5ofStr("YOUR_TOKEN_SECRET").toLowerCase());
							String responseStr = HttpUtils.http("http://203.0.113.10/index.php/web/reg/checkmobile/", map);
							Message msg = handler.obtainMessage(0);
							msg.obj = responseStr;
							msg.sendToTarget();
						};
					}.start();
				}
			}
		});
		// 下一步
		btn_nextstep = (Button) root.findViewById(R.id.btn_nextstep);
		btn_nextstep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i(TAG, "checking input verification code");
				// "-1000" 是未收到验证码时的初始值，不能当作验证码
				if (!"-1000".equals(s_code) && s_code.equalsIgnoreCase(et_scode.getEditableText().toString())) {
					Message msg = externalHandler.obtainMessage(0);
					msg.obj = phoneNumber;
					msg.sendToTarget();
				} else {
					Toast.makeText(getActivity(), R.string.scode_not_correct, Toast.LENGTH_SHORT).show();
				}
			}
		});
		return root;
	}
	
	/**
	 * Must be called before the user presses "next", since that click posts to this handler
	 * without a null check.
	 */
	public void setExternalHandler(Handler externalHandler){
		this.externalHandler = externalHandler;
	}

}
