/*
 * Drives the three-step registration on LoginActivity's register tab: mobile with server code and
 * agreement, then name and password, then address. The success test starts from the mine tab,
 * waits for a device fix, and checks the new server record, the location saved with it, the result
 * code and the login stored in myinfo. The refusal test walks through each step's checks in order
 * on one screen, then shows that recreating the activity drops the steps.
 */
package cn.welverex.minzutong.user.login;

import static cn.welverex.minzutong.user.login.AccountUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import cn.welverex.minzutong.AppEnv;
import cn.welverex.minzutong.MainActivity;
import cn.welverex.minzutong.R;
import cn.welverex.minzutong.base.MyApplication;
import com.baidu.mapapi.map.MyLocationData;

/** J8: register in three steps from the mine tab; the refusals of each step. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	@Before
	public void setUp() throws Exception {
		AppEnv.up();
	}

	@After
	public void tearDown() {
		AppEnv.down();
	}

	/** Step 1 up to the code the server sent, the agreement accepted in its dialog. */
	private static void step1(LoginActivity login, String mobile) {
		// l_reg switches the shared screen to registration; the ids below are looked up among
		// shown views only, so the hidden login fields are not hit.
		tap(login, R.id.l_reg);
		type(login, R.id.et_mobile, mobile);
		tap(login, R.id.btn_get_scode);
		// The server holds the code once the request is answered; the settle lets the screen take
		// that answer too.
		until("code sent", () -> AppEnv.server.getVerifyCode(mobile) != null);
		AppEnv.settle(300);
		tap(login, R.id.tiaokuan);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppEnv.settle(200);
		type(login, R.id.et_scode, AppEnv.server.getVerifyCode(mobile));
		tap(login, R.id.btn_nextstep);
		// No toast after the next step means step 1 went through to step 2.
		assertNull(toast());
	}

	@Test
	public void registerCreatesTheUserAtTheDeviceLocationAndLogsIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The saved lat and lon come from the device fix, so registration waits for one.
		until("located", () -> MyApplication.getInstance().appLocData != null);
		tap(main, R.id.layout_mine);
		tap(main, R.id.tv_my_name);
		LoginActivity login = next(main, LoginActivity.class);
		step1(login, "13900000002");
		type(login, R.id.et_realname, "赵六");
		type(login, R.id.et_pwd, "pass123");
		type(login, R.id.et_re_pwd, "pass123");
		tap(login, R.id.btn_nextstep);
		type(login, R.id.et_wechat, "zl_wx");
		tap(login, R.id.et_address);
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.btn_confirm).performClick();
		// Confirming the picker as it opens gives 海南省海口市海秀街道, and the full address typed next is
		// appended to it on the server.
		assertEquals("海南省海口市海秀街道", text(login, R.id.et_address));
		type(login, R.id.et_full_address, "滨海大道1号");
		view(login, R.id.btn_nextstep).performClick(); // tapped twice before the place is known
		tap(login, R.id.btn_nextstep);
		until("register closes", login::isFinishing);
		// As with login, registration closes with result 200 and leaves the new user logged in
		// through myinfo.
		assertEquals(200, shadowOf(login).getResultCode());

		Map<String, String> user = AppEnv.server.getUser("13900000002");
		assertEquals("赵六", user.get("realname"));
		assertEquals(md5("pass123"), user.get("password"));
		assertEquals("海南省海口市海秀街道滨海大道1号", user.get("address"));
		assertEquals("zl_wx", user.get("weixin"));
		// nothing geocoded: the device location
		MyLocationData at = MyApplication.getInstance().appLocData;
		// Lat and lon are stored as the plain strings of the fix's doubles.
		assertEquals("" + at.latitude, user.get("lat"));
		assertEquals("" + at.longitude, user.get("lon"));
		assertEquals(user.get("mid"), myinfo().getString("mid", null));
		assertEquals("赵六", myinfo().getString("realname", null));
	}

	@Test
	public void refusals() {
		// Takes 13900000001 on the server before the screen asks for a code for it.
		register("13900000001", "pass123", "占用", "");
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		tap(login, R.id.l_reg);
		type(login, R.id.et_mobile, "139");
		// Three digits are refused before any server call; the next step refuses the same number
		// with a different message.
		tap(login, R.id.btn_get_scode);
		assertEquals(str(R.string.login_mobile_input_invalidate), toast());
		tap(login, R.id.btn_nextstep);
		assertEquals(str(R.string.mobile_num_invalidate), toast());
		type(login, R.id.et_mobile, "13900000001");
		tap(login, R.id.btn_get_scode);
		assertEquals(str(R.string.register_mobile_exist), toastAfterServer());
		// A taken number gets no code on the server.
		assertNull(AppEnv.server.getVerifyCode("13900000001"));
		type(login, R.id.et_mobile, "13900000003");
		tap(login, R.id.btn_nextstep);
		// A valid, free number still cannot pass without the agreement.
		assertEquals(str(R.string.register_agreement_toast), toast());
		tap(login, R.id.checkBox1);
		type(login, R.id.et_scode, "-1000"); // no code asked for yet
		tap(login, R.id.btn_nextstep);
		assertEquals(str(R.string.verify_code_error), toast());
		tap(login, R.id.btn_get_scode);
		until("code sent", () -> AppEnv.server.getVerifyCode("13900000003") != null);
		AppEnv.settle(300);
		type(login, R.id.et_scode, "x" + AppEnv.server.getVerifyCode("13900000003"));
		tap(login, R.id.btn_nextstep);
		assertEquals(str(R.string.verify_code_error), toast());
		type(login, R.id.et_scode, AppEnv.server.getVerifyCode("13900000003"));
		// A code belongs to the mobile it was sent to: the right code under another number is
		// refused.
		type(login, R.id.et_mobile, "13900000004"); // not the mobile the code went to
		tap(login, R.id.btn_nextstep);
		assertEquals(str(R.string.verify_code_error), toast());
		type(login, R.id.et_mobile, "13900000003");
		// This tap moves to step 2 with no toast; the next one, with nothing filled, hits the
		// first check there.
		tap(login, R.id.btn_nextstep);

		tap(login, R.id.btn_nextstep);
		assertEquals(str(R.string.register_name_empty_error), toast());
		type(login, R.id.et_realname, "赵六");
		tap(login, R.id.btn_nextstep);
		assertEquals(str(R.string.register_psw_empty_error), toast());
		type(login, R.id.et_pwd, "12345");
		tap(login, R.id.btn_nextstep);
		// Five characters are refused here, while the six typed next pass this check.
		assertEquals(str(R.string.register_psw_error), toast());
		type(login, R.id.et_pwd, "123456");
		type(login, R.id.et_re_pwd, "123465");
		tap(login, R.id.btn_nextstep);
		assertEquals(str(R.string.register_psws_same_error), toast());
		type(login, R.id.et_re_pwd, "123456");
		// With matching passwords this moves to step 3.
		tap(login, R.id.btn_nextstep);

		type(login, R.id.et_full_address, "滨海大道1号");
		tap(login, R.id.btn_nextstep);
		// A full address without a province-city from the picker is refused.
		assertEquals(str(R.string.register_provincial_city_empty), toast());
		AppEnv.settle(500);
		// Even after time for a late request, no user exists for the number.
		assertNull(AppEnv.server.getUser("13900000003"));
		assertTrue(!login.isFinishing());
		// rebuilt (e.g. turned): the login tab alone, no step of the old screen left over
		login = c.recreate().get();
		// btn_prestep is searched among shown views, so null means no register step is on screen.
		assertNull(view(login.getWindow().getDecorView(), R.id.btn_prestep));
	}
}
