/*
 * Robolectric tests drive the voice-pack download screen, the feedback form and the
 * trip-commentary service against AppEnv.server and the files under AppEnv.sd. Each test builds a
 * real activity or service, then clicks its views or sends it broadcasts. Background work finishes
 * on other threads, so each step polls with waitFor before asserting. A thread scan counts the
 * running TripAudioTask workers, which shows whether a stopped trip really ended.
 */
package cn.welverex.minzutong.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import cn.welverex.minzutong.AppEnv;
import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.util.SoundPlayer;

/** J25 voice packs, J26 feedback, J27 trip commentary. */
@RunWith(RobolectricTestRunner.class)
public class VoiceFeedbackTripTest {

	@Before
	public void setUp() throws Exception {
		// Every test below reads AppEnv.server or AppEnv.sd, so AppEnv.up runs before each one.
		AppEnv.up();
	}

	@After
	public void tearDown() {
		// Pairs with AppEnv.up so the next test does not see this test's files or server settings.
		AppEnv.down();
	}

	/** J25: one spot's voices from the server's /voice/ path with progress; the city without a list. */
	@Test
	public void downloadsOneSpotAndShowsEmptyCity() throws Exception {
		// setup() runs the activity through create, start and resume, so the list is filled when
		// it returns.
		Activity act = Robolectric.buildActivity(MztDownloadActivity.class).setup().get();
		ListView list = act.findViewById(R.id.listDaolanVoice);
		// The missing picture is fetched in the background, so the test waits for that file before
		// counting rows.
		waitFor(() -> AppEnv.sd("MZT/spots/46010002.jpg").isFile());
		// The first city shown has two spots, one row each.
		assertEquals(2, list.getAdapter().getCount());
		// the picture missing on the SD card came from the server
		assertTrue(AppEnv.sd("MZT/spots/46010002.jpg").isFile());

		// Row 1 is spot 46010002, whose voices are named 46010002001 and 46010002002.
		File voice = AppEnv.sd("MZT/download/46010002002.mp3");
		View row = list.getChildAt(1);
		ProgressBar bar = row.findViewById(R.id.pgBarDownload);
		Button btn = row.findViewById(R.id.btnDownload);
		// its picture came, its voices not yet
		assertEquals("下载", btn.getText().toString());
		// One click fetches every voice file of the spot.
		btn.performClick();
		// Both conditions are needed: the last file may land before the bar is hidden at the end.
		waitFor(() -> voice.isFile() && bar.getVisibility() == View.GONE);
		assertEquals("下载完成", btn.getText().toString());
		assertTrue(FileUtils.contentEquals(new File("stubs/server/data/www/voice/460100/46010002001.mp3"),
				AppEnv.sd("MZT/download/46010002001.mp3")));
		assertTrue(FileUtils.contentEquals(new File("stubs/server/data/www/voice/460100/46010002002.mp3"), voice));
		// A finished download leaves nothing behind with the .temp suffix.
		assertFalse(AppEnv.sd("MZT/download/46010002002.mp3.temp").exists());
		assertEquals(150 + 144, bar.getMax());
		// Progress equal to the maximum shows every part of both files was counted.
		assertEquals(bar.getMax(), bar.getProgress());

		// The city title button opens a list dialog of cities, and item 1 is 三亚.
		act.findViewById(R.id.btnTitleCity).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("三亚", dialog.getListView().getAdapter().getItem(1));
		shadowOf(dialog).clickOnItem(1);
		assertEquals("三亚", ((Button) act.findViewById(R.id.btnTitleCity)).getText().toString());
		// 三亚 has no spots here, so the list shows its empty view and the download-all button is
		// hidden.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.btnDownloadAll).getVisibility());
	}

	/**
	 * J25: a voice the server lacks leaves the spot not done; a download goes on in its city when the city
	 * changes before its first message; without the city list the list is empty.
	 */
	@Test
	public void failedDownloadCityChangeAndNoCityList() throws Exception {
		// A null body takes the second voice off the server, so its download fails.
		AppEnv.server.putFile("/voice/460100/46010002002.mp3", null);
		Activity act = Robolectric.buildActivity(MztDownloadActivity.class).setup().get();
		ListView list = act.findViewById(R.id.listDaolanVoice);
		Button btn = list.getChildAt(1).findViewById(R.id.btnDownload);
		btn.performClick();
		// The button is enabled again once the attempt has ended, whether it failed or not.
		waitFor(() -> btn.isEnabled());
		// The file that did arrive is kept, but the failed one leaves neither a file nor a .temp
		// part, and the button goes back to 下载.
		assertTrue(AppEnv.sd("MZT/download/46010002001.mp3").isFile());
		assertFalse(AppEnv.sd("MZT/download/46010002002.mp3").exists());
		assertFalse(AppEnv.sd("MZT/download/46010002002.mp3.temp").exists());
		assertEquals("下载", btn.getText().toString());

		// The first spot's download starts and the city switches at once, before any progress
		// message arrives.
		list.getChildAt(0).findViewById(R.id.btnDownload).performClick();
		act.findViewById(R.id.btnTitleCity).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		// The download still completes even though the list now shows the other city.
		waitFor(() -> AppEnv.sd("MZT/download/46010001002.mp3").isFile());
		assertTrue(AppEnv.sd("MZT/download/46010001002.mp3").isFile());
		assertEquals(0, list.getAdapter().getCount());

		// Without city.xml on the SD card, a freshly built activity has no city list and so no
		// rows.
		assertTrue(AppEnv.sd("MZT/spots/city.xml").delete());
		act = Robolectric.buildActivity(MztDownloadActivity.class).setup().get();
		assertEquals(0, ((ListView) act.findViewById(R.id.listDaolanVoice)).getAdapter().getCount());
	}

