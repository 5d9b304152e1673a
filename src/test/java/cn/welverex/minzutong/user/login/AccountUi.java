package cn.welverex.minzutong.user.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import cn.welverex.minzutong.AppEnv;
import cn.welverex.minzutong.util.HttpUtils;
import cn.welverex.minzutong.util.JsonParserUtils;
import cn.welverex.minzutong.util.MD5;

/** What the account tests do as a user: tap, type, read toasts; and a user made on the server. */
final class AccountUi {
	static final String API = "http://203.0.113.10/index.php/web/";

	private AccountUi() {
	}

	/** The shown view with the id (the hidden fragments of LoginActivity hold the same ids). */
	static View view(View root, int id) {
		if (root.getId() == id && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = view(((ViewGroup) root).getChildAt(i), id);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static View view(Activity a, int id) {
		View v = view(a.getWindow().getDecorView(), id);
		assertNotNull("no shown view " + a.getResources().getResourceEntryName(id), v);
		return v;
	}

	static void tap(Activity a, int id) {
		view(a, id).performClick();
		AppEnv.settle(300);
	}

	static void type(Activity a, int id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((android.widget.TextView) view(a, id)).getText().toString();
	}

	/** The last toast, and forgets it. */
	static String toast() {
		String t = ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return t;
	}

	static String str(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	static void until(String what, BooleanSupplier ok) {
		assertTrue(what, AppEnv.waitFor(ok));
	}

	/** Waits for a toast (a network answer) and returns it. */
	static String toastAfterServer() {
		until("a toast", () -> ShadowToast.getLatestToast() != null);
		return toast();
	}

	/** The activity the given one started last, built and shown. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertTrue(i.getComponent().getClassName(), i.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static String md5(String s) {
		return new MD5().getMD5ofStr(s).toLowerCase();
	}

	static SharedPreferences myinfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("myinfo", Context.MODE_PRIVATE);
	}

	/** A user on the server, made by its reg/ call as the app makes one. */
	static void register(String mobile, String pwd, String name, String address) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("mobile", mobile);
		m.put("password", md5(pwd));
		m.put("realname", name);
		m.put("address", address);
		assertNotNull(HttpUtils.http(API + "reg/", m));
	}

	/** Logged in: the server's login answer stored as the app stores it. */
	static void login(String mobile, String pwd) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("mobile", mobile);
		m.put("password", md5(pwd));
		assertTrue(JsonParserUtils.parseLoginJson2Local(RuntimeEnvironment.getApplication(),
				HttpUtils.http(API + "login/", m)));
	}
}
