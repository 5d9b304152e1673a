/*
 * Covers the forgot-password screen reached from login and the change-password screen reached from
 * the mine tab, both against the user registered in setUp with "oldpass". The forgot tests go
 * through code request, code entry and new password on one GetpwdAcivity, each step moved on by
 * btn_nextstep. The change test logs in first through AccountUi.login. A success is checked on the
 * server's stored MD5 and, for change, in myinfo as well.
 */
package cn.welverex.minzutong.user.login;

import static cn.welverex.minzutong.user.login.AccountUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.ViewGroup;
import cn.welverex.minzutong.AppEnv;
import cn.welverex.minzutong.MainActivity;
import cn.welverex.minzutong.R;

/** J9 forgot password (from the login screen), J10 change password (from the mine tab). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private static final String MOBILE = "13700000001";

	@Before
	public void setUp() throws Exception {
		AppEnv.up();
		register(MOBILE, "oldpass", "钱七", "");
	}

	@After
	public void tearDown() {
		AppEnv.down();
	}

	/**
	 * next asserts that the forgot link started GetpwdAcivity and builds it from that intent.
	 */
	private static GetpwdAcivity forgot() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.forgot_pwd);
		return next(login, GetpwdAcivity.class);
	}

	@Test
	public void resetThroughTheCodeThenLoginWithTheNewPassword() {
		GetpwdAcivity getpwd = forgot();
		type(getpwd, R.id.et_mobile, MOBILE);
		tap(getpwd, R.id.btn_get_scode);
		// The code is on the server once the request is answered; the extra settle gives the
		// screen time to take the answer before the code is typed.
		until("code sent", () -> AppEnv.server.getVerifyCode(MOBILE) != null);
		AppEnv.settle(300);
		type(getpwd, R.id.et_scode, AppEnv.server.getVerifyCode(MOBILE));
		// With the right code this first next step moves to the password fields; the second one
		// submits them.
		tap(getpwd, R.id.btn_nextstep);
		type(getpwd, R.id.et_pwd, "newpass");
		type(getpwd, R.id.et_re_pwd, "newpass");
		tap(getpwd, R.id.btn_nextstep);
		assertEquals(str(R.string.get_pwd_back_succ), toastAfterServer());
		assertEquals(md5("newpass"), AppEnv.server.getUser(MOBILE).get("password"));
		until("closes", getpwd::isFinishing);

		// A finished reset starts LoginActivity, and the new password must log in there.
		LoginActivity login = next(getpwd, LoginActivity.class);
		type(login, R.id.et_mobile, MOBILE);
		type(login, R.id.et_pwd, "newpass");
		tap(login, R.id.btn_login);
		until("logged in", login::isFinishing);
		assertEquals(MOBILE, myinfo().getString("mobile", null));
	}

	@Test
	public void forgotRefusals() {
		// Only the navigation is checked here; the screen under test is built on its own below.
		forgot();
		// rebuilt (e.g. turned), the screen goes on as the first one, shown once
		GetpwdAcivity getpwd = Robolectric.buildActivity(GetpwdAcivity.class).setup().recreate().get();
		// One child under content means the first step was not added a second time when the
		// activity was recreated.
		assertEquals(1, ((ViewGroup) getpwd.findViewById(R.id.content)).getChildCount());
		type(getpwd, R.id.et_scode, "-1000"); // no code asked for yet
		tap(getpwd, R.id.btn_nextstep);
		assertEquals(str(R.string.scode_not_correct), toast());
		type(getpwd, R.id.et_mobile, "13700000009");
		tap(getpwd, R.id.btn_get_scode);
		assertEquals(str(R.string.mobile_not_register_toast), toastAfterServer());
		// An unregistered number gets no code stored on the server.
		assertNull(AppEnv.server.getVerifyCode("13700000009"));
		type(getpwd, R.id.et_mobile, MOBILE);
		tap(getpwd, R.id.btn_get_scode);
		until("code sent", () -> AppEnv.server.getVerifyCode(MOBILE) != null);
		AppEnv.settle(300);
		type(getpwd, R.id.et_scode, "x");
		tap(getpwd, R.id.btn_nextstep);
		assertEquals(str(R.string.scode_not_correct), toast());
		type(getpwd, R.id.et_scode, AppEnv.server.getVerifyCode(MOBILE));
		tap(getpwd, R.id.btn_nextstep);
		type(getpwd, R.id.et_pwd, "newpass");
		tap(getpwd, R.id.btn_nextstep);
		// Only the first password field is filled, so the empty repeat field is what gets refused.
		assertEquals(str(R.string.pwd_cant_be_null), toast());
		type(getpwd, R.id.et_re_pwd, "newpasx");
		tap(getpwd, R.id.btn_nextstep);
		assertEquals(str(R.string.pwd_repeat_error), toast());
		// None of the refusals reached the server: the password is still the MD5 of "oldpass".
		assertEquals(md5("oldpass"), AppEnv.server.getUser(MOBILE).get("password"));
	}

	@Test
	public void changePasswordAndItsRefusals() {
		login(MOBILE, "oldpass");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.layout_mine);
		// The change-password row is only shown once the tab shows the logged-in user, so the test
		// waits for it.
		until("logged in shown", () -> view(main.getWindow().getDecorView(), R.id.l_modify_pwd) != null);
		tap(main, R.id.l_modify_pwd);
		ModifyPwdActivity modify = next(main, ModifyPwdActivity.class);
		type(modify, R.id.et_oldpwd, "wrong1");
		tap(modify, R.id.btn_nextstep);
		// A wrong old password is refused without waiting for a server answer.
		assertEquals(str(R.string.old_pwd_error), toast());
		type(modify, R.id.et_oldpwd, "oldpass");
		type(modify, R.id.et_pwd, "newpass");
		tap(modify, R.id.btn_nextstep);
		assertEquals(str(R.string.new_pwd_cant_null), toast());
		type(modify, R.id.et_re_pwd, "newpasx");
		tap(modify, R.id.btn_nextstep);
		assertEquals(str(R.string.new_pwd_repeat_error), toast());
		assertFalse(modify.isFinishing());

		type(modify, R.id.et_re_pwd, "newpass");
		tap(modify, R.id.btn_nextstep);
		assertEquals(str(R.string.pwd_modify_succ), toastAfterServer());
		assertEquals(md5("newpass"), AppEnv.server.getUser(MOBILE).get("password"));
		// The new MD5 is stored both on the server and in myinfo.
		assertEquals(md5("newpass"), myinfo().getString("password", null));
		until("closes", modify::isFinishing);
	}
}
