/*
 * Drives the home screen: a slideshow of banner images fetched from a server, a login label, and
 * eight menu tiles that open web pages or other screens. Banner data is fetched by a background
 * thread doing the HTTP request and passed to httpHandler, which parses the JSON, feeds the
 * slideshow and saves the items to the imgcache preferences. When the device is offline,
 * getSlideUrls replays that cache instead. Fetches start from onCreateView and from
 * NETWORK_RECEIVER broadcasts, whose receiver is registered in onCreate and unregistered in
 * onDestroy. The login label is refreshed on resume and whenever the fragment is shown again.
 */
package cn.welverex.minzutong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welverex.minzutong.base.MyApplication;
import cn.welverex.minzutong.navi.DaohangActivity;
import cn.welverex.minzutong.user.login.LoginActivity;
import cn.welverex.minzutong.util.HttpUtils;
import cn.welverex.minzutong.util.MD5;
import cn.welverex.minzutong.util.NetworkUtils;
import cn.welverex.minzutong.util.SystemUtils;
import cn.welverex.minzutong.util.gui.AutoSlideShowView;
import cn.welverex.minzutong.util.gui.AutoSlideShowView.SlideItem;
import cn.welverex.minzutong.util.gui.BaseFragment;
import cn.welverex.minzutong.util.gui.CultureWebActivity;
import cn.welverex.minzutong.util.gui.MusicWebActivity;
import cn.welverex.minzutong.util.gui.MyLinearLayout;
import cn.welverex.minzutong.util.gui.WebActivity;

