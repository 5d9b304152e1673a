/*
 * Tests the trip list and the trip map against a real TripPlanDao. setUp creates one plan, item()
 * adds dated items to it, and each test builds MyTripDetail or NaviActivity, then compares the
 * screen with rows read back from the DAO. The list mixes date rows and item rows: rows() renders
 * a date row as its date and an item row as time and name, while items() gives date, name, time
 * and priority from the database. Drags, time pickers and delete confirmations are driven through
 * AppEnv and shadow dialogs, with ManagedDialogs installed as a shadow for the whole class.
 */
package cn.welverex.minzutong.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;

import cn.welverex.minzutong.AppEnv;
import cn.welverex.minzutong.ManagedDialogs;
import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.data.MztTripPlan;
import cn.welverex.minzutong.android.data.TripPlanDao;
import cn.welverex.minzutong.android.db.MztDbOpenHelper;
import cn.welverex.minzutong.base.MyApplication;
import cn.welverex.minzutong.navi.DaohangActivity;

/** My trips (J22) and the trip map (J23). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogs.class)
public class MyTripTest {
	/**
	 * PAST lies before today and LATER one year after it, so the list shows one past date and one
	 * upcoming date whatever day the test runs.
	 */
	private static final String PAST = "2020-01-01";
	private static final String LATER = LocalDate.now().plusYears(1).toString();
	private Application mApp;
	/**
	 * Works on the same writable database the screens read, so items added here appear on the
	 * screens and their edits can be read back.
	 */
	private TripPlanDao mDao;
	private int mPlanId;

	@Before
	public void setUp() throws Exception {
		AppEnv.up();
		mApp = RuntimeEnvironment.getApplication();
		mDao = new TripPlanDao(MztDbOpenHelper.getInstance().getWritableDatabase());
		// The new plan's id is kept as an int; the DAO's query methods take it as a string,
		// addTripPlanItem as an int.
		mPlanId = (int) mDao.addTripPlanName(mApp.getString(R.string.mine));
	}

	@After
	public void tearDown() {
		AppEnv.down();
	}

	private int item(String date, int priority, String name, double lat, double lng, String time) {
		// The date is added only once, so several items on one date share one date row.
		if (!mDao.tripPlanDateExists(String.valueOf(mPlanId), date)) {
			mDao.addTripPlanDate(String.valueOf(mPlanId), date);
		}
		MztTripPlan p = new MztTripPlan();
		p.date = date;
		p.priority = priority;
		p.spotName = name;
		p.spotTitle = name;
		p.latitude = lat;
		p.longitude = lng;
		p.startTime = time;
		return (int) mDao.addTripPlanItem(mPlanId, p);
	}

	/** Spot name, start time and priority of each item of the plan, in the DAO's order. */
	private List<String> items() {
		List<String> rows = new ArrayList<>();
		try (Cursor c = mDao.queryTripPlanItemsById(String.valueOf(mPlanId))) {
			while (c.moveToNext()) {
				// Joins the four columns with single spaces, e.g. LATER + " 骑楼老街 11:05 1",
				// matching the strings the tests build.
				rows.add(c.getString(c.getColumnIndex("trip_plan_date")) + " " + c.getString(c.getColumnIndex("spot_name"))
						+ " " + c.getString(c.getColumnIndex("start_time")) + " " + c.getInt(c.getColumnIndex("priority")));
			}
		}
		return rows;
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView date = row.findViewById(R.id.textDate);
			// Only date rows have textDate, which tells them apart from item rows; an item row
			// renders as "9:00 骑楼老街".
			rows.add(date != null ? date.getText().toString()
					: ((TextView) row.findViewById(R.id.textStartTime)).getText() + " "
							+ ((TextView) row.findViewById(R.id.textSpotName)).getText());
		}
		return rows;
	}

	private static int res(View v) {
		// The resource id the image's drawable was inflated from, so a dot colour is compared by
		// resource rather than by pixels.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private static void drag(ListView list, int from, int to) {
		AppEnv.drag(list, from, to);
		AppEnv.settle(300);
	}

	@Test
	public void myTripsListTimeDeleteDragAndMap() {
		// One item on the past date and two on the later date with priorities 1 and 2, giving five
		// rows: date, item, date, item, item.
		item(PAST, 1, "假日海滩", 20.0290, 110.2520, "8:00");
		item(LATER, 1, "骑楼老街", 20.0466, 110.3480, "9:00");
		item(LATER, 2, "五公祠", 20.0155, 110.3560, "10:00");
		ActivityController<DaohangActivity> nav = Robolectric.buildActivity(DaohangActivity.class).setup();
		nav.get().findViewById(R.id.btn_mytrip).performClick();
		Intent open = shadowOf(nav.get()).getNextStartedActivityForResult().intent;
		assertEquals(MyTripDetail.class.getName(), open.getComponent().getClassName());
		MyTripDetail trip = Robolectric.buildActivity(MyTripDetail.class, open).setup().get();
		AppEnv.settle(300);
		ListView list = trip.findViewById(R.id.dslvTripPlan);
		assertEquals(List.of(PAST, "8:00 假日海滩", LATER, "9:00 骑楼老街", "10:00 五公祠"), rows(list));
		// Row 1, the past item, gets the grey dot; row 3, an upcoming item, gets the yellow one.
		assertEquals(R.drawable.graydot, res(list.getChildAt(1).findViewById(R.id.dot)));
		assertEquals(R.drawable.yellowdot, res(list.getChildAt(3).findViewById(R.id.dot)));

		// a new time for 骑楼老街
		list.getChildAt(3).findViewById(R.id.textStartTime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 11 h 5 min is stored and shown as "11:05": minutes padded to two digits, the hour not,
		// as "9:00" shows.
		picker.updateTime(11, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppEnv.settle(300);
		assertTrue(items().contains(LATER + " 骑楼老街 11:05 1"));
		assertEquals("11:05 骑楼老街", rows(list).get(3));

		// a date row does not move; 五公祠 moved above 骑楼老街 gets the new order and the time is asked
		drag(list, 2, 4);
		// Row 2 is the later date row; dragging it changes nothing, so all three items remain.
		assertEquals(3, items().size());
		// Row 4 (五公祠) dropped on row 3 puts it first; priorities are renumbered 1 and 2 by
		// position while the times stay the same.
		drag(list, 4, 3);
		assertEquals(List.of(PAST + " 假日海滩 8:00 1", LATER + " 五公祠 10:00 1", LATER + " 骑楼老街 11:05 2"), items());
		// then the time is asked
		assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing());
		// Dismissing the picker leaves the times as they were.
		ShadowDialog.getLatestDialog().dismiss();
		// a second drop asks the time of the item dropped then
		drag(list, 4, 3);
		picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(12, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppEnv.settle(300);
		assertEquals(List.of(PAST + " 假日海滩 8:00 1", LATER + " 骑楼老街 12:30 1", LATER + " 五公祠 10:00 2"), items());

		// delete 假日海滩 after asking: its date goes too
		list.getChildAt(1).findViewById(R.id.delete_trip_in_date).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(mApp.getString(R.string.if_delete), shadowOf(ask).getTitle());
		// Confirming removes the item, and with no item left on PAST, the date row and the stored
		// date go too.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppEnv.settle(300);
		assertEquals(List.of(LATER, "12:30 骑楼老街", "10:00 五公祠"), rows(list));
		assertFalse(mDao.tripPlanDateExists(String.valueOf(mPlanId), PAST));
		// an item dropped on the top row becomes the first of the first date
		drag(list, 2, 0);
		// Dismisses the time picker the drop opened, so the times stay unchanged.
		ShadowDialog.getLatestDialog().dismiss();
		// Row 2 held 五公祠; dropped on the date row at 0, it takes priority 1 and 骑楼老街 shifts to 2.
		assertEquals(List.of(LATER + " 五公祠 10:00 1", LATER + " 骑楼老街 12:30 2"), items());
		assertEquals(List.of(LATER, "10:00 五公祠", "12:30 骑楼老街"), rows(list));

		// a date, then "show all", open the trip map
		list.getChildAt(0).findViewById(R.id.textDate).performClick();
		// Clicking a date row starts NaviActivity with the plan id and that date as string extras.
		Intent day = shadowOf(trip).getNextStartedActivity();
		assertEquals(NaviActivity.class.getName(), day.getComponent().getClassName());
		assertEquals(String.valueOf(mPlanId), day.getStringExtra("plandid"));
		assertEquals(LATER, day.getStringExtra("plandate"));
		trip.findViewById(R.id.btnShowAllInMap).performClick();
		Intent all = shadowOf(trip).getNextStartedActivity();
		assertEquals(NaviActivity.class.getName(), all.getComponent().getClassName());
		// "Show all" passes the plan id but no date.
		assertNull(all.getStringExtra("plandate"));

		// "add trip" goes back to the guide map
		trip.findViewById(R.id.l_add_trip).performClick();
		assertTrue(trip.isFinishing());
		// Robolectric does not deliver results between activities, so the finished screen's result
		// is handed to the navigation screen by hand; its title then reads R.string.yyjj.
		shadowOf(nav.get()).receiveResult(open, shadowOf(trip).getResultCode(), shadowOf(trip).getResultIntent());
		AppEnv.settle(300);
		assertEquals(mApp.getString(R.string.yyjj), ((TextView) nav.get().findViewById(R.id.top_title)).getText());
	}

	@Test
	public void emptyPlanShowsHintToMapScreen() {
		// No plan extras are given, so the list is empty and the hint row shows.
		Intent open = new Intent(mApp, MyTripDetail.class).putExtra("flag", 2);
		MyTripDetail trip = Robolectric.buildActivity(MyTripDetail.class, open).setup().get();
		View hint = trip.findViewById(R.id.textHintTripDetail);
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.performClick();
		Intent map = shadowOf(trip).getNextStartedActivity();
		assertEquals(MztActivity.class.getName(), map.getComponent().getClassName());
		// the map screen recreated (turned) keeps one map, and that map has the trip plans' DAO
		ActivityController<MztActivity> mzt = Robolectric.buildActivity(MztActivity.class, map).setup().recreate();
		// One child in the content container after recreate shows the restored fragment was not
		// added a second time.
		assertEquals(1, ((ViewGroup) mzt.get().findViewById(R.id.content)).getChildCount());
		assertTrue(mzt.get().mztFragment.getmTripPlanDao() != null);
	}

	/**
	 * named selects markers with a content description, which are the spot markers; the others are
	 * route points, and they include the device position.
	 */
	private static List<Marker> markers(MapView map, boolean named) {
		List<Marker> markers = new ArrayList<>();
		for (int i = 0; i < map.getChildCount(); i++) {
			View v = map.getChildAt(i);
			if (v.getTag() instanceof Marker && (v.getContentDescription() != null) == named) {
				markers.add((Marker) v.getTag());
			}
		}
		return markers;
	}

	private static String names(MapView map) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i).getTag() instanceof Marker && map.getChildAt(i).getContentDescription() != null) {
				sb.append(map.getChildAt(i).getContentDescription()).append(' ');
			}
		}
		// Names of the spot markers in child order, separated by single spaces, e.g. "骑楼老街 五公祠".
		return sb.toString().trim();
	}

	@Test
	public void tripMapMarkersRouteBubbleZoomAndLocation() {
		item(LATER, 1, "骑楼老街", 20.0466, 110.3480, "9:00");
		item(LATER, 2, "五公祠", 20.0155, 110.3560, "10:00");
		item(LocalDate.parse(LATER).plusDays(1).toString(), 1, "假日海滩", 20.0290, 110.2520, "10:00");
		((MyApplication) mApp).appLocData = new MyLocationData.Builder().latitude(20.0440).longitude(110.1990).build();
		// cmd 1001 with a plan id and a date shows only that day's items.
		Intent day = new Intent(mApp, NaviActivity.class).putExtra("cmd", 1001)
				.putExtra("plandid", String.valueOf(mPlanId)).putExtra("plandate", LATER);
		NaviActivity navi = Robolectric.buildActivity(NaviActivity.class, day).setup().get();
		AppEnv.settle(500);
		MapView map = navi.findViewById(R.id.bmapsView);
		// Only the two items on LATER are named, in priority order; 假日海滩 is on the following day.
		assertEquals("骑楼老街 五公祠", names(map));
		List<Marker> route = markers(map, false);
		// Route points: the device position first, then the spots in priority order.
		assertEquals(3, route.size());
		assertEquals(20.0440, route.get(0).getPosition().latitude, 1e-6);
		assertEquals(20.0466, route.get(1).getPosition().latitude, 1e-6);
		assertEquals(20.0155, route.get(2).getPosition().latitude, 1e-6);

		View first = null;
		// The loop keeps the last match, so the 五公祠 marker view found last is the one clicked.
		for (int i = 0; i < map.getChildCount(); i++) {
			if ("五公祠".contentEquals(String.valueOf(map.getChildAt(i).getContentDescription()))) {
				first = map.getChildAt(i);
			}
		}
		first.performClick();
		AppEnv.settle(200);
		// The bubble is the view added last to the map after the click.
		TextView bubble = (TextView) map.getChildAt(map.getChildCount() - 1);
		assertEquals("五公祠", bubble.getText().toString());

		float zoom = map.getMap().getMapStatus().zoom;
		navi.findViewById(R.id.zoomin).performClick();
		// Zoom in adds 1 to the starting zoom; the two zoom-outs then leave it at the start minus
		// 1.
		assertEquals(zoom + 1, map.getMap().getMapStatus().zoom, 0.01);
		navi.findViewById(R.id.zoomout).performClick();
		navi.findViewById(R.id.zoomout).performClick();
		assertEquals(zoom - 1, map.getMap().getMapStatus().zoom, 0.01);
		navi.findViewById(R.id.btnMyLocation).performClick();
		assertEquals(20.0440, map.getMap().getMapStatus().target.latitude, 1e-6);
		assertEquals(110.1990, map.getMap().getMapStatus().target.longitude, 1e-6);

		// "show all": every spot of the plan
		Intent all = new Intent(day);
		// A copy of the day intent without plandate, so the next day's spot is named too, giving
		// 3.
		all.removeExtra("plandate");
		NaviActivity whole = Robolectric.buildActivity(NaviActivity.class, all).setup().get();
		AppEnv.settle(500);
		assertEquals(3, markers((MapView) whole.findViewById(R.id.bmapsView), true).size());
	}

	@Test
	public void tripMapWithoutPlanCloses() {
		// With no plan extras at all, the screen finishes during setup.
		NaviActivity navi = Robolectric.buildActivity(NaviActivity.class, new Intent(mApp, NaviActivity.class)).setup().get();
		assertTrue(navi.isFinishing());
	}
}
