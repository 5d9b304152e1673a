/*
 * Robolectric tests of MainActivity's home tab, run against the stub server that AppEnv starts and
 * reaches through the JVM HTTP proxy. The slideshow tests check that slides come from the server,
 * are cached in the "imgcache" preferences and open WebActivity. They also check that cached
 * slides show when no network is active and that the slide list is asked for only once when the
 * server stays silent. The menu tests tap each tile, logged out and logged in, and check the
 * intent it starts. Each test builds its own activity and uses AppEnv.settle and waitFor to run
 * the main looper and give background threads time.
 */
package cn.welverex.minzutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MyLocationData;

import cn.welverex.minzutong.base.MyApplication;
import cn.welverex.minzutong.navi.DaohangActivity;
import cn.welverex.minzutong.user.login.LoginActivity;
import cn.welverex.minzutong.util.MD5;
import cn.welverex.minzutong.util.gui.AutoSlideShowView;
import cn.welverex.minzutong.util.gui.CultureWebActivity;
import cn.welverex.minzutong.util.gui.MusicWebActivity;
import cn.welverex.minzutong.util.gui.WebActivity;

/** J3 the slideshow and J4 the home menu, on the home tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomepageTest {
	/**
	 * Every expected slide address and page URL starts with this; requests go through the proxy to
	 * the stub, so the host need not exist.
	 */
	private static final String HOST = "http://203.0.113.10/";
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, because it also re-grants permissions, resets the database
		// singleton and sets the location for the fresh application Robolectric makes for each
		// test.
		AppEnv.up();
		mApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// The server is static; stopping and clearing it makes the next test start its own.
		AppEnv.down();
	}

	private SharedPreferences prefs(String name) {
		return mApp.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void slidesComeFromTheServerAreCachedAndOpenTheirLink() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits up to 20 s for the pager to appear, since the slides arrive in the background.
		AppEnv.waitFor(() -> main.findViewById(R.id.viewPager) != null);
		ViewPager shown = main.findViewById(R.id.viewPager);
		// three slides and a wrap-around page at each end, one dot per slide
		assertEquals(5, shown.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.dotLayout)).getChildCount());
		assertEquals(4, ((AutoSlideShowView) main.findViewById(R.id.slideshowView)).getTimeInterval());
		SharedPreferences cache = prefs("imgcache");
		// The cache keys are numbered from 0, so src1 and link1 hold the second slide, slide2.
		assertTrue(cache.getBoolean("cacheFlag", false));
		assertEquals(3, cache.getInt("img_count", 0));
		assertEquals(HOST + "upload/ad/slide2.png", cache.getString("src1", null));
		assertEquals(HOST + "index.php/web/notice/show?id=2", cache.getString("link1", null));

		// Pages are found by the image address the app sets as their view tag.
		ImageView first = (ImageView) findTagged(shown, HOST + "upload/ad/slide1.png");
		AppEnv.waitFor(() -> first.getDrawable() != null);
		assertNotNull("picture from the server", first.getDrawable());
		first.performClick();
		Intent web = shadowOf(mApp).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(HOST + "index.php/web/notice/show?id=1", web.getStringExtra("url"));
	}

	@Test
	public void withoutNetworkTheCachedSlidesShow() {
		// Preloads two cached slides, slide3 then slide1, with the cache flag on.
		prefs("imgcache").edit().putBoolean("cacheFlag", true).putInt("img_count", 2)
				.putString("src0", HOST + "upload/ad/slide3.png").putString("link0", HOST + "a")
				.putString("src1", HOST + "upload/ad/slide1.png").putString("link1", HOST + "b").commit();
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is a disconnected Wi-Fi, so an isConnected check on the active
		// network fails.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppEnv.settle(2000);
		ViewPager pager = main.findViewById(R.id.viewPager);
		// 2 slides plus the two wrap-around pages gives 4, just as 3 slides gave 5 in the first
		// test.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.dotLayout)).getChildCount());
		assertNotNull(findTagged(pager, HOST + "upload/ad/slide3.png"));
		// The count is still 2 because nothing overwrote the preloaded cache.
		assertEquals("the server's list was not asked for", 2, prefs("imgcache").getInt("img_count", 0));
	}

	/**
	 * Searches only the pages the pager has already created as children, and returns null when
	 * none has that tag.
	 */
	private static View findTagged(ViewPager pager, String tag) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (tag.equals(pager.getChildAt(i).getTag())) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	private Intent tap(MainActivity main, int id) {
		AppEnv.settle(600); // taps within 500 ms of the last one are ignored
		main.findViewById(id).performClick();
		AppEnv.settle(100);
		// Returns null when the tap started no activity.
		return shadowOf(mApp).getNextStartedActivity();
	}

	private static void assertOpens(Intent i, Class<?> screen, String url) {
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(url, i.getStringExtra("url"));
	}

	@Test
	public void tilesOpenTheirPagesAndPublishNeedsLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The product tile's URL includes the app's location, so the test waits for AppEnv's fix
		// to arrive.
		assertTrue(AppEnv.waitFor(() -> MyApplication.getInstance().appLocData != null)); // the device location is known
		// Drains the intents started during launch, so each tap reads only its own.
		while (shadowOf(mApp).getNextStartedActivity() != null) {
		}
		// With no saved member, the publish tile leads to login and shows the login toast.
		Intent i = tap(main, R.id.left_1);
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(mApp.getString(R.string.login_toast_messge), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), tap(main, R.id.text_login).getComponent().getClassName());
		assertOpens(tap(main, R.id.left_2), WebActivity.class, HOST + "index.php/web/msg/");
		assertOpens(tap(main, R.id.left_3), PicWebActivity.class, HOST + "index.php/web/culture/?class=img");
		assertOpens(tap(main, R.id.left_4), CultureWebActivity.class, HOST + "index.php/web/culture/?class=mp4");
		MyLocationData loc = MyApplication.getInstance().appLocData;
		// The longitude comes first, then the latitude, both taken from the app's stored location.
		assertOpens(tap(main, R.id.right_1), WebActivity.class,
				HOST + "index.php/web/product/?lng=" + loc.longitude + "&lat=" + loc.latitude);
		assertEquals(DaohangActivity.class.getName(), tap(main, R.id.right_2).getComponent().getClassName());
		assertOpens(tap(main, R.id.right_3), CultureWebActivity.class, HOST + "index.php/web/culture/?class=book");
		assertOpens(tap(main, R.id.right_4), MusicWebActivity.class, HOST + "index.php/web/culture/?class=mp3");
	}

	@Test
	public void loggedInPublishCarriesTokenAndTheNameLeadsToMine() {
		// A saved mid and realname in "myinfo" make the home tab treat the user as logged in.
		prefs("myinfo").edit().putString("mid", "7").putString("realname", "王小海").commit();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		AppEnv.settle(500);
		TextView login = main.findViewById(R.id.text_login);
		assertEquals("王小海", login.getText().toString());
		// The expected token is the lower-case hex MD5 of this fixed string, and the URL also
		// carries mid=7.
		String token = new MD5().getMD5ofStr("YOUR_TOKEN_SALT7").toLowerCase();
		assertOpens(tap(main, R.id.left_1), CultureWebActivity.class,
				HOST + "index.php/web/post/?token=" + token + "&mid=7");
		login.performClick();
		AppEnv.settle(300);
		// Tabs are looked up by fragment tag: "3" is the mine tab and "0" the home tab.
		assertTrue("mine tab shown", main.getSupportFragmentManager().findFragmentByTag("3").isVisible());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("0").isHidden());

		// rebuilt (e.g. turned), the name still leads to the mine tab
		MainActivity again = c.recreate().get();
		AppEnv.settle(300);
		again.findViewById(R.id.text_login).performClick();
		AppEnv.settle(300);
		assertTrue(again.getSupportFragmentManager().findFragmentByTag("3").isVisible());
		// logged out there, back on the home tab the login text opens the login screen
		again.findViewById(R.id.l_logout).performClick();
		// Confirms the logout dialog's positive button.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		while (shadowOf(mApp).getNextStartedActivity() != null) {
		}
		// Switches back to the home tab first; tap also takes the started intent it returns, so
		// the next check reads a fresh one.
		tap(again, R.id.layout_homepage);
		assertEquals(LoginActivity.class.getName(), tap(again, R.id.text_login).getComponent().getClassName());
	}

	/** The server does not answer: the slide list is asked for again only after a pause, not at once on and on. */
	@Test
	public void unansweredSlideListIsNotAskedAgainAtOnce() throws Exception {
		// Counts only connections whose request line contains the ad list path.
		AtomicInteger asked = new AtomicInteger();
		// Port 0 picks a free port; this socket takes the stub's place as the proxy and never
		// sends a reply.
		ServerSocket proxy = new ServerSocket(0);
		new Thread(() -> {
			try {
				while (true) {
					// Each connection is closed after its first line with no answer, so the app's
					// request fails.
					try (Socket s = proxy.accept()) {
						String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
						if (line != null && line.contains("/web/ad/")) {
							asked.incrementAndGet();
						}
					}
				}
			} catch (IOException e) {
				// closed
			}
		}).start();
		// Replaces the proxy port set by AppEnv.up, so all of the app's HTTP goes to this silent
		// socket.
		System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
		Robolectric.buildActivity(MainActivity.class).setup();
		AppEnv.settle(2000);
		// Closing the socket makes accept throw, which ends the thread.
		proxy.close();
		// Exactly one ad request in 2 s; repeating the request at once after each failure would
		// raise the count.
		assertEquals(1, asked.get());
	}
}
