/*
 * Hosts the app's four bottom tabs (homepage, notice web page, contact, mine), switching among
 * fragments that are all added once and then shown or hidden. The tab views, fragments and icon
 * arrays are index-aligned, so one index drives highlighting, fragment visibility and
 * currentIndex. Tab changes come from taps on the tab layouts or from the homepage fragment, which
 * sends a tab index through externalHandler. It also creates a launcher shortcut, starts a
 * background update check, and takes one location fix each time the screen resumes, storing it in
 * the application object and in preferences and broadcasting that it is done.
 */
package cn.welverex.minzutong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welverex.minzutong.base.MyApplication;
import cn.welverex.minzutong.base.Upgrade;
import cn.welverex.minzutong.util.CityCodeUtils;
import cn.welverex.minzutong.util.NetworkUtils;
import cn.welverex.minzutong.util.SystemUtils;
import cn.welverex.minzutong.util.gui.BaseFragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ResourceAsColor")
public class MainActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Milliseconds allowed between two back presses for the second one to close the app.
	 */
	private static final int BACK_PRESSED_INTERVAL = 2000;
	private long lastBackPressedTime = 0;
	private static final String TAG = "MainActivity";
	private RelativeLayout layout_homepage;
	private RelativeLayout layout_notice;
	private RelativeLayout layout_contactme;
	private RelativeLayout layout_mine;

	private ImageView iv_homepage;
	private ImageView iv_notice;
	private ImageView iv_contactme;
	private ImageView iv_mine;

	private TextView tv_homepage;
	private TextView tv_notice;
	private TextView tv_contactme;
	private TextView tv_mine;

	/**
	 * These three arrays and tab_fragments share one index order: 0 homepage, 1 notice, 2
	 * contactme, 3 mine.
	 */
	private RelativeLayout[] tab_layouts;
	private TextView[] tab_tvs;
	private ImageView[] tab_ivs;

	private FragmentManager fragmentManager;

	private HomepageFragment fragment_homepage;
	private NoticeWebFragment fragment_notice;
	private ContactmeFragment fragment_contactme;
	private MineFragment fragment_mine;
	private BaseFragment[] tab_fragments;

	/**
	 * -1 means no tab has been selected yet, so the first onClick always differs from it and
	 * triggers a selection.
	 */
	private int currentIndex = -1;
	/**
	 * Marks the very first selection, which has no previous tab to unhighlight and runs without
	 * animation.
	 */
	private boolean isFirstLoaded = true;

	/**
	 * Overriding dispatchMessage treats msg.what as a tab index and routes it through onClick; an
	 * index outside 0..3 throws on the array access.
	 */
	private Handler externalHandler = new Handler(){
		public void dispatchMessage(Message msg) {
			int index = msg.what;
			Log.i(TAG, "zzq index = " + index);
			onClick(tab_layouts[index]);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 创建快捷方式
		SystemUtils.createShortCut(MainActivity.this, R.drawable.icon, R.string.app_name);
		fragmentManager = getSupportFragmentManager();
		// On recreation the fragment manager has kept the fragments, so they are looked up by the
		// index tags that iniView assigned when adding them.
		if (savedInstanceState != null) {
			fragment_homepage = 
					(HomepageFragment) fragmentManager.findFragmentByTag("0");
			fragment_homepage.setExternalHandler(externalHandler);
			fragment_notice = 
					(NoticeWebFragment) fragmentManager.findFragmentByTag("1");
			fragment_contactme = 
					(ContactmeFragment) fragmentManager.findFragmentByTag("2");
			fragment_mine = 
					(MineFragment) fragmentManager.findFragmentByTag("3");
		} else {
			fragment_homepage = new HomepageFragment();
			fragment_homepage.setExternalHandler(externalHandler);
			fragment_notice = new NoticeWebFragment();
			fragment_mine = new MineFragment();
			Bundle b = new Bundle();
			// The notice fragment reads its page address from the "url" argument.
			b.putString("url", "http://203.0.113.10/index.php/web/notice");
			fragment_notice.setArguments(b);
			fragment_contactme = new ContactmeFragment();
		}
		// Must run after the fragment fields are set, because iniView builds tab_fragments from
		// them.
		iniView();
		// 自动检查版本升级
		checkUpdate();
		// 初始化定位
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListenner());
	}

	private void iniView() {
		layout_homepage = (RelativeLayout) findViewById(R.id.layout_homepage);
		layout_notice = (RelativeLayout) findViewById(R.id.layout_notice);
		layout_contactme = (RelativeLayout) findViewById(R.id.layout_contactme);
		layout_mine = (RelativeLayout) findViewById(R.id.layout_mine);
		layout_homepage.setOnClickListener(this);
		layout_notice.setOnClickListener(this);
		layout_contactme.setOnClickListener(this);
		layout_mine.setOnClickListener(this);
		iv_homepage = (ImageView) findViewById(R.id.homepage_image);
		iv_notice = (ImageView) findViewById(R.id.notice_image);
		iv_contactme = (ImageView) findViewById(R.id.contactme_image);
		iv_mine = (ImageView) findViewById(R.id.mine_image);
		tv_homepage = (TextView) findViewById(R.id.homepage_text);
		tv_notice = (TextView) findViewById(R.id.notice_text);
		tv_contactme = (TextView) findViewById(R.id.contactme_text);
		tv_mine = (TextView) findViewById(R.id.mine_text);
		tab_ivs = new ImageView[] {iv_homepage, iv_notice, iv_contactme, iv_mine};
		tab_tvs = new TextView[] {tv_homepage, tv_notice, tv_contactme, tv_mine};
		tab_layouts = new RelativeLayout[] {layout_homepage, layout_notice, layout_contactme, layout_mine};
		tab_fragments = new BaseFragment[] {fragment_homepage, fragment_notice, fragment_contactme, fragment_mine};
		FragmentTransaction ft = fragmentManager.beginTransaction();
		for (int i = 0; i < tab_fragments.length; i++) {
			// Restored fragments are already added, so only new ones are added, each tagged with
			// its index as a string for the lookup in onCreate.
			if (!tab_fragments[i].isAdded()) {
				ft.add(R.id.content, tab_fragments[i], ""+i);
			}
		}
		ft.commit();
		// Always starts on the homepage tab, also after recreation, since currentIndex starts
		// again at -1.
		onClick(layout_homepage);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	protected void onDestroy() {
		Log.i(TAG, "---onDestroy---");
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache();
	}

	protected void onStop() {
		Log.i(TAG, "---onStop---");
		super.onStop();
		// Location updates stop while the screen is not visible and restart in onResume.
		stopLocating();
	}

	protected void onResume() {
		Log.i(TAG, "---onResume---");
		super.onResume();
		MobclickAgent.onResume(this);
		startLocating();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 双击返回键退出程序
	public void onBackPressed() {
		// On the notice tab, let the web page go back first.
		if(currentIndex == 1 && fragment_notice.goBack()){
			return ;
		}
		// Example: a press at 0 ms shows the toast and stores the time; a press at 1500 ms
		// finishes; a press at 2500 ms instead shows the toast again and restarts the window.
		if(System.currentTimeMillis() - lastBackPressedTime > BACK_PRESSED_INTERVAL){
			lastBackPressedTime = System.currentTimeMillis();
			Toast.makeText(this, R.string.exit_app_agin_toast, Toast.LENGTH_SHORT).show();
		}else{
			NetworkUtils.resetUseMobileDataEnableState();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		Log.i(TAG, "onClick " + v.getId());
		int index = findIndex(v.getId());
		// Tapping the tab that is already shown does nothing.
		if(index != currentIndex){
			onTabSelected(index);
			// Updated only after onTabSelected, which still needs the old value to unhighlight the
			// previous tab.
			currentIndex = index;
		}
	}

	public void onTabSelected(int index) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Every tab is hidden in the same transaction, so only the selected one ends up shown.
		hideFragments(ft);
		
		if (isFirstLoaded) {
			isFirstLoaded = false;
		} else {
			clearSelection(currentIndex);
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,R.anim.push_right_in, R.anim.push_right_out);
		}
		
		clearSelection(index);
		setSelection(index);
		// Allowing state loss lets a switch requested through externalHandler after the state has
		// been saved go through instead of throwing.
		ft.show(tab_fragments[index]).commitAllowingStateLoss();
	}
	
	private void hideFragments(FragmentTransaction ft) {
		for (int i = 0; i < tab_fragments.length; i++) {
			if (tab_fragments[i] == null) {
				continue;
			}
			ft.hide(tab_fragments[i]);
		}
	}
	
	private int findIndex(int id){
		for (int i = 0; i < tab_layouts.length; i++) {
			Log.i(TAG, "tab_layouts["+i+"].id = "+tab_layouts[i].getId());
			if(id == tab_layouts[i].getId()){
				return i;
			}
		}
		// An id that matches no tab falls back to index 0, the homepage.
		return 0;
	}
	
	@SuppressLint("ResourceAsColor")
	public void clearSelection(int index) {
		// 取消图标高亮
		tab_ivs[index].setImageResource(tab_unselected_drawables[index]);
		// 取消字体高亮选中
		tab_tvs[index].setTextColor(getResources().getColor(R.color.font_gray));
	}

	public void setSelection(int index) {
		// 设置图标高亮
		tab_ivs[index].setImageResource(tab_selected_drawables[index]);
		// 设置字体高亮选中
		tab_tvs[index].setTextColor(getResources().getColor(R.color.base_green));
	}
	
	/**
	 * Indexed like the tab arrays; clearSelection uses the unselected set and setSelection the
	 * selected one.
	 */
	private int[] tab_selected_drawables = new int[] {
			R.drawable.homepage_selected, R.drawable.bugao_selected,
			R.drawable.contact_selected, R.drawable.mine_selected };

	private int[] tab_unselected_drawables = new int[] { R.drawable.homepage,
			R.drawable.bugao, R.drawable.contact, R.drawable.mine };
	
	public void navi(View view) {
	}

	private void checkUpdate() {
		Log.i(TAG, "zzq checkUpdate");
		Upgrade upgrade = new Upgrade(this, 0);
		// The update check runs on its own thread so onCreate does not wait for the network.
		new Thread(upgrade.new CheckUpdateTask()).start();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result is ignored and the client is left running.
			if (location == null)
				return;		
			// Stops after the first fix, so each startLocating yields at most one stored location.
			stopLocating();
			
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Kept on the application object so other screens can read the latest position.
			MyApplication.getInstance().appLocData = locData;

			// 定位成功后发广播通知定位完成
			Intent intent = new Intent();
			intent.setAction("NOTIFY_LOCATING_FINISH");
			// Limiting the broadcast to this package keeps other apps from receiving it.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);

			SharedPreferences sp = MainActivity.this.getSharedPreferences(
					"tempdata", Context.MODE_APPEND);
			SharedPreferences.Editor edit = sp.edit();
			String city = "";
			// Uses the city name unless it is missing or ends with the city_text suffix; then it
			// falls back to the district. Either name is converted to a code, and if both are
			// missing an empty string is stored.
			if (location.getCity() != null&& !location.getCity().endsWith(getString(R.string.city_text))) {
				city = CityCodeUtils.name2code(MainActivity.this, location.getCity());
			} else if (location.getDistrict() != null) {
				city = CityCodeUtils.name2code(MainActivity.this,location.getDistrict());
			}

			Log.i(TAG, "city = " + city);
			edit.putString("city", city);
			edit.putString("lat", String.valueOf(location.getLatitude()));
			edit.putString("lng", String.valueOf(location.getLongitude()));
			edit.commit();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	LocationClient mLocClient;

	public void startLocating() {
		Log.i(TAG, "---startLocating---");
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Coordinates are requested in the bd09ll system, so the stored lat and lng are in that
		// system.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public void stopLocating() {
		Log.i(TAG, "---stopLocating---");
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
}
