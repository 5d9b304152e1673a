package cn.welverex.minzutong;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.os.SystemClock;
import cn.welverex.minzutong.android.db.MztDbOpenHelper;
import cn.welverex.minzutong.server.StubServer;

/**
 * The host's part shared by the start and the tests: the server stand-in reached through the JVM
 * proxy, the sample SD package on the mounted external storage, a device location and media that plays.
 */
public final class AppEnv {
	/** Hainan (Haikou) when -Dmzt.location is not given. */
	public static final String DEFAULT_LOCATION = "20.0440,110.1990";
	public static StubServer server;

	private AppEnv() {
	}

	public static void up() throws IOException {
		if (server == null) {
			server = StubServer.start(new File("stubs/server/data"));
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		System.setProperty("http.nonProxyHosts", "");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = Environment.getExternalStorageDirectory();
		FileUtils.copyDirectory(new File("stubs/server/data/MZT"), new File(sd, "MZT"));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		String[] ll = System.getProperty("mzt.location", DEFAULT_LOCATION).split(",");
		setLocation(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		// the app's database helper is a static singleton: a new one opens this application's (empty) database
		ReflectionHelpers.setStaticField(MztDbOpenHelper.class, "sDbOpenHelper", null);
	}

	public static void down() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** A GPS fix of the device (WGS-84), delivered to every listener. */
	public static void setLocation(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setAccuracy(10);
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(loc);
	}

	/** Lets the main looper run ms of its time, and the app's background threads at least ms of theirs. */
	public static void settle(long ms) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + ms;
		long ran = 0;
		do {
			main.idleFor(Duration.ofMillis(50));
			ran += 50;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end || ran < ms);
		main.idle();
	}

	/** A finger presses row from, holds, moves to row to and lets go. */
	public static void drag(AbsListView list, int from, int to) {
		View a = list.getChildAt(from - list.getFirstVisiblePosition());
		View b = list.getChildAt(to - list.getFirstVisiblePosition());
		float x = list.getWidth() / 2f;
		float y0 = a.getTop() + a.getHeight() / 2f;
		float y1 = b.getTop() + b.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		AppEnv.settle(800);
		for (int k = 1; k <= 10; k++) {
			float y = y0 + (y1 - y0) * k / 10;
			list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
			AppEnv.settle(30);
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y1, 0));
	}

	/** Lets the app run until ok holds, for 20 s at the most; says whether it holds. */
	public static boolean waitFor(BooleanSupplier ok) {
		long end = System.currentTimeMillis() + 20000;
		while (!ok.getAsBoolean() && System.currentTimeMillis() < end) {
			settle(100);
		}
		return ok.getAsBoolean();
	}

	public static File sd(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}
}
