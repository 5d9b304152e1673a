/*
 * Runs the app interactively under Robolectric: one test launches MainActivity, then reads
 * commands from standard input, acts on views, dialogs, pop-ups or the web bridge, and prints the
 * screen as an indented view tree. It keeps its own back stack of activity controllers. push
 * pauses the current top and sets up the new activity. settle alternates AppEnv.settle with
 * follow, which turns the app's start requests into new stack entries or service runs, pops
 * finished activities, delivers their results and resumes the one below. View lookup searches the
 * showing dialog first, then shown pop-ups, then the top activity, by id name or else by text or
 * content description.
 */
package cn.welverex.minzutong;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The start: a person drives the app under Robolectric (the host). Run with
 * {@code mvn -q test-compile exec:java}; commands come one a line on standard input (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ManagedDialogs.class)
public class Start {

	/**
	 * The top of the deque is the activity on screen. An empty stack means the app has finished.
	 */
	private final Deque<Entry> mStack = new ArrayDeque<>();
	private Application mApp;

	private static class Entry {
		ActivityController<? extends Activity> controller;
		/**
		 * A value of -1 marks a plain start. A value of 0 or more means the caller started it for
		 * a result and gets one when it finishes.
		 */
		int requestCode = -1;

		Activity activity() {
			return controller.get();
		}
	}

