/*
 * Lets the user change the password. The button checks the typed old password against the MD5
 * stored under "password" in the "myinfo" preferences. It then requires the new password and the
 * confirmation to be non-empty and equal. If they are, mid, a token and the MD5 of the old and new
 * passwords are posted on a background thread. handler parses the reply: code 200 stores the new
 * hash and closes the screen, and any other code shows a failure toast.
 */
package cn.welverex.minzutong.user.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.util.HttpUtils;
import cn.welverex.minzutong.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends Activity {
    protected static final String TAG = null;
    EditText etOldPwd;
	EditText etPwd;
	EditText etRePwd;
	Button btn; 
	LinearLayout l_back;
	SharedPreferences sp;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A null obj leaves json empty; new JSONObject("") throws JSONException, which is
			// caught, so no toast is shown.
			String json = "";
			if(msg.obj != null){
				json = msg.obj.toString();
			}
			Log.i("qa", "json = " + json);
			try {
			    JSONObject jObj = new JSONObject(json);
			    int code = jObj.getInt("code");
			    if(code == 200){
			        Toast.makeText(getApplicationContext(), R.string.pwd_modify_succ, Toast.LENGTH_SHORT).show();
			        // Stores the hash of the confirmation field, which equalled the new password
			        // when the request was sent, so later old-password checks compare against it.
			        sp.edit().putString("password", new MD5().getMD5ofStr(etRePwd.getEditableText().toString()).toLowerCase()).commit();
			        
			        Log.i(TAG, "sp password saved");
			        
            		finish();
			    }else{
			    	Toast.makeText(getApplicationContext(), R.string.pwd_modify_fail, Toast.LENGTH_SHORT).show();
			    }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);  
		sp = getSharedPreferences("myinfo", MODE_PRIVATE);
		initView();
	}
	private void initView() {
	    etOldPwd = (EditText) findViewById(R.id.et_oldpwd);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		etRePwd = (EditText) findViewById(R.id.et_re_pwd);
		btn = (Button) findViewById(R.id.btn_nextstep);
		l_back = (LinearLayout) findViewById(R.id.l_back);

		l_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    final String oldPwd = etOldPwd.getEditableText().toString();
			    final String newPwd = etPwd.getEditableText().toString();
			    final String confirmPwd = etRePwd.getEditableText().toString();
			    // Defaults to an empty string when no password has been stored.
			    String pwd = sp.getString("password", "");
			    Log.i(TAG, "qa contains(password):" + sp.contains("password"));
			    
			    // The checks run in this order: old password, then emptiness, then match. The
			    // first failure shows a toast and returns, and no request is sent.
			    if(!pwd.equals(new MD5().getMD5ofStr(oldPwd).toLowerCase())){
			        Toast.makeText(getApplicationContext(), R.string.old_pwd_error, Toast.LENGTH_SHORT).show();
			        return;
			    }
			    
			    if(TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)){
				    	Toast.makeText(getApplicationContext(), R.string.new_pwd_cant_null, Toast.LENGTH_SHORT).show();
				    	return;
				    }
				    if(!newPwd.equals(confirmPwd)){
				    	Toast.makeText(getApplicationContext(), R.string.new_pwd_repeat_error, Toast.LENGTH_SHORT).show();
				    	return;
				    }
				    
				    // The request map is built on the background thread. mid is read from the
				    // preferences, and the token is derived from it the same way as on the profile
				    // screen.
				    new Thread(){
				    	public void run() {
				    		Map<String, String> map = new HashMap<String, String>();
                            String mid = sp.getString("mid", "");
                            map.put("mid", mid);
                            map.put("token", new MD5().getMD5ofStr("TOKEN_SALT_PLACEHOLDER" + mid).toLowerCase());
                            // Both passwords are sent as lowercase MD5, the same form as the
                            // stored value.
                            map.put("oldpassword", new MD5().getMD5ofStr(oldPwd).toLowerCase());
				    		map.put("password", new MD5().getMD5ofStr(newPwd).toLowerCase());
				    		String responseStr = HttpUtils.http("http://203.0.113.10/index.php/web/my/updatepassword/", map);

				    		Message msg = handler.obtainMessage();
				    		msg.obj = responseStr;
				    		msg.sendToTarget();
				    	};
				    }.start();
			}
        });
		
	}
}
