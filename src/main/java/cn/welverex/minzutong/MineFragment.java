/*
 * Shows the "mine" tab: the user's name, login, logout, password and profile editing, the user's
 * own posts, about, share and manual update check. Login state is read from the "myinfo"
 * preferences; when a member id is present, a background thread asks the server for the profile,
 * and the handler unhides the logged-in rows when the reply's code is 200. A manual update check
 * reports start and end through externalHandler, which keeps a second check from starting and
 * refreshes the update dot from the "Version" preferences. Logout clears "myinfo" and hides the
 * logged-in rows again.
 */
package cn.welverex.minzutong;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welverex.minzutong.android.widget.GlobalAlertDialog;
import cn.welverex.minzutong.base.Upgrade;
import cn.welverex.minzutong.user.login.LoginActivity;
import cn.welverex.minzutong.user.login.ModifyInfoActivity;
import cn.welverex.minzutong.user.login.ModifyPwdActivity;
import cn.welverex.minzutong.util.HttpUtils;
import cn.welverex.minzutong.util.MD5;
import cn.welverex.minzutong.util.NetworkUtils;
import cn.welverex.minzutong.util.gui.BaseFragment;
import cn.welverex.minzutong.util.gui.WebActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = BaseFragment.class.getSimpleName();
	private Context context;
	private View root;
	private LinearLayout l_modify_pwd;
	private LinearLayout l_about_mzt;
	private LinearLayout l_ver_upgrade;
	private LinearLayout l_logout;
	private TextView tv_my_name;
	private LinearLayout about_me;
	
	private ImageView img_share;
	/**
	 * Decides whether tapping the name opens the login screen; set by the server reply, a
	 * successful login result, or logout.
	 */
	private boolean isLogined = false;
	/**
	 * True between the upgrade task's start and complete messages; blocks starting another check.
	 */
	private boolean isCheckingUpdate = false;
	private GlobalAlertDialog mLogoutDialog;
	private TextView tv_mypub;
	private SharedPreferences sp;
	private TextView tv_modify_myinfo;
	
	private ImageView update_dot;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs on the thread that created the fragment, so it can update views with the server
		// reply.
		public void handleMessage(Message msg) {
			Log.i(TAG, "handler handleMessage");
			String json = "";
			// A null reply becomes an empty string, which fails to parse; the exception is caught
			// and the login state is left as it was.
			if (msg.obj != null) {
				json = msg.obj.toString();
			}
			Log.i(TAG, "json = " + json);
			Log.i(TAG, "zzq  json = " + json);
			try {
				JSONObject jsonObject = new JSONObject(json);
				int code = jsonObject.getInt("code");
				
				// Any code other than 200 only clears the flag; rows already shown stay visible.
				if (code != 200) {
					isLogined = false;
				} else {
					Log.i(TAG, "set visible");
					isLogined = true;
					l_logout.setVisibility(View.VISIBLE);
					l_modify_pwd.setVisibility(View.VISIBLE);
					// The name comes from the "myinfo" preferences that checkLogin loaded into sp.
					tv_my_name.setText(sp.getString("realname", ""));
					about_me.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	@SuppressLint("HandlerLeak")
	Handler externalHandler = new Handler(){
		// Receives the Upgrade task's start and complete messages; other message codes are
		// ignored.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case Upgrade.CHECK_APP_UPDATE_START:
					isCheckingUpdate = true;
					break;
				case Upgrade.CHECK_APP_UPDATE_COMPLETE:
					// 检查完毕，重新判断是否显示小白点
					checkNeed2Update();
					isCheckingUpdate = false;
					break;
		
				default:
					break;
			}		 
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up before checkLogin, which may write to tv_my_name.
		root = inflater.inflate(R.layout.activity_mine, null);
		initView(root);
		checkLogin();
		return root;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Rechecks the dot and login each time the tab resumes, such as after returning from login
		// or profile screens.
		checkNeed2Update();
		checkLogin();
	}
	/**
	 * 判断是否显示小白点
	 */
	private void checkNeed2Update() {
		// The dot is shown only when "show_upgrade_dot" is true; a missing key defaults to hidden.
		SharedPreferences preferences = context.getSharedPreferences("Version", Context.MODE_PRIVATE);
		Boolean need2Update = preferences.getBoolean("show_upgrade_dot", false);
		if (need2Update) {
			update_dot.setVisibility(View.VISIBLE);
		}else{
			update_dot.setVisibility(View.GONE);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured here and used by checkLogin and checkNeed2Update, which run later in
		// onCreateView and onResume.
		context = getActivity();
	}
	
	private void initView(View view) {
		l_modify_pwd = (LinearLayout) root.findViewById(R.id.l_modify_pwd);
		l_about_mzt = (LinearLayout) root.findViewById(R.id.l_about_mzt);
		l_ver_upgrade = (LinearLayout) root.findViewById(R.id.l_ver_upgrade);
		l_logout = (LinearLayout) root.findViewById(R.id.l_logout);
		tv_my_name = (TextView) root.findViewById(R.id.tv_my_name);
		update_dot = (ImageView) root.findViewById(R.id.update_dot);
		img_share = (ImageView) root.findViewById(R.id.img_share);
		tv_mypub = (TextView) root.findViewById(R.id.tv_mypub);
		tv_modify_myinfo = (TextView) root.findViewById(R.id.tv_modify_myinfo);
		about_me = (LinearLayout) root.findViewById(R.id.about_me);
		
		l_modify_pwd.setOnClickListener(this);
		l_about_mzt.setOnClickListener(this);
		l_ver_upgrade.setOnClickListener(this);
		l_logout.setOnClickListener(this);
		tv_my_name.setOnClickListener(this);
		img_share.setOnClickListener(this);
		tv_mypub.setOnClickListener(this);
		tv_modify_myinfo.setOnClickListener(this);
	}
	
	private void checkLogin() {
		// Reassigns the shared sp field that the handler and onActivityResult read.
		sp = context.getSharedPreferences("myinfo", Context.MODE_PRIVATE);

		final String mid = sp.getString("mid", "");

		// With no member id, no request is made and the name field shows the login prompt.
		if (!TextUtils.isEmpty(mid)) {
			final Map<String, String> map = new HashMap<String, String>();
			map.put("mid", mid);
			MD5 md5=new MD5();
			// The token is the lowercase MD5 of a fixed prefix followed by the member id; tv_mypub
			// builds it the same way.
			map.put("token", md5.getMD5ofStr("YOUR_TOKEN_SALT"+mid).toLowerCase());
			// The request runs off the main thread and its reply is passed to handler as msg.obj.
			new Thread() {
				public void run() {
					String responseStr = HttpUtils
							.http("http://203.0.113.10/index.php/web/my/", map);
					Log.i(TAG, "responseStr = " + responseStr);
					Message msg = handler.obtainMessage();
					msg.obj = responseStr;
					msg.sendToTarget();
				}
			}.start();
		}else{
			tv_my_name.setText(getString(R.string.click_to_login));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_share:
				Log.i(TAG, "zzq onclick R.id.img_share");
				createShareModeDialog();
				break;

			case R.id.tv_my_name:
				// Only opens login when not logged in; the outcome arrives in onActivityResult.
				if (!isLogined) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivityForResult(intent, 0);
				} 
				break;
			case R.id.tv_modify_myinfo:
				Intent intent = new Intent(getActivity(), ModifyInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_mypub:
					intent=new Intent(context,WebActivity.class);
					
					// This local sp shadows the field, so the field set by checkLogin is
					// untouched.
					SharedPreferences	sp = getActivity().getSharedPreferences("myinfo", Context.MODE_PRIVATE);
					String mid=sp.getString("mid", "");
					
					if(mid.equals("")){
						Toast.makeText(getActivity(),R.string.please_login_first, Toast.LENGTH_SHORT).show();
						intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}else{
						MD5 md5=new MD5();
						String token=md5.getMD5ofStr("YOUR_TOKEN_SALT" + mid).toLowerCase();
						// The posts page is opened with the token and member id as query
						// parameters.
						String url="http://203.0.113.10/index.php/web/post/mypost?token="+token+"&mid="+mid;
						intent.putExtra("url", url);
						startActivity(intent);
					}
				break;
			case R.id.l_modify_pwd:
				intent = new Intent(getActivity(), ModifyPwdActivity.class);
				startActivity(intent);
				break;
				
			case R.id.l_about_mzt:
				intent = new Intent(getActivity(), AboutActivity.class);
				startActivity(intent);
				break;
				
			case R.id.l_ver_upgrade:
				if (!isCheckingUpdate) {
					checkUpdate();
				}
				break;
				
			case R.id.l_logout:
				createDialog(getString(R.string.if_logout));
				break;
	
			default:
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 200 is handled, whatever the requestCode; it relies on sp having been
		// set by checkLogin.
		switch (resultCode) {
		case 200:
			l_logout.setVisibility(View.VISIBLE);
			l_modify_pwd.setVisibility(View.VISIBLE);
			tv_my_name.setText(sp.getString("realname", ""));
			about_me.setVisibility(View.VISIBLE);
			isLogined = true;
			break;
		}
	}
	
	private void logout() {
		SharedPreferences sp = this.getActivity().getSharedPreferences(
				"myinfo", Context.MODE_PRIVATE);
		// Clearing the whole "myinfo" file empties mid, so the next checkLogin shows the login
		// prompt.
		sp.edit().clear().commit();
		isLogined = false;
		l_logout.setVisibility(View.GONE);
		l_modify_pwd.setVisibility(View.GONE);
		about_me.setVisibility(View.GONE);
		tv_my_name.setText(R.string.click_to_login);
	}
		
	private void checkUpdate() {
		// With no network, only a toast is shown and no upgrade task starts.
		if (!NetworkUtils.isNetworkConnected(getActivity())) {// 检查网络连接状态
			Toast.makeText(getActivity(), R.string.network_connect_toast,
					Toast.LENGTH_SHORT).show();
		} else {
			Upgrade upgrade = new Upgrade(getActivity(), 1);
			// Passing externalHandler lets the task report start and completion back to this
			// fragment.
			new Thread(upgrade.new CheckUpdateTask(externalHandler)).start();
			
		}
	}
	
	/**
	 *注销框
	 * @param str
	 */
	public void createDialog(String str) {
		// Any earlier dialog is dismissed and dropped so only one logout dialog exists.
		if (mLogoutDialog != null) {
			if (mLogoutDialog.isShowing()) {
				mLogoutDialog.dismiss();
			}
			mLogoutDialog = null;
		}
		mLogoutDialog = new GlobalAlertDialog.Builder(context)
		.setTitle(getString(R.string.tip_text))
		.setCancelable(true)
		.setMessage(str)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				logout();
			}})
		.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}})
		.create();
		mLogoutDialog.show();
	}
	
	/**
	 * 弹出分享方式选择：二维码分享或系统分享
	 * 
	 */
	private void createShareModeDialog(){
		
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.share));
		
		final String mWays[]={
				getString(R.string.qcode),
				getString(R.string.more)
				};
		
		builder.setItems(mWays, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// which is the position in mWays: 0 opens QR code sharing and logs an analytics
				// event, 1 opens the system share chooser.
				if(which==0){
					MobclickAgent.onEvent(getActivity(),"UMENG_EVENT_SHARE");
					Intent intent = new Intent(getActivity(), ShareActivity.class);
					startActivity(intent);
				}
				else if (which == 1){
					{
						Intent intent=new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("text/plain");
						// The shared text is the please_download_mzt string formatted with the
						// download page address.
						intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.please_download_mzt,"http://203.0.113.10/download.html"));
						startActivity(Intent.createChooser(intent,getString(R.string.app_name)));
					}

				}
				
				dialogInterface.dismiss();
			}
		});
		builder.create().show();
	}
	
	public String getStringRes(int resId) {
		return this.getActivity().getString(resId);
	}

}
