/*
 * Exercises profile editing and the mine tab for a user registered with a full address. The edit
 * test logs in, opens ModifyInfoActivity from the mine tab, changes name, QQ and province-city
 * through the picker, and checks both the server record and myinfo. The mine-tab test follows one
 * MainActivity from logged out through login, the my-posts link, and a cancelled then a confirmed
 * logout.
 */
package cn.welverex.minzutong.user.login;

import static cn.welverex.minzutong.user.login.AccountUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import cn.welverex.minzutong.AppEnv;
import cn.welverex.minzutong.MainActivity;
import cn.welverex.minzutong.R;
import cn.welverex.minzutong.base.MyApplication;
import cn.welverex.minzutong.util.gui.WebActivity;

/** J11 edit profile and J12 the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private static final String MOBILE = "13600000001";

	@Before
	public void setUp() throws Exception {
		AppEnv.up();
		register(MOBILE, "pass123", "孙八", "海南省三亚市天涯镇红塘村");
	}

	@After
	public void tearDown() {
		AppEnv.down();
	}

	/**
	 * The logout row is only shown for a logged-in user, so its presence stands for the logged-in
	 * layout.
	 */
	private static boolean loggedInShown(MainActivity main) {
		return view(main.getWindow().getDecorView(), R.id.l_logout) != null;
	}

	@Test
	public void editProfileSavesOnTheServerAndRereadsMyInfo() {
		login(MOBILE, "pass123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The saved latitude comes from the device fix, so the test waits for one before editing.
		until("located", () -> MyApplication.getInstance().appLocData != null);
		tap(main, R.id.layout_mine);
		until("logged in shown", () -> loggedInShown(main));
		tap(main, R.id.tv_modify_myinfo);
		ModifyInfoActivity edit = next(main, ModifyInfoActivity.class);
		assertEquals(MOBILE, text(edit, R.id.et_phone));
		assertEquals("孙八", text(edit, R.id.et_realname));
		// The registered address comes back split into the picker part and the rest, here after 镇.
		assertEquals("海南省三亚市天涯镇", text(edit, R.id.et_address));
		assertEquals("红塘村", text(edit, R.id.et_full_address));

		tap(edit, R.id.et_address);
		Dialog picker = ShadowDialog.getLatestDialog();
		// Confirming the picker without moving it gives 海南省海口市海秀街道, which replaces the old
		// province-city while 红塘村 stays.
		picker.findViewById(R.id.btn_confirm).performClick();
		type(edit, R.id.et_realname, "孙九");
		type(edit, R.id.et_qq, "10001");
		tap(edit, R.id.btn_nextstep);
		until("closes", edit::isFinishing);
		assertEquals(str(R.string.modify_succ), toast());
		Map<String, String> user = AppEnv.server.getUser(MOBILE);
		assertEquals("孙九", user.get("realname"));
		assertEquals("10001", user.get("qq"));
		assertEquals("海南省海口市海秀街道红塘村", user.get("address"));
		// Latitude is stored as the plain string of the device fix's double.
		assertEquals("" + MyApplication.getInstance().appLocData.latitude, user.get("lat"));
		assertEquals("孙九", myinfo().getString("realname", null));
		// myinfo's lon equals the server's, so myinfo was read back from the server after the
		// save.
		assertEquals(user.get("lon"), myinfo().getString("lon", null));

		// the address is split after 街道 now
		ModifyInfoActivity again = Robolectric.buildActivity(ModifyInfoActivity.class).setup().get();
		assertEquals("海南省海口市海秀街道", text(again, R.id.et_address));
		assertEquals("红塘村", text(again, R.id.et_full_address));
		// no device location and nothing geocoded: a toast, the screen stays
		MyApplication.getInstance().appLocData = null;
		tap(again, R.id.btn_nextstep);
		assertEquals(str(R.string.not_location_for_register_error), toast());
	}

	@Test
	public void mineTabLoggedOutLoggedInMyPostsAndLogout() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		tap(main, R.id.layout_mine);
		assertEquals(str(R.string.click_to_login), text(main, R.id.tv_my_name));
		assertTrue(!loggedInShown(main));
		tap(main, R.id.tv_my_name);
		next(main, LoginActivity.class);

		login(MOBILE, "pass123");
		// login() only writes myinfo; pausing and resuming the same activity is what makes the tab
		// show the logged-in user.
		c.pause().resume();
		until("logged in shown", () -> loggedInShown(main));
		assertEquals("孙八", text(main, R.id.tv_my_name));
		tap(main, R.id.tv_mypub);
		Intent posts = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), posts.getComponent().getClassName());
		String url = posts.getStringExtra("url");
		// The link carries a token, the lowercase MD5 of a fixed string, and the logged-in user's
		// mid "1".
		assertEquals(API + "post/mypost?token=" + md5("YOUR_TOKEN_SALT1") + "&mid=1", url);

		tap(main, R.id.l_logout);
		// Cancelling the confirm dialog leaves the user logged in.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		AppEnv.settle(200);
		assertEquals("1", myinfo().getString("mid", null));
		tap(main, R.id.l_logout);
		// Confirming clears mid from myinfo, and the tab falls back to the logged-out text.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		AppEnv.settle(200);
		assertNull(myinfo().getString("mid", null));
		assertEquals(str(R.string.click_to_login), text(main, R.id.tv_my_name));
		assertTrue(!loggedInShown(main));
	}
}
