/*
 * Robolectric tests for the mine tab's update check and package download, the about screen and the
 * share menu. setUp launches MainActivity and waits until the launch-time version check has
 * written show_upgrade_dot. It asserts that neither a dialog nor a toast came of it, then opens
 * the mine tab. offerVersion replaces the file the version check downloads, so a later check sees
 * the given appCode and forced flag. shown searches every dialog shown so far, including dismissed
 * ones, because the progress dialogs are gone by the time the tests look.
 */
package cn.welverex.minzutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welverex.minzutong.android.widget.GlobalAlertDialog;
import cn.welverex.minzutong.android.widget.GlobalProgressDialog;

/** Update check and download (J13, with the launch check of J1), about (J14), share (J15), from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAboutShareTest {
	private Application mApp;
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		AppEnv.up();
		mApp = RuntimeEnvironment.getApplication();
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the check at launch (FROM_APP) has answered: the server's appCode 1 is not newer, nothing shown
		assertTrue(AppEnv.waitFor(() -> mApp.getSharedPreferences("Version", 0).contains("show_upgrade_dot")));
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getLatestToast());
		mMain.findViewById(R.id.layout_mine).performClick();
		AppEnv.settle(300);
	}

	@After
	public void tearDown() {
		AppEnv.down();
	}

	/**
	 * The forced flag is written as a JSON string ("true" or "false"), not as a boolean, matching
	 * the format used in the launch test.
	 */
	private static void offerVersion(int code, String forced) {
		AppEnv.server.putFile("/ver/version-zh-mzt.json", ("{\"appName\":\"2.0\",\"appCode\":" + code
				+ ",\"updateContent\":\"新版\",\"apkUrl\":\"http://203.0.113.27/ver/minzutong.apk\","
				+ "\"forcedUpdating\":\"" + forced + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The first dialog of the given type in show order is returned, or null if none was shown.
	 */
	private static Dialog shown(Class<?> type) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d)) {
				return d;
			}
		}
		return null;
	}

	/** Manual check: progress dialog, then the toast; a newer forced version: dialog, dot, "later" ends the process. */
	@Test
	public void manualCheckAnswersBothWaysAndForcedLaterEndsProcess() {
		mMain.findViewById(R.id.l_ver_upgrade).performClick();
		// The test waits on the toast rather than the dialog, because by the time the answer
		// arrives the progress dialog has already been dismissed.
		assertTrue(AppEnv.waitFor(() -> mApp.getString(R.string.no_need_update).equals(ShadowToast.getTextOfLatestToast())));
		Dialog progress = shown(GlobalProgressDialog.class);
		assertEquals(mApp.getString(R.string.check_new_app),
				((TextView) progress.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		assertFalse(progress.isShowing());
		assertEquals(View.GONE, mMain.findViewById(R.id.update_dot).getVisibility());

		// appCode 2 is newer than the installed version, and the update is forced.
		offerVersion(2, "true");
		mMain.findViewById(R.id.l_ver_upgrade).performClick();
		assertTrue(AppEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GlobalAlertDialog));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(mApp.getString(R.string.app_update), ((TextView) d.findViewById(R.id.title)).getText().toString());
		assertEquals("新版", ((TextView) d.findViewById(R.id.message)).getText().toString());
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.update_dot).getVisibility());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// The dialog stays up, so the update cannot be put off with the back key.
		d.onBackPressed(); // a forced update is not put off by the back key
		assertTrue(d.isShowing());
		// Choosing the negative button on a forced update ends the app's own process.
		d.findViewById(R.id.negativeButton).performClick();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Confirm: the package comes from the server with the progress bar; its signature is not the app's: no install. */
	@Test
	public void confirmDownloadsPackageAndRefusesForeignSignature() {
		offerVersion(2, "false");
		mMain.findViewById(R.id.l_ver_upgrade).performClick();
		assertTrue(AppEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GlobalAlertDialog));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		File apk = AppEnv.sd("MZT/mzt.apk");
		// This is the size of the file the test server serves, and the relative path is resolved
		// against the working directory.
		long size = new File("stubs/server/data/www/ver/minzutong.apk").length();
		// A progress dialog that was shown and is no longer showing marks the end of the download.
		// Its maximum and progress then both equal the full file size.
		assertTrue(AppEnv.waitFor(() -> shown(ProgressDialog.class) != null && !shown(ProgressDialog.class).isShowing()));
		ProgressDialog bar = (ProgressDialog) shown(ProgressDialog.class);
		assertEquals(size, bar.getMax());
		assertEquals(size, bar.getProgress());
		assertEquals(size, apk.length());
		AppEnv.settle(300);
		// No installer activity is started, and the process stays alive.
		assertNull(shadowOf(mApp).getNextStartedActivity());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void aboutShowsVersionAndAgreement() throws Exception {
		mMain.findViewById(R.id.l_about_mzt).performClick();
		Intent next = shadowOf(mApp).getNextStartedActivity();
		// Robolectric only records the start, so the about screen is built from the captured
		// intent.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		assertEquals(mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0).versionName,
				((TextView) about.findViewById(R.id.ver_name)).getText().toString());
		about.findViewById(R.id.user_Agreement).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(mApp.getString(R.string.tiaokuan_title), shadowOf(d).getTitle().toString());
		WebView page = (WebView) d.findViewById(R.id.user_agreement_webview);
		assertEquals("file:///android_asset/user_agreement.htm", shadowOf(page).getLastLoadedUrl());
		// Opening the asset fails with an IOException if the agreement page is missing from the
		// app's assets.
		mApp.getAssets().open("user_agreement.htm").close();
	}

	@Test
	public void shareByQrCodeOrSystemSheet() {
		mMain.findViewById(R.id.img_share).performClick();
		// Item 0 of the share list opens the QR-code screen, and item 1 opens the system share
		// sheet.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent qr = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), qr.getComponent().getClassName());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, qr).setup().get();
		// The QR image is the first child of the screen's root layout inside the content frame.
		ViewGroup page = (ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.qcode, shadowOf(((ImageView) page.getChildAt(0)).getDrawable()).getCreatedFromResId());

		mMain.findViewById(R.id.img_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shared text is the please_download_mzt string with the download page address filled
		// in.
		assertEquals(mApp.getString(R.string.please_download_mzt, "http://203.0.113.10/download.html"),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
