/*
 * Drives the login screen through AccountUi as a user would, against the server AppEnv provides.
 * One test logs the user registered in setUp in from the mine tab, then checks what is stored, the
 * result code and the name both tabs show. The other walks through each refusal in order on one
 * screen.
 */
package cn.welverex.minzutong.user.login;

import static cn.welverex.minzutong.user.login.AccountUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.content.Context;
import android.net.ConnectivityManager;
import cn.welverex.minzutong.AppEnv;
import cn.welverex.minzutong.MainActivity;
import cn.welverex.minzutong.R;

/** J7: login from the mine tab, and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void setUp() throws Exception {
		AppEnv.up();
		register("13800000001", "secret1", "王五", "");
	}

	@After
	public void tearDown() {
		AppEnv.down();
	}

	@Test
	public void loginStoresTheUserReturns200AndTheTabsShowTheName() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.layout_mine);
		tap(main, R.id.tv_my_name);
		// The mine tab starts LoginActivity for a result, so the request is taken from that queue
		// and its intent reused to build the login screen.
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), req.intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, req.intent).setup().get();
		type(login, R.id.et_mobile, "13800000001");
		type(login, R.id.et_pwd, "secret1");
		tap(login, R.id.btn_login);
		// Login answers over the network, so the test waits for the screen to finish rather than
		// checking right after the tap.
		until("login closes", login::isFinishing);
		assertEquals(200, shadowOf(login).getResultCode());
		assertEquals("1", myinfo().getString("mid", null));
		assertEquals("王五", myinfo().getString("realname", null));
		// The stored password is the lowercase MD5, the same form AccountUi.register sent.
		assertEquals(md5("secret1"), myinfo().getString("password", null));

		// Robolectric does not hand the finished screen's result back by itself; passing 200 here
		// is what lets the mine tab reread the name.
		shadowOf(main).receiveResult(req.intent, 200, null);
		assertEquals("王五", text(main, R.id.tv_my_name));
		tap(main, R.id.layout_homepage);
		assertEquals("王五", text(main, R.id.text_login));
	}

	@Test
	public void refusals() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A ten-digit number starting with 2 is refused before the password is looked at; toast()
		// also clears the toast, so each assertion sees only its own tap.
		type(login, R.id.et_mobile, "2380000000");
		tap(login, R.id.btn_login);
		assertEquals(str(R.string.login_mobile_input_invalidate), toast());
		type(login, R.id.et_mobile, "13800000009");
		tap(login, R.id.btn_login);
		assertEquals(str(R.string.login_psw_input_empty), toast());
		type(login, R.id.et_pwd, "secret1");
		tap(login, R.id.btn_login);
		// A valid but unregistered number has to be checked by the server, hence toastAfterServer.
		assertEquals(str(R.string.account_not_exist), toastAfterServer());
		type(login, R.id.et_mobile, "13800000001");
		type(login, R.id.et_pwd, "secret2");
		tap(login, R.id.btn_login);
		assertEquals(str(R.string.login_error), toastAfterServer());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the refusal comes at once, and the screen stays open with nothing
		// stored.
		shadowOf(cm).setActiveNetworkInfo(null);
		type(login, R.id.et_pwd, "secret1");
		tap(login, R.id.btn_login);
		assertEquals(str(R.string.no_network_error), toast());
		assertFalse(login.isFinishing());
		assertNull(myinfo().getString("mid", null));
	}
}
