/*
 * Robolectric tests of DaohangActivity cover its web tabs, its guide map of spot and sub-spot
 * markers, search, the spot pop-up with details, trip, driving and voice actions, zoom and
 * my-location, the GPS dialog, and adding spots to trip plans. The helpers find markers as child
 * views of the MapView tagged with Marker objects, click them, and settle or poll through AppEnv
 * while background work finishes. Map positions are checked in BD-09, so GPS inputs come back
 * shifted. ManagedDialogs shadows dialogs so those shown through showDialog can be inspected.
 */
package cn.welverex.minzutong.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import cn.welverex.minzutong.AppEnv;
import cn.welverex.minzutong.MainActivity;
import cn.welverex.minzutong.ManagedDialogs;
import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.MyTripDetail;
import cn.welverex.minzutong.android.db.MztDbOpenHelper;
import cn.welverex.minzutong.android.util.SoundPlayer;
import cn.welverex.minzutong.util.gui.JsInterface;

/** The navigation screen (J19) and the guide map (J20). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogs.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideMapTest {
	private Application mApp;
	/**
	 * The controller is kept so a test can pause, resume or destroy the activity it opened.
	 */
	private ActivityController<DaohangActivity> mCtl;
	private DaohangActivity mAct;

	@Before
	public void setUp() throws Exception {
		// Runs before each test so every test starts from the same environment.
		AppEnv.up();
		mApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		AppEnv.down();
	}

	@Test
	public void navigationScreen() {
		open(null);
		// The first tab loads its scene page as soon as the activity is set up.
		assertEquals("http://203.0.113.1/index.php/web/scene", url(mAct.f1.getView()));
		mAct.findViewById(R.id.rl_3).performClick();
		// The third tab's WebView exists only after its tab is clicked, so url returns null until
		// then.
		waitFor(() -> url(mAct.f3.getView()) != null);
		assertEquals("http://203.0.113.1/index.php/web/recreation", url(mAct.f3.getView()));
		// Each tab's client returns true for a foreign site and opens it in an outside activity
		// instead.
		for (View tab : new View[] { mAct.f1.getView(), mAct.f3.getView() }) { // another site opens outside the tab
			WebView wv = tab.findViewById(R.id.view_product_show);
			assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.example.com/"));
			assertEquals("http://www.example.com/", shadowOf(mApp).getNextStartedActivity().getDataString());
		}
		// My-trip opens MyTripDetail for a result.
		mAct.findViewById(R.id.btn_mytrip).performClick();
		assertEquals(MyTripDetail.class.getName(),
				shadowOf(mAct).getNextStartedActivityForResult().intent.getComponent().getClassName());

		guideTab();
		mAct.findViewById(R.id.btn_district).performClick();
		// The district button opens the popup pw, whose list lv holds the province row and then
		// the cities.
		assertTrue(mAct.pw.isShowing());
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < mAct.lv.getAdapter().getCount(); i++) {
			rows.add((String) mAct.lv.getAdapter().getItem(i));
		}
		assertEquals("海南省", rows.get(0));
		assertTrue(rows.contains("海口") && rows.contains("三亚") && rows.size() == 3);
		int sanya = rows.indexOf("三亚");
		// A null view is enough; the position and id are both the row index.
		mAct.lv.performItemClick(null, sanya, sanya);
		// A longer settle lets the map reload the new city's markers.
		AppEnv.settle(800);
		assertEquals("三亚", text(R.id.txt_cityname));
		List<Marker> spots = markers("spot");
		assertEquals(2, spots.size());
		Marker tianya = spots.get(0);
		assertEquals("天涯海角", tianya.getExtraInfo().getString("name"));
		assertEquals(18.297396, tianya.getPosition().latitude, 1e-6); // 18.2930 (GPS) in BD-09

		// a spot picked on a scene page comes back as result -100 and is shown on the map
		mAct.findViewById(R.id.rl_1).performClick();
		AppEnv.settle(300);
		WebView scenes = (WebView) mAct.f1.getView().findViewById(R.id.view_product_show);
		((JsInterface) shadowOf(scenes).getJavascriptInterface("mzt")).newWindow("index.php/web/scene/show?id=46010001");
		IntentForResult req = shadowOf(mAct).getNextStartedActivityForResult();
		assertEquals("http://203.0.113.27/index.php/web/scene/show?id=46010001", req.intent.getStringExtra("url"));
		// The map is paused while the page activity runs, as if it had been left.
		mCtl.pause();
		cn.welverex.minzutong.util.gui.WebActivity page = Robolectric
				.buildActivity(cn.welverex.minzutong.util.gui.WebActivity.class, req.intent).setup().get();
		WebView pageView = (WebView) page.findViewById(R.id.view_product_show);
		((JsInterface) shadowOf(pageView).getJavascriptInterface("mzt")).backToMap("1", "20.0466", "110.3480", "骑楼老街");
		assertTrue(page.isFinishing());
		// The page's result code and intent are handed back to the map as its activity result.
		shadowOf(mAct).receiveResult(req.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		mCtl.resume();
		waitFor(() -> shown(R.id.textSpotName));
		// The returned spot opens the voice-guide pop-up, which is why the title changes.
		assertEquals("语音讲解", text(R.id.top_title));
		assertEquals("骑楼老街", text(R.id.textSpotName));
	}

	@Test
	public void spotPopUp() {
		// The guide map is reached through MainActivity, which also supplies the device location
		// used later.
		openFromHome();
		// The city opened first shows five spot markers.
		assertEquals(5, markers("spot").size());

		// The spot's picture is absent before the search and is fetched when its pop-up opens.
		assertFalse(AppEnv.sd("MZT/spots/46010002.jpg").exists());
		search("五公祠");
		waitFor(() -> shown(R.id.textSpotName));
		assertEquals("五公祠", text(R.id.textSpotName));
		assertTrue(AppEnv.sd("MZT/spots/46010002.jpg").exists());

		mAct.findViewById(R.id.btnDetails).performClick();
		// The details page gets both the spot's id and its name in the url extra.
		assertEquals("http://203.0.113.10/index.php/web/scene/show?id=46010002&name=五公祠",
				shadowOf(mApp).getNextStartedActivity().getStringExtra("url"));

		// Records the count before the add so exactly one new row can be checked.
		SQLiteCount items = new SQLiteCount("五公祠");
		// The trip icon asks for confirmation first, and the positive button adds the item.
		mAct.findViewById(R.id.iv_puttrip).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppEnv.settle(300);
		assertEquals("游程添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(items.before + 1, items.now());

		// driving: without the Baidu Map app its download dialog, with it the app's route
		search("五公祠");
		waitFor(() -> shown(R.id.btnDriving));
		mAct.findViewById(R.id.btnDriving).performClick();
		AppEnv.settle(300);
		// The install dialog's positive button opens the map app's download page.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("http://map.baidu.com/zt/client/index/", shadowOf(mApp).getNextStartedActivity().getDataString());
		// Registers an activity that takes VIEW intents with the baidumap scheme, so the driving
		// button finds the app and starts its route.
		ComponentName baiduMap = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Navi");
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(baiduMap);
		IntentFilter route = new IntentFilter(Intent.ACTION_VIEW);
		route.addCategory(Intent.CATEGORY_DEFAULT);
		route.addDataScheme("baidumap");
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(baiduMap, route);
		search("五公祠");
		waitFor(() -> shown(R.id.btnDriving));
		mAct.findViewById(R.id.btnDriving).performClick();
		String navi = shadowOf(mApp).getNextStartedActivity().getDataString();
		// The destination name is URI-encoded inside the route.
		assertTrue(navi, navi.startsWith("baidumap://map/direction?origin=latlng:20.04767") // the device fix in BD-09
				&& navi.contains(",110.20983")
				&& navi.contains("name:" + Uri.encode("五公祠")));
	}

	@Test
	public void voicingPointsAndMapButtons() {
		openFromHome();
		// voicing points: a sub-spot without a downloaded voice plays the server's file
		search("五公祠");
		waitFor(() -> shown(R.id.btnDrawVoicingPoints));
		// The voicing-points button draws one marker per sub-spot of the open spot.
		mAct.findViewById(R.id.btnDrawVoicingPoints).performClick();
		AppEnv.settle(300);
		List<Marker> subs = markers("subSpot");
		assertEquals(2, subs.size());
		assertEquals(110.366533, subs.get(0).getPosition().longitude, 1e-6); // 110.3556 (GPS) in BD-09
		// playSubSpot taps the marker, checks the pop-up's name, presses play and waits for the
		// play bar.
		playSubSpot(subs.get(0));
		assertEquals("五公祠正殿", text(R.id.title_disc));
		// No voice file is on the SD card for this sub-spot, so the player gets the server
		// address.
		assertEquals(DataSource.toDataSource(mApp, Uri.parse("http://203.0.113.10/style/scene/mp3/460100/46010002001.mp3")),
				player().getDataSource());
		// ... and one whose voice is on the SD card plays that file
		search("骑楼老街");
		waitFor(() -> shown(R.id.btnDrawVoicingPoints));
		mAct.findViewById(R.id.btnDrawVoicingPoints).performClick();
		AppEnv.settle(300);
		playSubSpot(markers("subSpot").get(0));
		assertEquals("中山路骑楼", text(R.id.title_disc));
		// A voice already downloaded to MZT/download is played from its local path.
		assertEquals(DataSource.toDataSource(AppEnv.sd("MZT/download/46010001001.mp3").getAbsolutePath()),
				player().getDataSource());

		BaiduMap map = mapView().getMap();
		View in = mAct.findViewById(R.id.zoomin);
		View out = mAct.findViewById(R.id.zoomout);
		// At most 30 taps keeps the loop finite even if the button never turns off.
		for (int i = 0; i < 30 && in.isEnabled(); i++) {
			in.performClick();
		}
		// Zooming in stops at the map's maximum, and the zoom-in button is disabled there.
		assertEquals(map.getMaxZoomLevel(), map.getMapStatus().zoom, 0);
		assertFalse(in.isEnabled());
		for (int i = 0; i < 30 && out.isEnabled(); i++) {
			out.performClick();
		}
		assertEquals(map.getMinZoomLevel(), map.getMapStatus().zoom, 0);
		// Leaving the maximum enables zoom-in again.
		assertTrue(in.isEnabled());

		// my location: the device fix MainActivity got
		search("天涯海角");
		AppEnv.settle(300);
		mAct.findViewById(R.id.btnMyLocation).performClick();
		// The map centres on the device fix in BD-09.
		assertEquals(20.047676, map.getMapStatus().target.latitude, 1e-6);
		assertEquals(110.209834, map.getMapStatus().target.longitude, 1e-6);
	}

	@Test
	public void searchRefusalsAndGpsOff() {
		LocationManager lm = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		// GPS is turned off before the activity opens, so the guide tab asks to enable it.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		open(null);
		guideTab();
		AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(gps.isShowing());
		assertEquals(mApp.getString(R.string.open_gps), shadowOf(gps).getTitle().toString());
		((CheckBox) gps.findViewById(R.id.checkBoxShowGpsDialog)).setChecked(true);
		gps.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppEnv.settle(100);
		assertFalse(mApp.getSharedPreferences("MztMainActivity", 0).getBoolean("showConfirmGpsDialog", true));

		// An unknown name and an empty field each give their own toast, and neither opens a
		// pop-up.
		search("不存在的景点");
		assertEquals(mApp.getString(R.string.scene_empty_input_again), ShadowToast.getTextOfLatestToast());
		search("");
		assertEquals(mApp.getString(R.string.search_condition_empty_input_again), ShadowToast.getTextOfLatestToast());
		assertFalse(shown(R.id.textSpotName));
		// no device location yet: tapping the audio guide or driving does not crash
		mAct.findViewById(R.id.btnAudio).performClick();
		// The first tap turns the auto guide on without a location; the second tap turns it back
		// off.
		assertTrue(mAct.f2.mAutoGuideState);
		mAct.findViewById(R.id.btnAudio).performClick();
		search("五公祠");
		waitFor(() -> shown(R.id.btnDriving));
		mAct.findViewById(R.id.btnDriving).performClick();

		// The activity is destroyed and reopened; with the preference stored as false, the GPS
		// dialog is not shown again.
		mCtl.pause().stop().destroy();
		open(null);
		guideTab();
		assertNull(shadowOf(mAct).getLastShownDialogId());
	}

	@Test
	public void addToTripUnderTheChosenOrANewPlan() {
		open(null);
		// a spot into new plan 春节, one into new plan 周末, one into 周末 picked from the plan list
		String[][] adds = { { "五公祠", "春节" }, { "骑楼老街", "周末" }, { "天涯海角", null } };
		// A named entry goes through the create-plan dialog; a null entry picks 周末 from the plan
		// list.
		for (String[] add : adds) {
			Bundle spot = new Bundle();
			spot.putString("SPOT_NAME", add[0]);
			if (add[1] != null) {
				mAct.showDialog(DaohangActivity.DIALOG_CREATE_TRIP_PLAN, spot);
				AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
				((EditText) ((ViewGroup) name.findViewById(android.R.id.custom)).getChildAt(0)).setText(add[1]);
				name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			} else {
				mAct.showDialog(DaohangActivity.DIALOG_TRIP_PLAN_LIST, spot);
				AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
				int i = 0;
				// Steps through the rows until 周末 is found, so the plan's position in the list
				// does not matter.
				while (!"周末".equals(list.getListView().getAdapter().getItem(i).toString())) {
					i++;
				}
				list.getListView().performItemClick(null, i, i);
			}
			AppEnv.settle(100);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppEnv.settle(100);
		}
		List<String> spots = new ArrayList<>();
		// Joins items to their plan name and orders them by row id, which is the order they were
		// added.
		try (Cursor c = MztDbOpenHelper.getInstance().getReadableDatabase().rawQuery("select i.spot_name from mzt_tb_trip_plan_item i"
				+ " join mzt_tb_trip_plan_name n on n._id = i.trip_plan_id where n.trip_plan_name = ? order by i._id",
				new String[] { "周末" })) {
			while (c.moveToNext()) {
				spots.add(c.getString(0));
			}
		}
		// 五公祠 went to 春节, so 周末 holds the other two in the order they were added.
		assertEquals(Arrays.asList("骑楼老街", "天涯海角"), spots);
	}

	// ---- helpers ----

	private void open(Intent intent) {
		// A null intent builds the activity as if launched without extras.
		mCtl = Robolectric.buildActivity(DaohangActivity.class, intent).setup();
		mAct = mCtl.get();
		AppEnv.settle(300);
	}

	/** Home tile "navigation", then the guide tab. */
	private void openFromHome() {
		// Home tile right_2 starts the navigation activity; that started intent is reused to open
		// it.
		Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.right_2).performClick();
		AppEnv.settle(500);
		open(shadowOf(mApp).getNextStartedActivity());
		guideTab();
	}

	private void guideTab() {
		// rl_2 is the guide tab; the wait ensures its spot markers are drawn before a test
		// continues.
		mAct.findViewById(R.id.rl_2).performClick();
		AppEnv.settle(300);
		waitFor(() -> markers("spot").size() > 0);
	}

	private void search(String name) {
		((EditText) mAct.findViewById(R.id.autoCompleteTextSearchCondition)).setText(name);
		// The search button looks up the typed name.
		mAct.findViewById(R.id.imgBtnSearchSecene).performClick();
		AppEnv.settle(300);
	}

	private void playSubSpot(Marker sub) {
		// The sub-spot pop-up shows the marker's name, and play then starts the voice.
		click(sub);
		assertEquals(sub.getExtraInfo().getString("name"), text(R.id.textSubSpotName));
		mAct.findViewById(R.id.btnPlayMultiMedia).performClick();
		AppEnv.settle(300);
		assertTrue(shown(R.id.playBar));
	}

	private ShadowMediaPlayer player() {
		// The shadow gives the shared player's data source and state.
		return Shadow.extract(SoundPlayer.getPlayer(mApp));
	}

	private MapView mapView() {
		return (MapView) mAct.findViewById(R.id.bmapsView);
	}

	/** The markers of the given type shown on the map, as the map stand-in shows them (views). */
	private List<Marker> markers(String type) {
		List<Marker> out = new ArrayList<>();
		ViewGroup map = mapView();
		// The null check covers a screen where the map view is not present.
		for (int i = 0; map != null && i < map.getChildCount(); i++) {
			Object tag = map.getChildAt(i).getTag();
			// Only markers whose extra info has this type, such as "spot" or "subSpot", are kept.
			if (tag instanceof Marker && type.equals(((Marker) tag).getExtraInfo().getString("type"))) {
				out.add((Marker) tag);
			}
		}
		return out;
	}

	private void click(Marker marker) {
		ViewGroup map = mapView();
		for (int i = 0; i < map.getChildCount(); i++) {
			// Matches by identity, so only the view tagged with this very marker is clicked.
			if (map.getChildAt(i).getTag() == marker) {
				map.getChildAt(i).performClick();
			}
		}
		AppEnv.settle(200);
	}

	private boolean shown(int id) {
		View v = mAct.findViewById(id);
		// isShown is false if any ancestor is hidden, not only the view itself.
		return v != null && v.isShown();
	}

	private String text(int id) {
		return ((TextView) mAct.findViewById(id)).getText().toString();
	}

	private static String url(View fragmentRoot) {
		// The fragment's view is null until its tab has been created.
		return fragmentRoot == null ? null
				: shadowOf((WebView) fragmentRoot.findViewById(R.id.view_product_show)).getLastLoadedUrl();
	}

	private static void waitFor(BooleanSupplier done) {
		// A timeout fails the test right here.
		assertTrue(AppEnv.waitFor(done));
	}

	/** Trip items of plan "mine" (id 1) for a spot, in the app's database. */
	private static class SQLiteCount {
		/**
		 * The spot whose items are counted.
		 */
		final String spot;
		/**
		 * Captured when the object is made, so it holds the count before the action under test.
		 */
		final int before;

		SQLiteCount(String spot) {
			this.spot = spot;
			this.before = now();
		}

		int now() {
			// Counts the items for the spot in the plan whose name is the R.string.mine text.
			try (Cursor c = MztDbOpenHelper.getInstance().getReadableDatabase().rawQuery(
					"select i._id from mzt_tb_trip_plan_item i join mzt_tb_trip_plan_name n on n._id = i.trip_plan_id"
							+ " where n.trip_plan_name = ? and i.spot_name = ?",
					new String[] { RuntimeEnvironment.getApplication().getString(R.string.mine), spot })) {
				return c.getCount();
			}
		}
	}
}
