/*
 * Drives the app's web screens through Robolectric. Each test builds a screen with a "url" extra,
 * finds its WebView by walking the window's view tree, and takes the JsInterface registered under
 * "mzt" from the WebView's shadow. Calls on that bridge, and on the shadow's WebViewClient and
 * WebChromeClient, stand in for the page and the page engine. The test then reads what the screen
 * did: dialogs, started intents, broadcasts, results and view visibility. AppEnv.up and
 * AppEnv.down bracket every test, and next() consumes started intents one at a time, so reads must
 * follow the order in which activities were started.
 */
package cn.welverex.minzutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVideoView;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;
import cn.welverex.minzutong.base.MyApplication;
import cn.welverex.minzutong.bigimg.BigImgActivity;
import cn.welverex.minzutong.bigimg.ZoomableImageView;
import cn.welverex.minzutong.navi.DaohangActivity;
import cn.welverex.minzutong.util.gui.CultureWebActivity;
import cn.welverex.minzutong.util.gui.JsInterface;
import cn.welverex.minzutong.util.gui.MusicWebActivity;
import cn.welverex.minzutong.util.gui.VideoActivity;
import cn.welverex.minzutong.util.gui.WebActivity;

/** J16 the web screens and the page bridge "mzt", J17 the picture viewer, J18 the video. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	/**
	 * The picture list handed to showImage holds three entries with relative URLs and captions.
	 * nowindex "1" selects the second entry, so the viewer is expected to open at index 1 and show
	 * "2/3".
	 */
	private static final String PICS = "{\"nowindex\":\"1\",\"data\":[{\"index\":\"0\",\"url\":\"/upload/pic/1.png\",\"content\":\"一\"},"
			+ "{\"index\":\"1\",\"url\":\"/upload/pic/2.png\",\"content\":\"二\"},"
			+ "{\"index\":\"2\",\"url\":\"/upload/pic/3.png\",\"content\":\"三\"}]}";
	/**
	 * The Robolectric application, fetched fresh in setUp after AppEnv.up; started intents and
	 * broadcasts are read from its shadow.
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
	 * setup() takes the screen through create, start and resume, so whatever it loads or registers
	 * in those callbacks is already visible to the caller.
	 */
	private <T extends Activity> T open(Class<T> screen, String url) {
		return Robolectric.buildActivity(screen, new Intent(mApp, screen).putExtra("url", url)).setup().get();
	}

	private static WebView webView(Activity a) {
		return findWebView(a.getWindow().getDecorView());
	}

	/**
	 * Depth-first search that returns the first WebView in child order, or null when the subtree
	 * holds none; the loop condition stops at once for a view that is not a ViewGroup.
	 */
	private static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = findWebView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	private static JsInterface mzt(Activity a) {
		// The cast assumes the object registered under "mzt" is the app's JsInterface; the shadow
		// gives null when nothing was registered under that name, which the first test checks.
		return (JsInterface) shadowOf(webView(a)).getJavascriptInterface("mzt");
	}

	private Intent next() {
		// Settles first so work queued by the last call can run before the started intents are
		// read; getNextStartedActivity removes the intent it returns, so each call yields the next
		// one, or null when none are left.
		AppEnv.settle(200);
		return shadowOf(mApp).getNextStartedActivity();
	}

	/**
	 * Reads a text view of the most recently shown dialog, so it is only meaningful right after
	 * the bridge call that opened that dialog.
	 */
	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static void dialogButton(int id) {
		// Asserts the latest dialog is still showing before clicking, so clicking a button on an
		// already dismissed dialog fails the test instead of passing silently.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(id).performClick();
	}

	@Test
	public void webScreensLoadTheirUrlWithTheBridgeAndRetryAfterAnError() {
		// The same checks run for four screen classes. Each URL ends with the class name, so the
		// loaded URL and the assert message show which screen failed.
		for (Class<? extends Activity> screen : Arrays.asList(WebActivity.class, PicWebActivity.class,
				CultureWebActivity.class, MusicWebActivity.class)) {
			String url = "http://203.0.113.10/index.php/web/" + screen.getSimpleName();
			Activity a = open(screen, url);
			WebView wv = webView(a);
			assertEquals(url, shadowOf(wv).getLastLoadedUrl());
			assertTrue(wv.getSettings().getJavaScriptEnabled());
			assertNotNull(mzt(a));
			// a link to another site opens in the system, outside the page with the bridge; the app's pages stay
			assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.example.com/"));
			// Returning true means the WebView does not load the link itself; instead the screen
			// starts an intent whose data is that same URL.
			assertEquals("http://www.example.com/", next().getDataString());
			// A URL on the server host used for the app's own page links is left to the WebView
			// (false), even though this page was loaded from a different host.
			assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://203.0.113.27/index.php/web/scene"));
			TextView tv = a.findViewById(R.id.tv);
			// the page engine reports: started, failed, done
			shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
			assertEquals(View.VISIBLE, a.findViewById(R.id.loadingll).getVisibility());
			assertEquals(a.getString(R.string.loading), tv.getText().toString());
			// Reporting an error and then progress 100 mimics an engine that signals completion
			// after a failure. The screen must still end in the failed state rather than treat 100
			// as success.
			shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "net", url);
			shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
			AppEnv.settle(300);
			assertEquals(screen.getSimpleName(), a.getString(R.string.load_fail), tv.getText().toString());
			assertEquals(View.GONE, wv.getVisibility());
			// The reload count is measured against its value just before the click, so any earlier
			// reloads by the screen do not skew the check.
			int reloads = shadowOf(wv).getReloadInvocations();
			tv.performClick();
			assertEquals(reloads + 1, shadowOf(wv).getReloadInvocations());
			// A fresh start with no error in between must clear the earlier failure: the WebView
			// shows again and the loading row hides.
			shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
			shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
			AppEnv.settle(300);
			assertEquals(View.VISIBLE, wv.getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.loadingll).getVisibility());
		}
	}

	@Test
	public void closedPageScreensStopTheirLoadingTimer() {
		// Controllers are kept so the screens can be taken through pause, stop and destroy; the
		// views are kept so the dots can still be read after the screens are gone.
		List<ActivityController<? extends Activity>> screens = new ArrayList<>();
		List<View> pages = new ArrayList<>();
		for (Class<? extends Activity> screen : Arrays.asList(CultureWebActivity.class, MusicWebActivity.class)) {
			screens.add(Robolectric.buildActivity(screen, new Intent(mApp, screen).putExtra("url", "http://203.0.113.10/")).setup());
			pages.add(screens.get(screens.size() - 1).get().getWindow().getDecorView());
		}
		ActivityController<DaohangActivity> nav = Robolectric.buildActivity(DaohangActivity.class).setup();
		nav.get().findViewById(R.id.rl_3).performClick(); // the recommendation tab beside the scene tab
		AppEnv.settle(800);
		screens.add(nav);
		// Each child of the navigation screen's content container is treated as one page. The
		// later count of 4 means two tab pages are expected beside the two screens.
		ViewGroup tabs = nav.get().findViewById(R.id.content);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			pages.add(tabs.getChildAt(i));
		}
		List<TextView> dots = new ArrayList<>();
		for (View page : pages) { // the page fails to load: the error text stays, the dots' timer runs on
			WebView wv = findWebView(page);
			shadowOf(wv).getWebViewClient().onPageStarted(wv, "http://203.0.113.10/", null);
			shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "net", "http://203.0.113.10/");
			shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
			dots.add(page.findViewById(R.id.tv_point));
		}
		// Lets the dots timer tick while the screens are still alive.
		AppEnv.settle(300);
		for (ActivityController<? extends Activity> c : screens) {
			c.pause().stop().destroy();
		}
		// Blanking the dots after destroy makes any later write visible. If a timer still ran, the
		// 700 ms settle would put text back and the empty-text check would fail.
		dots.forEach(d -> d.setText(""));
		AppEnv.settle(700);
		assertEquals(4, dots.size());
		dots.forEach(d -> assertEquals("", d.getText().toString()));
	}

	@Test
	public void bridgeDialsCopiesPlaysShowsAndCloses() throws Exception {
		WebActivity web = open(WebActivity.class, "http://203.0.113.10/index.php/web/msg/");
		JsInterface mzt = mzt(web);
		mzt.backToMap("-1", "18.78", "109.52", "五指山"); // no device location yet: nowhere to drive from, no crash
		mzt.call("0898-66123456");
		// The confirmation dialog's message ends with the number; nothing is dialled until the
		// positive button is clicked.
		assertTrue(dialogText(R.id.message).endsWith("0898-66123456"));
		dialogButton(R.id.positiveButton);
		Intent dial = next();
		// ACTION_DIAL opens the dialler with the number filled in but does not place the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0898-66123456", dial.getDataString());

		mzt.copy("海口市龙华区");
		assertTrue(dialogText(R.id.message).endsWith("海口市龙华区"));
		dialogButton(R.id.positiveButton);
		ClipboardManager cb = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("海口市龙华区", cb.getPrimaryClip().getItemAt(0).getText().toString());

		mzt.playVideo("http://203.0.113.10/upload/video/1.mp4");
		Intent video = next();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://203.0.113.10/upload/video/1.mp4", video.getStringExtra("url"));

		// From PICS, nowindex "1" becomes the int extra currentIndex 1. Each relative url gets the
		// same server prefix that newWindow uses, and the captions keep their order.
		mzt.showImage(PICS);
		Intent big = next();
		assertEquals(BigImgActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(1, big.getIntExtra("currentIndex", -1));
		assertEquals(Arrays.asList("http://203.0.113.27/upload/pic/1.png", "http://203.0.113.27/upload/pic/2.png",
				"http://203.0.113.27/upload/pic/3.png"), big.getStringArrayListExtra("urlList"));
		assertEquals(Arrays.asList("一", "二", "三"), big.getStringArrayListExtra("contentList"));

		// The argument is arbitrary. Only the action of the last broadcast is checked, so
		// broadcasts sent earlier do not matter.
		mzt.playAudio("x");
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		assertEquals("cn.welverex.minzutong.webaudioplaying.Action", sent.get(sent.size() - 1).getAction());

		mzt.isBack();
		assertTrue(web.isFinishing());
	}

	@Test
	public void inPicturePreviewBackGoesBackInThePage() {
		PicWebActivity pic = open(PicWebActivity.class, "http://203.0.113.10/index.php/web/culture/?class=img");
		WebView wv = webView(pic);
		// The shadow's history is forced so the WebView can go back and a goBack call is recorded.
		shadowOf(wv).setCanGoBack(true);
		mzt(pic).checkIsInPic(true);
		// Settles after the bridge call so the screen has applied the in-picture flag before back
		// is pressed.
		AppEnv.settle(200);
		pic.onBackPressed();
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertFalse(pic.isFinishing());
		// Once the page reports it has left the picture, back closes the screen even though the
		// WebView can still go back.
		mzt(pic).checkIsInPic(false);
		AppEnv.settle(200);
		pic.onBackPressed();
		assertTrue(pic.isFinishing());
	}

	@Test
	public void sceneWindowFromNavigationReturnsTheSpotOrNavigatesThere() {
		// MainActivity is built only to obtain the device location; without a location the id -1
		// route has no start point, as the bridge test shows.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(AppEnv.waitFor(() -> MyApplication.getInstance().appLocData != null)); // the device location is known
		DaohangActivity daohang = Robolectric.buildActivity(DaohangActivity.class).setup().get();
		AppEnv.settle(500);
		// The page's relative path is joined to the server base and opened for a result, so the
		// spot chosen later can be returned to the navigation screen.
		mzt(daohang).newWindow("/index.php/web/scene/show?id=1");
		Intent scene = shadowOf(daohang).getNextStartedActivityForResult().intent;
		assertEquals("http://203.0.113.27/index.php/web/scene/show?id=1", scene.getStringExtra("url"));

		WebActivity web = Robolectric.buildActivity(WebActivity.class, scene).setup().get();
		mzt(web).backToMap("46010001", "20.03", "110.35", "骑楼老街");
		// -100 is the result code set when a real spot id is passed; the id, coordinates and name
		// travel back as string extras exactly as given.
		assertEquals(-100, shadowOf(web).getResultCode());
		Intent back = shadowOf(web).getResultIntent();
		assertEquals("46010001", back.getStringExtra("id"));
		assertEquals("20.03", back.getStringExtra("lat"));
		assertEquals("110.35", back.getStringExtra("lon"));
		assertEquals("骑楼老街", back.getStringExtra("spotName"));
		assertTrue(web.isFinishing());

		// id -1: drive there; without the Baidu Map app its download page is offered
		web = Robolectric.buildActivity(WebActivity.class, scene).setup().get();
		mzt(web).backToMap("-1", "18.78", "109.52", "五指山");
		// With no app handling the baidumap scheme, confirming the dialog starts a view of the map
		// app's download page.
		dialogButton(R.id.positiveButton);
		assertEquals("http://map.baidu.com/zt/client/index/", next().getDataString());

		// Registers a package, an activity and a VIEW filter for the baidumap scheme, so intent
		// resolution now finds a handler. The same id -1 call then starts the route intent
		// directly, with no dialog left to confirm.
		ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		pm.installPackage(baidu);
		ComponentName navi = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Navi");
		pm.addActivityIfNotPresent(navi);
		IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		f.addDataScheme("baidumap");
		pm.addIntentFilterForActivity(navi, f);
		mzt(web).backToMap("-1", "18.78", "109.52", "五指山");
		String uri = next().getDataString();
		// The destination is written latitude first, then longitude, comma-separated, exactly as
		// passed in.
		assertTrue(uri, uri.contains("destination=latlng:18.78,109.52|"));

		// a culture page: newWindow opens the page, backToMap has no map to go back to and leaves it open
		CultureWebActivity culture = open(CultureWebActivity.class, "http://203.0.113.10/index.php/web/culture/?class=book");
		mzt(culture).newWindow("/index.php/web/scene/show?id=1");
		assertEquals(scene.getStringExtra("url"), shadowOf(culture).getNextStartedActivityForResult().intent.getStringExtra("url"));
		mzt(culture).backToMap("46010001", "20.03", "110.35", "骑楼老街");
		assertFalse(culture.isFinishing());
	}

	@Test
	public void viewerStartsAtTheGivenPictureAndZooms() throws Exception {
		WebActivity web = open(WebActivity.class, "http://203.0.113.10/index.php/web/culture/?class=img");
		mzt(web).showImage(PICS);
		// The viewer is built from the intent the bridge started, so it sees exactly the extras
		// that showImage produced.
		BigImgActivity big = Robolectric.buildActivity(BigImgActivity.class, next()).setup().get();
		ViewPager pager = big.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		// Pages are found by their picture URL, which serves as the tag; the index label is the
		// position plus one, over the list size.
		View page = pager.findViewWithTag("http://203.0.113.27/upload/pic/2.png");
		assertEquals("2/3", ((TextView) page.findViewById(R.id.txt_index)).getText().toString());
		assertEquals("二", ((TextView) page.findViewById(R.id.txt_content)).getText().toString());
		ZoomableImageView iv = page.findViewById(R.id.iv);
		// The return value is ignored here; if the picture never arrives, the next assert fails
		// with its message.
		AppEnv.waitFor(() -> iv.getDrawable() != null);
		assertNotNull("picture from the server", iv.getDrawable());

		float[] before = new float[9];
		float[] after = new float[9];
		// The matrix is copied before reading, so later changes to the view's matrix cannot alter
		// the snapshot taken before the taps.
		new Matrix(iv.getImageMatrix()).getValues(before);
		float x = iv.getWidth() / 2f, y = iv.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Two taps at the centre, 150 ms apart and each held for 50 ms, form a double tap for the
		// gesture detector.
		for (long d : new long[] { 0, 150 }) {
			iv.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d, MotionEvent.ACTION_DOWN, x, y, 0));
			iv.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		iv.getImageMatrix().getValues(after);
		// Only the x scale is compared, within 1e-3, against twice its value before the taps.
		assertEquals("double tap zooms 2x", 2 * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 1e-3);

		pager.setCurrentItem(2);
		AppEnv.settle(500);
		View third = pager.findViewWithTag("http://203.0.113.27/upload/pic/3.png");
		assertEquals("3/3", ((TextView) third.findViewById(R.id.txt_index)).getText().toString());
		third.findViewById(R.id.arrow_back).performClick();
		assertTrue(big.isFinishing());
	}

	@Test
	public void videoPlaysItsUrl() {
		VideoActivity video = open(VideoActivity.class, "http://203.0.113.10/upload/video/1.mp4");
		ShadowVideoView vv = shadowOf((VideoView) video.findViewById(R.id.video_view));
		assertEquals("http://203.0.113.10/upload/video/1.mp4", vv.getVideoURIString());
		// START means the screen called start() after setting the URI.
		assertEquals(ShadowVideoView.START, vv.getCurrentVideoState());
	}
}
