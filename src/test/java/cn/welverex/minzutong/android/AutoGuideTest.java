/*
 * Checks the automatic guide end to end. guideOn builds the start screen, opens a guide map,
 * starts the guide service by hand from the intent the screen sent, and switches the guide on with
 * the audio button. walk then feeds GPS fixes through AppEnv. The tests read the play bar, its
 * title, the SoundPlayer's data source and state, and the guide flag stored in shared preferences.
 * Back on the navigation screen stops playback, turns the guide off and closes the screen; on the
 * map screen it stops playback and moves the task back.
 */
package cn.welverex.minzutong.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;

import cn.welverex.minzutong.AppEnv;
import cn.welverex.minzutong.MainActivity;
import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.util.SoundPlayer;
import cn.welverex.minzutong.base.Constants;
import cn.welverex.minzutong.navi.DaohangActivity;

/** The auto guide (J21) and the map screen (J24). */
@RunWith(RobolectricTestRunner.class)
public class AutoGuideTest {
	/** The GPS position of the sub-spot 中山路骑楼 of 骑楼老街 in the sample package. */
	private static final double QILOU_LAT = 20.0462;
	private static final double QILOU_LNG = 110.3474;
	private Application mApp;
	/**
	 * The guide map screen set by guideOn; every helper that reads views uses it, so guideOn must
	 * run first in each test.
	 */
	private Activity mAct;

	@Before
	public void setUp() throws Exception {
		AppEnv.up();
		mApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		((ShadowMediaPlayer) Shadow.extract(player())).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
		AppEnv.down();
	}

	@Test
	public void walkIntoSpotPlaysItsVoiceAndBackStopsIt() throws Exception {
		// the player refuses what its state does not allow, as a device does
		((ShadowMediaPlayer) Shadow.extract(player())).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		guideOn(DaohangActivity.class);
		// While the guide runs on the navigation screen, its top banner is hidden.
		assertEquals(View.GONE, mAct.findViewById(R.id.top_banner).getVisibility());

		walk(20.0440, 110.1990); // nearest spot 假日海滩 has no voice
		AppEnv.settle(500);
		// isShown also requires every ancestor to be visible, so a bar hidden by its parent counts
		// as not shown.
		assertFalse(mAct.findViewById(R.id.playBar).isShown());
		// inside 五公祠, whose sub-spot file lists none here
		FileUtils.write(AppEnv.sd("MZT/spots/spot_audio_46010002.xml"), "<SubSpots/>", "UTF-8");
		walk(20.0158, 110.3556);
		AppEnv.settle(500);
		assertFalse(mAct.findViewById(R.id.playBar).isShown());
		walk(QILOU_LAT, QILOU_LNG);
		waitFor(() -> mAct.findViewById(R.id.playBar).isShown());
		assertEquals("骑楼老街——中山路骑楼", text(R.id.title_disc));
		// The player was handed the downloaded mp3 on the emulated storage, compared as a
		// Robolectric DataSource.
		assertEquals(DataSource.toDataSource(AppEnv.sd("MZT/download/46010001001.mp3").getAbsolutePath()),
				((ShadowMediaPlayer) Shadow.extract(player())).getDataSource());
		waitFor(() -> player().getState() == SoundPlayer.PlayerState.PLAYING);

		back();
		assertEquals(SoundPlayer.PlayerState.STOPPED, player().getState());
		assertFalse(guideState());
		// Turning the guide off by back is confirmed by the latest toast as well as by the stored
		// flag.
		assertEquals(mApp.getString(R.string.daohang_off), ShadowToast.getTextOfLatestToast());
		assertTrue(mAct.isFinishing());
	}

