/*
 * Robolectric tests that drive MainActivity through launch, tab switching, the back key, the
 * notice page and the contact rows. Each test runs between AppEnv.up() and AppEnv.down(). Results
 * are read from outside the activity: the fragments tagged "0" to "3" (one per tab, in tab order),
 * the resource id each tab icon was drawn from, broadcasts recorded by the shadow application,
 * shared preferences written by background work (polled with AppEnv.waitFor), and the latest
 * dialog, toast or started activity. Work that answers later, such as the update check, locating
 * and page loads, is always awaited before it is asserted.
 */
package cn.welverex.minzutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MyLocationData;

import cn.welverex.minzutong.base.MyApplication;

/** The main screen: launch (J1), tabs and back (J2), the notice tab (J5), the contact tab (J6). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Fetched only after AppEnv.up() has run. Every test reads preferences, broadcasts, started
	 * activities and strings through it.
	 */
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		AppEnv.up();
		mApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		AppEnv.down();
	}

	/**
	 * Collects the action of every broadcast the shadow application has recorded so far, in send
	 * order. A null action is kept as null, and the tests only check membership.
	 */
	private static List<String> broadcastActions(Application app) {
		List<String> actions = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		return actions;
	}

	/**
	 * Gives the drawable resource id that the ImageView's current drawable was created from. This
	 * is how selected tab icons are told apart from plain ones without comparing bitmaps.
	 */
	private static int icon(MainActivity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launchShowsHomeSendsShortcutChecksUpdateAndLocates() {
		// A city list cached by an earlier visit of the guide map; the device's address says 海口.
		mApp.getSharedPreferences("tempdata", Context.MODE_PRIVATE).edit()
				.putString("citylist", "460100,海口;460200,三亚").commit();
		// Only create() runs here, so the location client exists but the later lifecycle steps
		// have not run yet. The geocoder's answer is therefore in place before start() and
		// resume().
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
		Address address = new Address(Locale.CHINA);
		address.setLocality("海口");
		// The client's private geocoder is read by reflection. Its shadow then answers any
		// fromLocation query with this single address, whose locality is 海口.
		Geocoder geocoder = ReflectionHelpers.getField(c.get().mLocClient, "mGeocoder");
		shadowOf(geocoder).setFromLocation(Arrays.asList(address));
		MainActivity a = c.start().resume().visible().get();

		// Tag "0" is the home tab's fragment. At launch it is the one shown, and its icon is the
		// selected variant.
		assertFalse(a.getSupportFragmentManager().findFragmentByTag("0").isHidden());
		assertEquals(R.drawable.homepage_selected,
				icon(a, R.id.homepage_image));
		assertTrue(broadcastActions(mApp).contains("com.android.launcher.action.INSTALL_SHORTCUT"));

		SharedPreferences version = mApp.getSharedPreferences("Version", 0);
		// The launch update check writes show_upgrade_dot once the server has answered. The poll
		// returns false, failing the assert, if the key never appears. A false value together with
		// no dialog means the served version was not newer.
		assertTrue(AppEnv.waitFor(() -> version.contains("show_upgrade_dot")));
		assertFalse(version.getBoolean("show_upgrade_dot", true));
		assertNull(ShadowDialog.getLatestDialog());

		SharedPreferences temp = mApp.getSharedPreferences("tempdata", Context.MODE_PRIVATE);
		assertTrue(AppEnv.waitFor(() -> temp.contains("lat")));
		// The locality 海口 is matched against the cached list "460100,海口;460200,三亚". The code of
		// the matching entry, 460100, is stored as the city.
		assertEquals("460100", temp.getString("city", null));
		// the GPS fix 20.0440, 110.1990 as the app asks for it, in BD-09
		assertEquals(20.047676, Double.parseDouble(temp.getString("lat", "0")), 1e-6);
		assertEquals(110.209834, Double.parseDouble(temp.getString("lng", "0")), 1e-6);
		// The same converted coordinates are also kept in the application singleton, where other
		// screens can read them.
		MyLocationData loc = MyApplication.getInstance().appLocData;
		assertEquals(20.047676, loc.latitude, 1e-6);
		assertEquals(110.209834, loc.longitude, 1e-6);
		assertTrue(broadcastActions(mApp).contains("NOTIFY_LOCATING_FINISH"));
	}

	@Test
	public void launchShowsUpdateDialogWhenServerHasNewerVersion() {
		// This replaces the server's version file with appCode 2 before the activity exists, so
		// the launch check already sees a newer version.
		AppEnv.server.putFile("/ver/version-zh-mzt.json", ("{\"appName\":\"1.1\",\"appCode\":2,"
				+ "\"updateContent\":\"x\",\"apkUrl\":\"http://203.0.113.27/ver/minzutong.apk\","
				+ "\"forcedUpdating\":\"false\"}").getBytes());
		// setup() runs the whole create, start, resume and visible sequence, which includes the
		// launch check.
		Robolectric.buildActivity(MainActivity.class).setup();
		// The dialog is created when the server answers, so the test polls for it instead of
		// asserting right away.
		assertTrue(AppEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(mApp.getString(R.string.app_update), ((TextView) d.findViewById(R.id.title)).getText());
	}

	@Test
	public void tabsHighlightAndBackGoesBackInNoticePageThenExitsOnSecondPress() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tabs = {R.id.layout_homepage, R.id.layout_notice, R.id.layout_contactme, R.id.layout_mine};
		int[] icons = {R.id.homepage_image, R.id.notice_image, R.id.contactme_image, R.id.mine_image};
		int[] selected = {R.drawable.homepage_selected, R.drawable.bugao_selected,
				R.drawable.contact_selected, R.drawable.mine_selected};
		int[] plain = {R.drawable.homepage, R.drawable.bugao, R.drawable.contact, R.drawable.mine};
		int[] texts = {R.id.homepage_text, R.id.notice_text, R.id.contactme_text, R.id.mine_text};
		// The tabs are visited as mine, contact, then notice. Notice (index 1) is therefore the
		// active tab when the back-key part begins.
		for (int t : new int[] {3, 2, 1}) {
			a.findViewById(tabs[t]).performClick();
			AppEnv.settle(300);
			for (int i = 0; i < 4; i++) {
				// After each click only the clicked tab's fragment is visible. Its icon and label
				// switch to the selected drawable and base_green, and every other tab shows its
				// plain drawable and font_gray.
				assertEquals(i != t, a.getSupportFragmentManager().findFragmentByTag("" + i).isHidden());
				assertEquals(i == t ? selected[i] : plain[i],
						icon(a, icons[i]));
				assertEquals(mApp.getResources().getColor(i == t ? R.color.base_green : R.color.font_gray),
						((TextView) a.findViewById(texts[i])).getCurrentTextColor());
			}
		}
		// On the notice tab a page that can go back goes back and nothing else happens.
		WebView web = (WebView) a.findViewById(R.id.view_product_show);
		// The shadow WebView is told it has history, so back should be used up by goBack.
		shadowOf(web).setCanGoBack(true);
		a.onBackPressed();
		String exit = mApp.getString(R.string.exit_app_agin_toast);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// The exit toast must not appear when the page could go back.
		assertFalse(exit.equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(web).setCanGoBack(false);

		// With no page history, the first press only shows the exit toast and leaves the activity
		// running.
		a.onBackPressed();
		assertEquals(exit, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		Thread.sleep(2100); // a second press after 2 s only asks again
		// The toast record is cleared so the next assertion proves that a new toast was shown.
		ShadowToast.reset();
		a.onBackPressed();
		assertEquals(exit, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// This press comes within 2 s of the previous one, so the activity finishes.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void noticeTabLoadsNoticePage() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.layout_notice).performClick();
		WebView web = (WebView) a.findViewById(R.id.view_product_show);
		// The notice page is loaded after the tab switch, not during the click, so the test waits
		// for a URL.
		assertTrue(AppEnv.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
		assertEquals("http://203.0.113.10/index.php/web/notice", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void contactRowsAskThenDialOrCopy() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.layout_contactme).performClick();
		AppEnv.settle(300);
		// The number is read from the screen, so the expected tel: URI follows whatever the layout
		// shows.
		String phone = ((TextView) a.findViewById(R.id.textView1)).getText().toString();
		a.findViewById(R.id.ll_1).performClick();
		// Tapping the phone row only asks first, so no activity has started yet.
		assertNull(shadowOf(mApp).getNextStartedActivity());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(mApp.getString(R.string.dial), ((TextView) d.findViewById(R.id.title)).getText());
		d.findViewById(R.id.positiveButton).performClick();
		// Confirming starts ACTION_DIAL, which opens the dialer without placing a call, with the
		// shown number.
		Intent dial = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone, dial.getDataString());

		ClipboardManager cm = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
		// Each pair is a clickable row and the TextView whose text that row copies.
		int[][] rows = {{R.id.ll_2, R.id.textView2}, {R.id.ll_3, R.id.textView3}, {R.id.ll_4, R.id.textView4}};
		for (int[] row : rows) {
			String text = ((TextView) a.findViewById(row[1])).getText().toString();
			a.findViewById(row[0]).performClick();
			// Before confirming, the clipboard must not already hold this row's text.
			// String.valueOf turns an empty (null) clipboard into "null" instead of throwing.
			assertFalse(text.equals(String.valueOf(cm.getText())));
			d = ShadowDialog.getLatestDialog();
			assertEquals(mApp.getString(R.string.copy), ((TextView) d.findViewById(R.id.title)).getText());
			d.findViewById(R.id.positiveButton).performClick();
			// Confirming the copy dialog puts exactly the row's text on the clipboard.
			assertEquals(text, cm.getText().toString());
		}
	}
}
