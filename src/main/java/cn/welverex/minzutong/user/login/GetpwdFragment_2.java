/*
 * Runs the second recovery step. It checks that both password fields are filled and equal, then
 * sends the MD5 of the new password, lowercased, with the "pn" phone number and token on a
 * background thread. The reply is handled on the main thread: code 200 opens LoginActivity and
 * finishes the host activity, while any other code or an unparseable reply shows the failure
 * toast.
 */
package cn.welverex.minzutong.user.login;

import android.annotation.SuppressLint;
import android.app.Fragment;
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
import android.widget.Toast;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.util.HttpUtils;
import cn.welverex.minzutong.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetpwdFragment_2 extends Fragment {
	Button btn_nextstep;
	EditText et_pwd, et_re_pwd;
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		// Every reply from this fragment lands here; msg.what is not checked because only one
		// request type exists.
		public void handleMessage(Message msg) {
			String json = "";
			if(msg.obj != null){
				json = msg.obj.toString();
			}
			Log.i("devlog", "json = " + json);
			try {
				JSONObject jObj = new JSONObject(json);
				int code = jObj.getInt("code");
				// Finishing the host activity ends the recovery flow, so back navigation from the
				// login screen does not return here.
				if(code == 200){
					Toast.makeText(getActivity(), R.string.get_pwd_back_succ, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}else{
					Toast.makeText(getActivity(), R.string.get_pwd_back_fail, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {// 网络失败或回复无法解析
				e.printStackTrace();
				Toast.makeText(getActivity(), R.string.get_pwd_back_fail, Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_getpwd_2, null);
		initView(root);
		return root;
	}
	
	private void initView(View root){
		et_pwd = (EditText) root.findViewById(R.id.et_pwd);
		et_re_pwd = (EditText) root.findViewById(R.id.et_re_pwd);
		btn_nextstep = (Button) root.findViewById(R.id.btn_nextstep);
		btn_nextstep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String newPwd = et_pwd.getEditableText().toString();
				String rePwd = et_re_pwd.getEditableText().toString();
				
				// Empty fields are reported before the match check, so two empty fields give the
				// "can't be null" toast rather than passing as equal.
				if(TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(rePwd)){
					Toast.makeText(getActivity(), R.string.pwd_cant_be_null, Toast.LENGTH_SHORT).show();
					return;
				}
				if(!newPwd.equals(rePwd)){
					Toast.makeText(getActivity(), R.string.pwd_repeat_error, Toast.LENGTH_SHORT).show();
					return;
				}
				new Thread(){
					public void run() {
						Map<String, String> map = new HashMap<String, String>();
						// "pn" comes from the bundle the host activity attaches before showing
						// this fragment; without arguments this line throws on the worker thread.
						map.put("mobile", getArguments().getString("pn"));
						map.put("token", new MD5().getMD5ofStr("YOUR_TOKEN_SECRET").toLowerCase());
						// Only the lowercase MD5 of the password is sent, never the plain text.
						map.put("password", new MD5().getMD5ofStr(newPwd).toLowerCase());
						String responseStr = HttpUtils.http("http://203.0.113.10/index.php/web/reg/getpassword/", map);
						Message msg = handler.obtainMessage();
						msg.obj = responseStr;
						msg.sendToTarget();
					}
				}.start();
			}
		});
	}
}