	/** J26: the three refusals, the answers reaching the server, and the failure when it refuses. */
	@Test
	public void feedbackRefusalsSendAndFailure() {
		Activity act = Robolectric.buildActivity(MztFeedbackActivity.class).setup().get();
		View submit = act.findViewById(R.id.btnTitleSubmit);
		// An empty form is refused on the first question, before the other questions are checked.
		submit.performClick();
		assertEquals("请至少勾选第一个问题的一个选项", ShadowToast.getTextOfLatestToast());
		CheckBox c1 = act.findViewById(R.id.checkBox1);
		CheckBox c3 = act.findViewById(R.id.checkBox3);
		// Two boxes of question 1 are checked so the joined answer can be seen on the server.
		c1.setChecked(true);
		c3.setChecked(true);
		submit.performClick();
		assertEquals("请至少勾选第二个问题的一个选项", ShadowToast.getTextOfLatestToast());
		CheckBox c7 = act.findViewById(R.id.checkBox7);
		c7.setChecked(true);
		submit.performClick();
		// Question 3 takes a single option, hence the different wording from the first two
		// refusals.
		assertEquals("请勾选第三个问题的一个选项", ShadowToast.getTextOfLatestToast());
		RadioButton r2 = act.findViewById(R.id.radioButton2);
		r2.setChecked(true);
		((EditText) act.findViewById(R.id.textSuggestion)).setText("more spots");

		// With the server refusing, the failure toast shows and the activity stays open so the
		// form can be sent again.
		AppEnv.server.setFeedbackAccepted(false);
		submit.performClick();
		// Earlier refusal toasts are still the latest until the upload ends, and both upload
		// results begin with 上传.
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("上传"));
		assertEquals("上传反馈意见失败", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());

		AppEnv.server.setFeedbackAccepted(true);
		// The same filled form is resubmitted unchanged.
		submit.performClick();
		waitFor(() -> act.isFinishing());
		assertEquals("上传反馈意见成功", ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
		List<Map<String, String>> got = AppEnv.server.getFeedbacks();
		// Only one record is stored, so the refused upload left nothing on the server.
		assertEquals(1, got.size());
		// Question 1 joins the checked box texts with "|" in box order, for example
		// "c1text|c3text".
		assertEquals(c1.getText() + "|" + c3.getText(), got.get(0).get("question1"));
		assertEquals(c7.getText().toString(), got.get(0).get("question2"));
		assertEquals(r2.getText().toString(), got.get(0).get("question3"));
		assertEquals("more spots", got.get(0).get("suggestion"));
	}

	/** J27: the service the guide map starts plays trip 101's first voice on START_TRIP; STOP_TRIP ends it. */
	@Test
	public void tripCommentaryStartsAndStops() {
		Application app = RuntimeEnvironment.getApplication();
		// Building the guide map starts the service, and getNextStartedService hands back that
		// intent.
		Robolectric.buildActivity(MztActivity.class).setup();
		Intent svc = shadowOf(app).getNextStartedService();
		// The flags are 0 and the start id is 1.
		Robolectric.buildService(MztDaolanService.class, svc).create().startCommand(0, 1);

		// setPackage keeps the broadcast inside the app, and the extra names trip 101.
		app.sendBroadcast(new Intent("cn.welverex.minzutong.command.START_TRIP").setPackage(app.getPackageName())
				.putExtra("id", "101"));
		// SoundPlayer.getPlayer gives the shared player, and its shadow exposes the data source
		// and state.
		ShadowMediaPlayer player = Shadow.extract(SoundPlayer.getPlayer(app));
		// The trip id is the folder, and the first voice is 101001.mp3.
		DataSource first = DataSource.toDataSource(app, Uri.parse(Constants.MEDIA_SERVER_URL + "101/101001.mp3"));
		waitFor(() -> first.equals(player.getDataSource()) && player.getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(first, player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

		app.sendBroadcast(new Intent("cn.welverex.minzutong.command.STOP_TRIP").setPackage(app.getPackageName())
				.putExtra("id", "101"));
		// The stop is handled asynchronously, so a fixed settle lets it reach the player.
		AppEnv.settle(300);
		assertNotEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// Both the shadow's state and SoundPlayer's own state are checked.
		assertEquals(SoundPlayer.PlayerState.STOPPED, SoundPlayer.getPlayer(app).getState());

		// the stopped worker ends at once, so a new start has the only one
		app.sendBroadcast(new Intent("cn.welverex.minzutong.command.START_TRIP").setPackage(app.getPackageName())
				.putExtra("id", "101"));
		waitFor(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
		// Exactly one worker after the restart shows the first worker had already ended.
		assertEquals(1, tripWorkers());
		app.sendBroadcast(new Intent("cn.welverex.minzutong.command.STOP_TRIP").setPackage(app.getPackageName())
				.putExtra("id", "101"));
		// After the stop, no thread is left inside TripAudioTask.run.
		waitFor(() -> tripWorkers() == 0);
		assertEquals(0, tripWorkers());
	}

	/**
	 * Scans every live thread's stack for a TripAudioTask.run frame and counts the threads that
	 * have one. A task that is queued but not yet running is not counted.
	 */
	private static long tripWorkers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().equals(TripAudioTask.class.getName()) && f.getMethodName().equals("run")))
				.count();
	}

	/**
	 * Polls until done, then settles 300 so work posted just after the condition became true also
	 * runs. The poll result is not asserted here; the assertions that follow check the state
	 * themselves.
	 */
	private static void waitFor(BooleanSupplier done) {
		AppEnv.waitFor(done);
		AppEnv.settle(300);
	}
}