	@Test
	public void playingASubSpotByHandEndsTheGuide() {
		guideOn(DaohangActivity.class);
		((EditText) mAct.findViewById(R.id.autoCompleteTextSearchCondition)).setText("骑楼老街");
		mAct.findViewById(R.id.imgBtnSearchSecene).performClick();
		waitFor(() -> mAct.findViewById(R.id.btnDrawVoicingPoints) != null);
		mAct.findViewById(R.id.btnDrawVoicingPoints).performClick();
		AppEnv.settle(300);
		ViewGroup map = (ViewGroup) mAct.findViewById(R.id.bmapsView);
		for (int i = map.getChildCount() - 1; i >= 0; i--) {
			Object tag = map.getChildAt(i).getTag();
			// Marker views carry their Marker as a tag; the one whose extra info names 海口钟楼 is
			// clicked to select that sub-spot.
			if (tag instanceof Marker && "海口钟楼".equals(((Marker) tag).getExtraInfo().getString("name"))) {
				map.getChildAt(i).performClick();
			}
		}
		AppEnv.settle(200);
		mAct.findViewById(R.id.btnPlayMultiMedia).performClick();
		AppEnv.settle(500);
		assertEquals("海口钟楼", text(R.id.title_disc));
		// Playing a sub-spot by hand turned the stored guide flag off.
		assertFalse(guideState());

		// A walk into a voiced sub-spot, with 1.5 s to react, no longer changes what plays,
		// because the guide is off.
		walk(QILOU_LAT, QILOU_LNG);
		AppEnv.settle(1500);
		assertEquals("海口钟楼", text(R.id.title_disc));
	}

	@Test
	public void mapScreenBackStopsPlayingAndMovesTaskBack() {
		guideOn(MztActivity.class);
		walk(QILOU_LAT, QILOU_LNG);
		waitFor(() -> player().getState() == SoundPlayer.PlayerState.PLAYING);
		assertEquals("骑楼老街——中山路骑楼", text(R.id.title_disc));

		back();
		assertEquals(SoundPlayer.PlayerState.STOPPED, player().getState());
		// On the map screen, back sends the task to the background instead of finishing the
		// activity.
		assertTrue(shadowOf(mAct).isTaskMovedToBack());
		assertFalse(mAct.isFinishing());
		// the guide stays on in the background; end it so later tests start without it
		mApp.sendBroadcast(new Intent("cn.welverex.minzutong.command.AUTOGUIDE_OFF"));
		AppEnv.settle(200);
	}

	// ---- helpers ----

	/**
	 * The app located at its start (MainActivity); then the guide map (navigation tile and guide tab,
	 * or the map screen), the service the fragment starts, and the mic.
	 */
	private void guideOn(Class<? extends Activity> screen) {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppEnv.settle(500);
		if (screen == DaohangActivity.class) {
			main.findViewById(R.id.right_2).performClick();
			AppEnv.settle(300);
			// The tile click only records an intent, so the navigation screen is built from that
			// intent to receive the extras the tile set.
			mAct = Robolectric.buildActivity(DaohangActivity.class, shadowOf(mApp).getNextStartedActivity()).setup().get();
			mAct.findViewById(R.id.rl_2).performClick();
		} else {
			mAct = Robolectric.buildActivity(screen).setup().get();
		}
		AppEnv.settle(500);
		// Robolectric records started services without running them, so the service is resolved by
		// its action through the package manager, then created and started by hand with start id
		// 1.
		Intent svc = shadowOf(mApp).getNextStartedService();
		assertEquals("cn.welverex.minzutong.command.UPDATE_SERVICE", svc.getAction());
		assertEquals(MztDaolanService.class.getName(),
				mApp.getPackageManager().resolveService(svc, 0).serviceInfo.name);
		Robolectric.buildService(MztDaolanService.class, svc).create().startCommand(0, 1);

		// btnAudio switches the guide on; the toast and the stored flag confirm it.
		mAct.findViewById(R.id.btnAudio).performClick();
		AppEnv.settle(500);
		assertEquals(mApp.getString(R.string.daohang_on), ShadowToast.getTextOfLatestToast());
		assertTrue(guideState());
	}

	/** A GPS fix over a second after the last one (the service asks for one a second). */
	private static void walk(double lat, double lng) {
		// Idling the main looper for 1.1 s lets timers due in that span run before the new fix
		// arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		AppEnv.setLocation(lat, lng);
	}

	private void back() {
		mAct.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mAct.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppEnv.settle(300);
	}

	private boolean guideState() {
		// Reads false when the flag was never stored.
		return mApp.getSharedPreferences(Constants.LOCAL_DB_TRIP, 0).getBoolean(Constants.LOCAL_DB_GUIDE_STATE, false);
	}

	private SoundPlayer player() {
		return SoundPlayer.getPlayer(mApp);
	}

	private String text(int id) {
		return ((TextView) mAct.findViewById(id)).getText().toString();
	}

	private static void waitFor(BooleanSupplier done) {
		// Turns a false result of AppEnv.waitFor, where the condition never held, into a test
		// failure.
		assertTrue(AppEnv.waitFor(done));
	}
}
