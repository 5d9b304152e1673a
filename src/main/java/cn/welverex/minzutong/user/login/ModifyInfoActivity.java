/*
 * Lets the user edit profile fields loaded from the "myinfo" preferences and send them to the
 * server. Pressing the button gathers the fields, mid and a token into dataMap, then asks the
 * Baidu GeoCoder to geocode the combined address. The geocode listener, rather than geo itself,
 * adds lat/lng and posts the update on a background thread. The reply reaches handler; on code 200
 * parseJson fetches the full profile, and handlerInfo writes it back into the preferences and
 * closes the screen. dataMap is the state shared between the click handler and the asynchronous
 * geocode callback.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.base.MyApplication;
import cn.welverex.minzutong.util.HttpUtils;
import cn.welverex.minzutong.util.MD5;
import cn.welverex.minzutong.util.NetworkUtils;
import cn.welverex.minzutong.util.gui.AddressDialog;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改资料 
 *
 */
public class ModifyInfoActivity extends Activity {
      
    String TAG = ModifyInfoActivity.class.getSimpleName();
    EditText et_phone;
    EditText et_realname;
    EditText et_wechat;
    EditText et_qq;
    EditText et_email;
    EditText et_address;
    EditText et_full_address;
    
    Button btn; 
    RelativeLayout l_back;
    
    AddressDialog dialog;
    
    /**
     * Created in onCreate; the listener attached there, not geo, performs the upload once a
     * geocode result arrives.
     */
    GeoCoder geoCoder;  
    