import com.baidu.mapapi.map.MyLocationData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomepageFragment extends BaseFragment  implements OnClickListener {
	public static final String HOMEPAGE_NET_RECEIVER = "HOMEPAGE_NET_RECEIVER";
	public static final String TAG = HomepageFragment.class.getSimpleName();
	/**
	 * The myinfo preferences; a non-null mid entry is what counts as logged in.
	 */
	SharedPreferences sp;
	// 记录最后一次 点击的时间
	private long lastOnclickTime = 0;
	// 在500毫秒内用户重复点击无效
	private static final int MENU_CLICK_INTERVAL = 500;
	// 轮播图请求失败后隔10秒再请求
	private static final int SLIDE_RETRY_INTERVAL = 10 * 1000;
	private AutoSlideShowView mSlideshowView;
	MyLinearLayout left_1;
	MyLinearLayout left_2;
	MyLinearLayout left_3;
	MyLinearLayout left_4;
	MyLinearLayout right_1;
	MyLinearLayout right_2;
	MyLinearLayout right_3;
	MyLinearLayout right_4;
	RelativeLayout layout_top;

	TextView text_login;

	Handler handler;
	/**
	 * Bound to the looper of the thread that builds the fragment, normally the main thread, so
	 * handleMessage can touch views while the worker threads only hand it their responses.
	 */
	@SuppressLint("HandlerLeak")
	Handler httpHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A null obj means the request produced no response, and the else branch retries after
			// SLIDE_RETRY_INTERVAL. A fetch that returns null again schedules another attempt, so
			// retries continue every 10 seconds until some response arrives. A response whose code
			// is not 200, or one that fails to parse, is only logged and is not retried.
			if (msg.obj != null) {
				String json = msg.obj.toString();
				Log.i(TAG, "zzq json = " + json);
				try {
					JSONObject jObj = new JSONObject(json);
					if (jObj.getInt("code") == 200) {
						JSONObject data = jObj.getJSONObject("data");
						Log.i(TAG, "data.length() = " + data.length());
						List<SlideItem> itemList = new ArrayList<SlideItem>();
						// Every key of data except timeout is read as one slide object with src
						// and url fields; the timeout value sets the slideshow interval instead of
						// becoming a slide.
						for (Iterator<String> it = data.keys(); it.hasNext();) {
							String key = it.next();
							if(key.equals("timeout")){
								mSlideshowView.setTimeInterval(data.getInt(key));
								continue;
							}
							SlideItem slideItem = mSlideshowView.new SlideItem();
							String src = data.getJSONObject(key).getString("src");
							// src is a path relative to the server, so the server's base address
							// is put in front of it to form the full image URL.
							slideItem.setImg_url("http://203.0.113.10/" + src);
							String url = data.getJSONObject(key).getString("url");
							slideItem.setLinkUrl(url);
							itemList.add(slideItem);
						}
						mSlideshowView.setItemList(itemList);
						mSlideshowView.startShow();
						
						// Saves exactly the list that was just shown, indexed from 0 to
						// img_count-1, so that getSlideUrls can rebuild it offline. For example,
						// three slides store img_count 3 with keys src0 to src2 and link0 to
						// link2. Entries left over from a longer earlier list are never read,
						// because reading stops at img_count.
						SharedPreferences sp = getActivity().getSharedPreferences("imgcache", Activity.MODE_PRIVATE);
						Editor edit = sp.edit();
						edit.putBoolean("cacheFlag", true);
						edit.putInt("img_count", itemList.size());
						for(int i=0;i<itemList.size();i++){
							SlideItem item = itemList.get(i);
							edit.putString("src"+i, item.getImg_url());
							edit.putString("link"+i, item.getLinkUrl());
						}
						edit.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The wait runs on a new thread so the main thread is not blocked; an interrupt
				// during the sleep ends this retry without fetching.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(SLIDE_RETRY_INTERVAL);
						} catch (InterruptedException e) {
							return;
						}
						Map<String, String> map = new HashMap<String, String>();
						String responseStr = HttpUtils.http("http://203.0.113.10/index.php/web/ad/", map);
						// 通知主线程更新UI
						Message msg = httpHandler.obtainMessage();
						msg.obj = responseStr;
						msg.sendToTarget();
					};
				}.start();
			}

		};
	};
	
	/**
	 * Each NETWORK_RECEIVER broadcast starts a fresh fetch, and its reply goes through httpHandler
	 * like any other, retry included.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "onReceive");
			new Thread() {
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					String responseStr = HttpUtils.http("http://203.0.113.10/index.php/web/ad/", map);
					// 通知主线程更新UI
					Message msg = httpHandler.obtainMessage();
					msg.obj = responseStr;
					msg.sendToTarget();
				};
			}.start();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_homepage, null);
		text_login = (TextView) view.findViewById(R.id.text_login);
		text_login.getBackground().setAlpha(50);
		mSlideshowView = (AutoSlideShowView) view.findViewById(R.id.slideshowView);

		layout_top = (RelativeLayout) view.findViewById(R.id.layout_top);
		// 动态的设置高度
		int width = SystemUtils.getWH(getActivity())[0];
		float scale = width / 720f;
		Log.i(TAG, "deminsion width = " + width + ";scale = " + scale);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (447 * scale));
		layout_top.setLayoutParams(param);
		// Must come after the slideshow view is looked up, because the offline path fills it
		// straight away.
		getSlideUrls();
		initView(view);
		return view;
	}

	private void initView(View view) {
		left_1 = (MyLinearLayout) view.findViewById(R.id.left_1);
		left_2 = (MyLinearLayout) view.findViewById(R.id.left_2);
		left_3 = (MyLinearLayout) view.findViewById(R.id.left_3);
		left_4 = (MyLinearLayout) view.findViewById(R.id.left_4);
		right_1 = (MyLinearLayout) view.findViewById(R.id.right_1);
		right_2 = (MyLinearLayout) view.findViewById(R.id.right_2);
		right_3 = (MyLinearLayout) view.findViewById(R.id.right_3);
		right_4 = (MyLinearLayout) view.findViewById(R.id.right_4);
		left_1.setOnClickListener(this);
		left_2.setOnClickListener(this);
		left_3.setOnClickListener(this);
		left_4.setOnClickListener(this);
		right_1.setOnClickListener(this);
		right_2.setOnClickListener(this);
		right_3.setOnClickListener(this);
		right_4.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sp must be set here, before onResume, because showLoginState reads it.
		sp = getActivity().getSharedPreferences("myinfo", Context.MODE_PRIVATE);
		 IntentFilter intentFilter = new IntentFilter();
		 intentFilter.addAction("NETWORK_RECEIVER");
		 // The receiver stays registered until onDestroy, so broadcasts are still handled while
		 // the fragment is stopped or hidden.
		 getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mSlideshowView is null only if onCreateView has not run yet; playback stopped in onStop
		// resumes here.
		if (mSlideshowView != null) {
			mSlideshowView.restartPlay();
		}
		showLoginState();
	}

	// 判断登录状态，如果登录，就显示名字（点击进入我的页），否则显示登录（点击进入登录界面）
	private void showLoginState() {
		// The logged-in branch does not navigate on its own: it sends message what = 3 to the
		// handler returned by getExternalHandler, and does nothing when there is none. The
		// listener is replaced on every call, so the click action always matches the current login
		// state.
		if (sp.getString("mid", null) != null) {
			text_login.setText(sp.getString("realname", ""));
			text_login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Handler externalHandler = getExternalHandler();
					if (externalHandler != null) {
						Message msg = externalHandler.obtainMessage();
						msg.what = 3;
						msg.sendToTarget();
					}
				}
			});
		} else {
			text_login.setText(getString(R.string.login));
			text_login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 从首页点击登录跳转到个人登录界面
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * When offline with no cache, the slideshow stays empty and nothing is retried here; only a
	 * later NETWORK_RECEIVER broadcast starts a fetch. When online, the result arrives later,
	 * through httpHandler.
	 */
	public void getSlideUrls() {
		boolean netConnected = NetworkUtils.isNetworkConnected(getActivity());
		Log.i(TAG, "netConnected = " + netConnected);
		if (!netConnected) {
			SharedPreferences sp = getActivity().getSharedPreferences("imgcache", Activity.MODE_PRIVATE);
			if(sp.getBoolean("cacheFlag", false)){
				// img_count defaults to -1, so if the count is missing the loop runs zero times
				// and the slideshow gets an empty list.
				int img_count = sp.getInt("img_count", -1);
				List<SlideItem> itemList = new ArrayList<SlideItem>();
				for(int i=0;i<img_count;i++){
					SlideItem item = mSlideshowView.new SlideItem();
					item.setImg_url(sp.getString("src"+i, ""));
					item.setLinkUrl(sp.getString("link"+i, ""));
					itemList.add(item);
				}
				mSlideshowView.setItemList(itemList);
				mSlideshowView.startShow();
			}
		} else {
			new Thread() {
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					String responseStr = HttpUtils.http("http://203.0.113.10/index.php/web/ad/", map);
					// 通知主线程更新UI
					Message msg = httpHandler.obtainMessage();
					msg.obj = responseStr;
					msg.sendToTarget();
				};
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		long currentTimeMillis = System.currentTimeMillis();
		// A tap within 500 ms of the previous tap is ignored. The time is recorded even for
		// ignored taps, so a steady run of fast taps keeps being ignored. For example, with taps
		// at 0, 400 and 800 ms, only the first one opens anything.
		if ((currentTimeMillis - lastOnclickTime) < MENU_CLICK_INTERVAL) {
			lastOnclickTime = System.currentTimeMillis();
			return;
		}
		lastOnclickTime = System.currentTimeMillis();
		// The default target. Each case either replaces it, adds its url extra, or starts its own
		// activity and returns. An id with no case still reaches the final startActivity with this
		// intent and no url extra.
		Intent intent = new Intent(getActivity(), CultureWebActivity.class);
		switch (v.getId()) {
		case R.id.left_1:
			Log.i(TAG, "left_1 onClick");
			MobclickAgent.onEvent(getActivity(), "UMENG_EVENT_FABU");
			// An empty or missing mid means the user is not logged in, so the login screen opens
			// instead of the post page.
			String mid = getActivity().getSharedPreferences("myinfo", Context.MODE_PRIVATE).getString("mid", "");
			if (mid.equals("")) {
				Toast.makeText(getActivity(), R.string.login_toast_messge, Toast.LENGTH_SHORT).show();
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				return;
			}
			// The token is the lowercase MD5 hex digest of a fixed prefix followed by mid, and it
			// is sent in the URL together with mid.
			final String token = new MD5().getMD5ofStr("YOUR_TOKEN_SALT" + mid).toLowerCase();
			String url = "http://203.0.113.10/index.php/web/post/?token=" + token + "&mid=" + mid;
			intent.putExtra("url", url);
			break;
		case R.id.left_2:
			Log.i(TAG, "left_2 onClick");
			MobclickAgent.onEvent(getActivity(), "UMENG_EVENT_HUIMIN");

			intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("url", "http://203.0.113.10/index.php/web/msg/");
			break;
		case R.id.left_3:
		case R.id.left_4:
		case R.id.right_3:
		case R.id.right_4:
			onClickMediaMenu(v.getId());
			return;
		case R.id.right_1:
			MobclickAgent.onEvent(getActivity(), "UMENG_EVENT_LIULAN");
			Intent productIntent = new Intent(getActivity(), WebActivity.class);
			double longitude = 0;
			double latitude = 0;
			// Without a location fix, 0 is sent for both longitude and latitude.
			MyLocationData locData = MyApplication.getInstance().getAppLocData();
			if (locData != null) {
				longitude = MyApplication.getInstance().getAppLocData().longitude;
				latitude = MyApplication.getInstance().getAppLocData().latitude;
			}
			String url_product = String.format("http://203.0.113.10/index.php/web/product/?lng=%s&lat=%s", longitude + "", latitude);
			productIntent.putExtra("url", url_product);
			getActivity().startActivity(productIntent);
			return;
		case R.id.right_2:
			MobclickAgent.onEvent(getActivity(), "UMENG_EVENT_NAVI");
			// Posted to httpHandler, so the navigation screen opens on a later turn of the main
			// thread rather than inside this click.
			httpHandler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(getActivity(), DaohangActivity.class);
					getActivity().startActivity(intent);
				};
			});
			return;
		default:
			break;
		}
		Log.i(TAG, "activity hasbeen start");
		getActivity().startActivity(intent);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "HomeFragment onStart() ");
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// 在我的页登录或退出后回到首页，名字或“登录”及其点击都要换
			showLoginState();
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "---onDestroy---");
		super.onDestroy();
		// Matches the registerReceiver in onCreate, so the activity no longer delivers broadcasts
		// to this fragment after it is destroyed.
		getActivity().unregisterReceiver(receiver);
	}
	@Override
	public void onStop() {
		Log.i(TAG, "---onStop---");
		super.onStop();
		// Together with restartPlay in onResume, this keeps the slideshow playing only while the
		// fragment is on screen.
		if (mSlideshowView != null) { //停止轮播图
			mSlideshowView.stopPlay();
		}
	}
	/**
	 * 根据点击的menuId进行跳转
	 */

	private void onClickMediaMenu(int menuId) {
		// CultureWebActivity is the default and serves the video and book menus; the picture and
		// music menus replace it with their own activities. The menus differ only in the class
		// parameter of the URL and in the analytics event they log.
		Intent intent = new Intent(getActivity(), CultureWebActivity.class);
		switch (menuId) {
		case R.id.left_3:
			MobclickAgent.onEvent(getActivity(), "UMENG_EVENT_PIC");
			intent = new Intent(getActivity(), PicWebActivity.class);
			intent.putExtra("url", "http://203.0.113.10/index.php/web/culture/?class=img");
			break;
		case R.id.left_4:
			MobclickAgent.onEvent(getActivity(), "UMENG_EVENT_VIDEO");
			intent.putExtra("url", "http://203.0.113.10/index.php/web/culture/?class=mp4");
			break;
		case R.id.right_3:
			MobclickAgent.onEvent(getActivity(), "UMENG_EVENT_BOOK");
			intent.putExtra("url", "http://203.0.113.10/index.php/web/culture/?class=book");
			break;
		case R.id.right_4:
			MobclickAgent.onEvent(getActivity(), "UMENG_EVENT_MUSIC");
			intent = new Intent(getActivity(), MusicWebActivity.class);
			intent.putExtra("url", "http://203.0.113.10/index.php/web/culture/?class=mp3");
			break;

		default:
			break;
		}
		getActivity().startActivity(intent);

	}

}