	@Test
	public void run() throws Exception {
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli()); // the device's clock shows today
		AppEnv.up();
		mApp = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(mApp, MainActivity.class.getName());
		// The launch has no caller, so its finishing delivers no result.
		push(launch, -1);
		// The first 1500 ms let launch work run and any activity it starts be followed before the
		// first screen is printed.
		settle(1500);
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		// Input ends at end of stream or at "quit". Blank lines and lines starting with # are
		// skipped, and every other command is echoed with "> ".
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			if (line.equals("quit")) {
				break;
			}
			// Any Throwable, including failed casts and missing views, is only printed, so a bad
			// command does not end the session.
			try {
				command(line);
			} catch (Throwable e) {
				System.out.println("error: " + e);
			}
		}
		AppEnv.down();
	}

	private void command(String line) throws Exception {
		// The line is split into at most three parts, so for "type" a[2] keeps the rest of the
		// line with its spaces. Commands that need more words split the whole line again.
		String[] a = line.split("\\s+", 3);
		String c = a[0];
		switch (c) {
		case "show":
			show();
			return;
		case "tap":
			// Everything after "tap" is the key, so visible text that contains spaces can be
			// tapped.
			click(find(line.substring(4).trim()));
			break;
		case "type": {
			View v = find(a[1]);
			((EditText) v).setText(a.length > 2 ? a[2] : "");
			break;
		}
		case "item": {
			AdapterView<?> list = (AdapterView<?>) find(a[1]);
			int n = Integer.parseInt(a[2]);
			// The row view is built anew by the adapter for position n and passed with the
			// adapter's item id, so rows scrolled off screen can be chosen too.
			list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
			break;
		}
		case "button":
			button(a[1]);
			break;
		case "drag": {
			String[] p = line.split("\\s+");
			AppEnv.drag((AbsListView) find(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
			break;
		}
		case "back":
			back();
			break;
		case "open": {
			String[] p = line.split("\\s+");
			// For "open Name k=v ...", Name is resolved against the manifest's activities and the
			// remaining words become string extras.
			Intent i = extras(new Intent().setClassName(mApp, activityClass(p[1])), p, 2);
			push(i, -1);
			break;
		}
		case "broadcast": {
			String[] p = line.split("\\s+");
			// Setting the package limits delivery to the app's own receivers.
			mApp.sendBroadcast(extras(new Intent(p[1]).setPackage(mApp.getPackageName()), p, 2));
			break;
		}
		case "js":
			js(line.split("\\s+"));
			break;
		case "location":
			AppEnv.setLocation(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
			break;
		case "wait":
			// "wait" settles for its argument in milliseconds (1000 by default) and skips the
			// extra settle at the end.
			settle(a.length > 1 ? Long.parseLong(a[1]) : 1000);
			return;
		case "shot":
			shot(a[1]);
			return;
		default:
			System.out.println("unknown command: " + c);
			return;
		}
		// Only commands that act on the app reach this settle, so what they start or finish is
		// followed before the next command. show, wait, shot and unknown commands return earlier.
		settle(600);
	}

	// ---- activities and services the app starts are followed ----

	private void push(Intent intent, int requestCode) throws Exception {
		Entry e = new Entry();
		e.requestCode = requestCode;
		// The intent must name its component. That class is loaded and must be an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		e.controller = Robolectric.buildActivity(cls, intent);
		if (!mStack.isEmpty()) {
			// The current top is paused before the new activity is set up, in the same order the
			// platform uses.
			mStack.peek().controller.pause();
		}
		mStack.push(e);
		e.controller.setup();
	}

	private void settle(long ms) throws Exception {
		// The loop body runs at least once, so settle(0) still does one settle-and-follow pass.
		long end = System.currentTimeMillis() + ms;
		do {
			AppEnv.settle(100);
			follow();
		} while (System.currentTimeMillis() < end);
	}

	private void follow() throws Exception {
		// Passes repeat until one changes nothing, so a chain of starts and finishes is fully
		// handled in one call.
		boolean moved = true;
		while (moved && !mStack.isEmpty()) {
			moved = false;
			ShadowActivity top = shadowOf(mStack.peek().activity());
			ShadowActivity.IntentForResult forResult = top.getNextStartedActivityForResult();
			Intent next;
			if (forResult != null) {
				// A start for result also sits in the application's queue of started activities.
				// It is dropped there so the next branch does not start it a second time.
				shadowOf(mApp).getNextStartedActivity();
				startActivity(forResult.intent, forResult.requestCode);
				moved = true;
				continue;
			}
			next = shadowOf(mApp).getNextStartedActivity();
			if (next != null) {
				startActivity(next, -1);
				moved = true;
				continue;
			}
			Activity act = mStack.peek().activity();
			// A finished top is popped and taken through pause, stop and destroy. When it was
			// started for a result, the activity below receives its result code and result intent
			// before being resumed.
			if (act.isFinishing() || act.isDestroyed()) {
				Entry done = mStack.pop();
				ShadowActivity sa = shadowOf(done.activity());
				done.controller.pause().stop().destroy();
				System.out.println("[finished " + done.activity().getClass().getSimpleName() + "]");
				if (!mStack.isEmpty()) {
					Entry prev = mStack.peek();
					if (done.requestCode >= 0) {
						shadowOf(prev.activity()).receiveResult(done.activity().getIntent(),
								sa.getResultCode(), sa.getResultIntent());
					}
					prev.controller.resume();
				}
				moved = true;
			}
		}
		Intent svc;
		// All queued service starts are drained. Each resolvable one gets a new instance, then
		// onCreate and onStartCommand with flags 0 and startId 1. Unresolvable ones are skipped
		// silently.
		while ((svc = shadowOf(mApp).getNextStartedService()) != null) {
			Class<? extends Service> cls = serviceClass(svc);
			if (cls != null) {
				System.out.println("[service " + cls.getSimpleName() + " " + svc.getAction() + "]");
				Robolectric.buildService(cls, svc).create().startCommand(0, 1);
			}
		}
	}

	private void startActivity(Intent intent, int requestCode) throws Exception {
		ComponentName cn = intent.getComponent();
		// Intents with no component or aimed at another package, such as a dial or share sheet,
		// are only printed and never run.
		if (cn == null || !cn.getPackageName().equals(mApp.getPackageName())) {
			System.out.println("[intent to another app: " + intent + (intent.getData() != null ? " " + intent.getData() : "") + "]");
			return;
		}
		System.out.println("[start " + cn.getShortClassName() + "]");
		push(intent, requestCode);
	}

	private Class<? extends Service> serviceClass(Intent svc) throws Exception {
		if (svc.getComponent() != null) {
			return Class.forName(svc.getComponent().getClassName()).asSubclass(Service.class);
		}
		// An implicit service intent is resolved through the package manager, and the result is
		// null when nothing in the app matches.
		ResolveInfo ri = mApp.getPackageManager().resolveService(svc, 0);
		return ri == null ? null : Class.forName(ri.serviceInfo.name).asSubclass(Service.class);
	}

	private String activityClass(String name) throws Exception {
		ActivityInfo[] acts = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo ai : acts) {
			// A full class name or a suffix after a dot matches, and the first match in manifest
			// order wins. For example "MainActivity" finds "cn.welverex.minzutong.MainActivity",
			// but "Main" finds nothing.
			if (ai.name.equals(name) || ai.name.endsWith("." + name)) {
				return ai.name;
			}
		}
		throw new IllegalArgumentException("no activity " + name);
	}

	private static Intent extras(Intent i, String[] p, int from) {
		for (int k = from; k < p.length; k++) {
			// Each word is split at its first '=', so "a=b=c" gives key "a" and value "b=c", while
			// a bare key gets "". All extras are strings.
			String[] kv = p[k].split("=", 2);
			i.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
		}
		return i;
	}

	// ---- what a person sees and does ----

	private Activity top() {
		return mStack.peek().activity();
	}

	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a dialog that is still showing counts. A dismissed latest dialog gives null.
		return d != null && d.isShowing() ? d : null;
	}

	/**
	 * Search order is the showing dialog, then pop-ups (the first hit among them is kept), then
	 * the top activity's window. It throws when nothing matches.
	 */
	private View find(String key) {
		Dialog d = dialog();
		View v = d == null ? null : find(d.getWindow().getDecorView(), key);
		for (View w : popups()) {
			v = v == null ? find(w, key) : v;
		}
		if (v == null) {
			v = find(top().getWindow().getDecorView(), key);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + key);
		}
		return v;
	}

	/** The shown pop-up windows (PopupWindow) of the app. */
	private List<View> popups() {
		List<View> out = new ArrayList<>();
		for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
			// PopupWindow uses the TYPE_APPLICATION_PANEL window type by default. Checking for it
			// excludes activity and dialog windows.
			if (w.isShown() && w.getLayoutParams() instanceof WindowManager.LayoutParams
					&& ((WindowManager.LayoutParams) w.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
				out.add(w);
			}
		}
		return out;
	}

	private View find(View root, String key) {
		// The key is first tried as an id name, and getIdentifier returns 0 when no id has that
		// name. If the id exists but no shown view carries it, the same key is tried as text.
		int id = mApp.getResources().getIdentifier(key, "id", mApp.getPackageName());
		if (id != 0) {
			View v = findShown(root, id, null);
			if (v != null) {
				return v;
			}
		}
		return findShown(root, 0, key);
	}

	private View findShown(View v, int id, String text) {
		// An invisible or gone view is skipped together with its whole subtree, so hidden
		// fragments never match.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// With an id, only the id is compared. Otherwise a TextView whose text equals the key, or
		// any view whose content description equals it, matches. The search is depth-first, and
		// the first hit in child order wins.
		if (id != 0 ? v.getId() == id : v instanceof TextView && text.contentEquals(((TextView) v).getText())
				|| text.equals(String.valueOf(v.getContentDescription()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = findShown(g.getChildAt(i), id, text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	private void click(View v) {
		View c = v;
		// The walk climbs to the nearest clickable ancestor, so tapping a label inside a clickable
		// row clicks the row.
		while (c != null && !c.isClickable() && c.getParent() instanceof View) {
			c = (View) c.getParent();
		}
		if (c != null && c.isClickable()) {
			c.performClick();
			return;
		}
		// nothing clickable around it (e.g. a pager): a finger on its centre reaches the page under it
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The point is the view's centre in window coordinates. For example, a 100×50 view at (0,
		// 200) is touched at (50, 225).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void button(String which) {
		Dialog d = dialog();
		if (d == null) {
			throw new IllegalStateException("no dialog");
		}
		if (d instanceof AlertDialog) {
			AlertDialog ad = (AlertDialog) d;
			// A number picks a row of the alert dialog's list, passing the position as the item id
			// too.
			if (which.matches("\\d+")) {
				ListView lv = ad.getListView();
				int n = Integer.parseInt(which);
				lv.performItemClick(lv.getAdapter().getView(n, null, lv), n, n);
				return;
			}
			// Any word other than "positive" or "negative" presses the neutral button.
			int b = which.equals("positive") ? DialogInterface.BUTTON_POSITIVE
					: which.equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
			ad.getButton(b).performClick();
			return;
		}
		// Other dialogs are searched for an id made from the word plus "Button", such as
		// positiveButton or negativeButton.
		click(find(d.getWindow().getDecorView(), which + "Button"));
	}

	private void back() {
		Dialog d = dialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// Back goes to the showing dialog if there is one, otherwise to the top activity, always
		// as a down event followed by an up event.
		if (d != null) {
			d.dispatchKeyEvent(down);
			d.dispatchKeyEvent(up);
		} else {
			top().dispatchKeyEvent(down);
			top().dispatchKeyEvent(up);
		}
	}


	private void js(String[] p) throws Exception {
		// The WebView is looked for in the showing dialog, else in the top activity. If the dialog
		// has none, the top activity is tried as well. The bridge object is the one registered
		// under the name "mzt".
		WebView wv = (WebView) findType(dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView(), WebView.class);
		if (wv == null) {
			wv = (WebView) findType(top().getWindow().getDecorView(), WebView.class);
		}
		Object bridge = shadowOf(wv).getJavascriptInterface("mzt");
		for (Method m : bridge.getClass().getMethods()) {
			// A method is chosen by name and by argument count, taking the first match in
			// getMethods order. int, double and boolean parameters are parsed from the words, and
			// any other type is passed as a String.
			if (m.getName().equals(p[1]) && m.getParameterCount() == p.length - 2) {
				Object[] args = new Object[p.length - 2];
				Class<?>[] types = m.getParameterTypes();
				for (int i = 0; i < args.length; i++) {
					String s = p[i + 2];
					args[i] = types[i] == int.class ? Integer.parseInt(s) : types[i] == double.class ? Double.parseDouble(s)
							: types[i] == boolean.class ? Boolean.parseBoolean(s) : s;
				}
				Object r = m.invoke(bridge, args);
				if (m.getReturnType() != void.class) {
					System.out.println("= " + r);
				}
				return;
			}
		}
		throw new IllegalArgumentException("no bridge method " + p[1]);
	}

	private View findType(View v, Class<?> type) {
		// Only the match itself must be VISIBLE. Unlike findShown, hidden containers are still
		// searched.
		if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = findType(g.getChildAt(i), type);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	private void show() {
		// The stack becomes empty once the last activity has finished and been popped by follow.
		if (mStack.isEmpty()) {
			System.out.println("== no screen: the app has finished");
			return;
		}
		System.out.println("== " + top().getClass().getSimpleName());
		print(top().getWindow().getDecorView(), "");
		Dialog d = dialog();
		if (d instanceof AlertDialog) {
			AlertDialog ad = (AlertDialog) d;
			System.out.println("== dialog");
			print(ad.getWindow().getDecorView(), "");
			ListView lv = ad.getListView();
			if (lv != null && lv.getAdapter() != null) {
				for (int i = 0; i < lv.getAdapter().getCount(); i++) {
					System.out.println("  item " + i + ": " + lv.getAdapter().getItem(i));
				}
			}
		} else if (d != null) {
			System.out.println("== dialog");
			print(d.getWindow().getDecorView(), "");
		}
		for (View w : popups()) {
			System.out.println("== popup");
			print(w, "");
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("== last toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Views with a positive id are named by their resource entry. An id with no resource entry
		// is printed in hex instead.
		if (v.getId() > 0) {
			try {
				sb.append(mApp.getResources().getResourceEntryName(v.getId())).append(' ');
			} catch (Exception e) {
				sb.append('#').append(Integer.toHexString(v.getId())).append(' ');
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append('"').append(((TextView) v).getText()).append("\" ");
		}
		if (v instanceof Checkable) {
			sb.append(((Checkable) v).isChecked() ? "[x] " : "[ ] ");
		}
		if (v instanceof WebView) {
			sb.append("url=").append(shadowOf((WebView) v).getLastLoadedUrl()).append(' ');
		}
		if (sb.length() > 0) {
			System.out.println(indent + v.getClass().getSimpleName() + " " + sb.toString().trim());
		}
		// A WebView's children are not printed. Children are indented one step only when this view
		// printed a line, so views with nothing to show do not add depth.
		if (v instanceof ViewGroup && !(v instanceof WebView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), sb.length() > 0 ? indent + "  " : indent);
			}
		}
	}

	private void shot(String file) throws Exception {
		// The shot shows the activity window, with the showing dialog, if any, drawn on top.
		View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
		View base = top().getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		base.draw(canvas);
		if (root != base) {
			// the window manager's place for the dialog: at the bottom or in the middle
			boolean bottom = (dialog().getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
			// For example, a 1080×1920 window with a 900×600 dialog gives a translation of (90,
			// 660) when centred, or (90, 1320) when the dialog sits at the bottom.
			canvas.translate((base.getWidth() - root.getWidth()) / 2f,
					bottom ? base.getHeight() - root.getHeight() : (base.getHeight() - root.getHeight()) / 2f);
			root.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[shot " + file + "]");
	}
}