    /**
     * Replaced on every button press before geo is called, and read later on the geocode callback,
     * so it must be filled before the request starts.
     */
    Map<String, String> dataMap;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.obj != null){
    			String json = msg.obj.toString();
    			try {
					parseJson(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	};
    };
    
    @SuppressLint("HandlerLeak")
    Handler handlerInfo = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            if(msg.obj != null){
                String json = msg.obj.toString();
                try {
                    JSONObject jObj=new JSONObject(json);
                    JSONObject data = jObj.getJSONObject("data");

                    String mid =data.getString("mid");
                    String mobile=data.getString("mobile");
                    String password=data.getString("password");
                    String realname=data.getString("realname"); 
                    String weixin=data.getString("weixin"); 
                    String qq=data.getString("qq"); 
                    String address=data.getString("address"); 
                    String lat=data.getString("lat"); 
                    String lon=data.getString("lon"); 
                    String logintime=data.getString("logintime"); 
                    String email=data.getString("email"); 
                    
                    
                    // Each value from "data" overwrites the stored one; the same mid is also
                    // written a second time under the key "MID".
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("mid", mid);
                    edit.putString("mobile", mobile);
                    edit.putString("password", password);
                    Log.i(TAG, "qa password updated");
                    edit.putString("realname", realname);
                    edit.putString("weixin", weixin);
                    edit.putString("qq", qq);
                    edit.putString("address", address);
                    edit.putString("lat", lat);
                    edit.putString("lon", lon);
                    edit.putString("logintime", logintime);
                    edit.putString("email", email);
                   
                    edit.putString("MID", mid);
               
                    // commit writes synchronously, so the preferences are updated before finish
                    // closes the screen.
                    edit.commit();
                    
                    finish();
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    
    SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);  
        
        geoCoder = GeoCoder.newInstance();
        
        // Must be assigned before initView, which reads the stored values from it.
        sp = getSharedPreferences("myinfo", MODE_PRIVATE);
        
        initView();
        
       
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// On a failed or null geocode result this falls back to the app's last location. A
				// null location, or latitude and longitude both zero, counts as no location: a
				// toast is shown and nothing is uploaded.
				if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
					// 还没有定位时同样提示
					if(MyApplication.getInstance().appLocData == null
							|| MyApplication.getInstance().appLocData.latitude == 0 
							&& MyApplication.getInstance().appLocData.longitude == 0){
						Toast.makeText(ModifyInfoActivity.this, R.string.not_location_for_register_error, Toast.LENGTH_SHORT).show();
						return;
					}

					// Coordinates are sent as decimal strings under the keys "lat" and "lng".
					dataMap.put("lat", MyApplication.getInstance().appLocData.latitude + "");
					dataMap.put("lng", MyApplication.getInstance().appLocData.longitude + "");
				}else{
					dataMap.put("lat", result.getLocation().latitude + "");
					dataMap.put("lng", result.getLocation().longitude + "");
				}
				
				// The HTTP call runs off the main thread; its response string is handed to
				// handler.
				new Thread(){
                    @Override
                    public void run() {
                        String responseStr = HttpUtils.http("http://203.0.113.10/index.php/web/my/update", dataMap);
                        Log.i(TAG, "responseStr = " + responseStr);
                        
                        Message msg = handler.obtainMessage();
                        msg.obj = responseStr;
                        msg.sendToTarget();
                    }
                }.start();
			}
        });

    }
    
    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.setText(sp.getString("mobile", ""));
        et_realname = (EditText) findViewById(R.id.et_realname);
        et_realname.setText(sp.getString("realname", ""));
        et_wechat = (EditText) findViewById(R.id.et_wechat);
        et_wechat.setText(sp.getString("weixin", ""));
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_qq.setText(sp.getString("qq", ""));
        et_email = (EditText) findViewById(R.id.et_email);
        et_email.setText(sp.getString("email", ""));
        et_address = (EditText) findViewById(R.id.et_address);
        et_full_address = (EditText) findViewById(R.id.et_full_address);
        
        String address = sp.getString("address", "");
        // Splits the stored address at the first occurrence of a marker string. With the jiedao
        // marker at index 4, the head is substring(0, 6) and the tail is the rest; with the zhen
        // marker, the split point is one character past the index. If neither marker is found,
        // both fields stay empty. The two parts are joined again on submit.
        if(address.indexOf(getString(R.string.jiedao)) != -1){
            String addressHead = address.substring(0, address.indexOf(getString(R.string.jiedao)) + 2);
            String addressTail = address.substring(address.indexOf(getString(R.string.jiedao)) + 2);
            et_address.setText(addressHead);
            et_full_address.setText(addressTail);
        }else if(address.indexOf(getString(R.string.zhen)) != -1){
            String addressHead = address.substring(0, address.indexOf(getString(R.string.zhen)) + 1);
            String addressTail = address.substring(address.indexOf(getString(R.string.zhen)) + 1);
            et_address.setText(addressHead);
            et_full_address.setText(addressTail);
        }
        
        // The dialog's result replaces only the head field; the detailed tail is left as typed.
        dialog = new AddressDialog(this, new AddressDialog.OnAddressListener() {
            
            @Override
            public void onCompleteAddress(String address) {
                et_address.setText(address);
            }
        });
        
        // Not focusable, so a tap opens the address dialog instead of the keyboard.
        et_address.setFocusable(false);
        et_address.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                dialog.showDialog();
            }
        });
        
        l_back = (RelativeLayout) findViewById(R.id.l_back);
        l_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        btn = (Button) findViewById(R.id.btn_nextstep);
        btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String realname = et_realname.getEditableText().toString();
                String weixin = et_wechat.getEditableText().toString();
                String qq = et_qq.getEditableText().toString();
                // Joins head and tail in the same order in which initView split them.
                String address = et_address.getEditableText().toString() + et_full_address.getEditableText().toString();
                String email = et_email.getEditableText().toString();
                
                Map<String, String> map = new HashMap<String, String>();
                map.put("realname", realname);
                map.put("weixin", weixin);
                map.put("qq", qq);
                map.put("address", address);
                map.put("email", email);
                
                // A new map on each press replaces the previous request's data, including any
                // lat/lng added earlier.
                dataMap = map;
                
                String mid = sp.getString("mid", "");
                dataMap.put("mid", mid);
                // The token is the lowercase MD5 of a fixed prefix plus mid, derived the same way
                // for the profile fetch. An empty mid is still sent.
                dataMap.put("token", new MD5().getMD5ofStr("TOKEN_SALT_PLACEHOLDER" + mid).toLowerCase());
                
                geo(address);
                
               
            }
        });
    }
    /**
     * A non-200 code shows the server's msg. Code 200 shows a success toast and, when a mid is
     * stored, fetches the profile on a background thread, with the result going to handlerInfo. A
     * missing "code" or "msg" throws JSONException to the caller.
     */
    private void parseJson(String infoJson) throws JSONException{
		JSONObject jObj = new JSONObject(infoJson);
		int code = jObj.getInt("code");
		String msg = jObj.getString("msg");
		if(code != 200){
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}else{
			if(code == 200)
				Toast.makeText(getApplicationContext(), getString(R.string.modify_succ), Toast.LENGTH_SHORT).show();
			String mid = sp.getString("mid", "");
            // With no stored mid the profile fetch is skipped, so the screen stays open after
            // success.
            if (!TextUtils.isEmpty(mid)) {
                final Map<String, String> map = new HashMap<String, String>();
                map.put("mid", mid);
                map.put("token", new MD5().getMD5ofStr("TOKEN_SALT_PLACEHOLDER" + mid).toLowerCase());
                

                new Thread(){
                    @Override
                    public void run() {
                        String responseStr = HttpUtils.http("http://203.0.113.10/index.php/web/my/", map);
                        Log.i(TAG, "responseStr = " + responseStr);
                        
                        Message msg = handlerInfo.obtainMessage();
                        msg.obj = responseStr;
                        msg.sendToTarget();
                    }
                }.start();
            }
		}
	}
    
    /**
     * The city is fixed to the hainan resource string and the address is passed as given. A
     * request is only made while the network is connected; its result arrives in the listener set
     * in onCreate. Otherwise a toast is shown and nothing is sent.
     */
    public void geo(String address){

        GeoCodeOption option = new GeoCodeOption();
        option.city(getString(R.string.hainan));
        option.address(address);
        
        if (NetworkUtils.isNetworkConnected(ModifyInfoActivity.this)) {
            geoCoder.geocode(option);
        } else {
            Log.i(TAG, "无网络");
            Toast.makeText(ModifyInfoActivity.this, R.string.network_connect_toast, Toast.LENGTH_SHORT).show();
        }
    }
    
    
}
