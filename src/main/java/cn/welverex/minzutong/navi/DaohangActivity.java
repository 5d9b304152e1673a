/*
 * Hosts a three-tab screen: a web page of scenic spots, the guide fragment (DaolanFragment) and a
 * web recreation page. The tabs share one content container and are switched by hiding all three
 * and showing the chosen one. The activity also runs the city drop-down popup that forwards the
 * chosen city to the guide fragment, and a chain of managed dialogs that adds a spot to a trip
 * plan: pick or create a plan, pick a date and time, then write everything in one database
 * transaction. A Handler passed to the guide fragment lets it hide or restore the banner and tab
 * bar and update the city label.
 */
package cn.welverex.minzutong.navi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.MyTripDetail;
import cn.welverex.minzutong.android.data.MztTripPlan;
import cn.welverex.minzutong.android.data.TripPlanDao;
import cn.welverex.minzutong.android.db.DbUtils;
import cn.welverex.minzutong.android.db.MztDbOpenHelper;
import cn.welverex.minzutong.util.CityCodeUtils;
import cn.welverex.minzutong.util.SpotDataUtils;
import cn.welverex.minzutong.util.gui.WebFragment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

@SuppressLint("NewApi")
public class DaohangActivity extends FragmentActivity implements
        OnClickListener {

    /**
     * 添加新的旅行计划Dialog
     */
    public static final int DIALOG_CREATE_TRIP_PLAN = 0;
    /**
     * 展示所有的旅行计划选择Dialog
     */
    public static final int DIALOG_TRIP_PLAN_LIST = 1;
    /**
     * 选择日期和时间Dialog
     */
    public static final int DIALOG_DATE_AND_TIME = 2;
    /**
     * 切换城市名称的消息
     */
    public static final int SWITCH_CITYNAME = 3;

    public static final int DIALOG_SHARE_MODE = 3;
    /**
     * 确认打开GPS
     */
    public static final int DIALOG_CONFIRM_OPEN_GPS = 4;

    public static final int DIALOG_CONFIRM_UPDATE_APP = 5;

    /**
     * Message "what" codes read by the Handler built in onStart; ON hides the top banner and tab
     * bar, OFF shows them again.
     */
    public static final int AUTOGUIDE_ON = 1;

    public static final int AUTOGUIDE_OFF = 2;

    /**
     * Request code used when MyTripDetail is started from the trip button with extra "flag" set to
     * 2.
     */
    public static final int FROM_MY_TRIP_ADD = 100;
    public static final int FROM_MY_TRIP_SHOW = 101;

    private static final String TAG = DaohangActivity.class.getSimpleName();

    /**
     * Shared with the guide fragment and with the date dialog's save step, which opens its
     * transactions on this same handle.
     */
    private SQLiteDatabase mDb;
    private TripPlanDao mTripPlanDao;

    RelativeLayout rl_1, rl_2, rl_3;
    TextView tv_1, tv_2, tv_3;
    TextView top_title;
    Handler handlerOfActivity;

    private RelativeLayout l_back;

    TextView txt_cityname;

    HashMap<String, String> cityMap = new HashMap<String, String>();

    private String currentCity;

    RelativeLayout btn_mytrip;
    RelativeLayout btn_district;

    ListView lv;
    PopupWindow pw;

    /**
     * rl_array, tv_array and f_array are index-aligned: index 0, 1 and 2 stand for the same tab in
     * all three arrays.
     */
    RelativeLayout rl_array[];

    TextView tv_array[];

    /**
     * Index of the tab now shown; -1 until the first tab is picked, so initFragment knows there is
     * no earlier tab to restyle.
     */
    int currentIndex = -1;

    Fragment f_array[];

    ScenicsWebFragment f1;
    DaolanFragment f2;
    WebFragment f3;


    LinearLayout ll_tab;
    RelativeLayout ll_top_banner;

    FragmentManager mFragmentManager;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set-up order matters: the popup and city list are built before any click can reach
        // btn_district, and f2 gets its database and DAO before it is first added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daohang);

        mFragmentManager = getSupportFragmentManager();
        top_title = (TextView) findViewById(R.id.top_title);
        btn_mytrip = (RelativeLayout) findViewById(R.id.btn_mytrip);
        btn_district = (RelativeLayout) findViewById(R.id.btn_district);
        // Spot data is loaded before initCityList and before any fragment is created.
        SpotDataUtils.initSpotsData(this);
        initCityList();
        btn_mytrip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),MyTripDetail.class);
                intent.putExtra("flag", 2);
                startActivityForResult(intent, FROM_MY_TRIP_ADD);
            }
        });
        btn_district.setOnClickListener(this);
        txt_cityname = (TextView) findViewById(R.id.txt_cityname);

        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        ll_top_banner = (RelativeLayout) findViewById(R.id.top_banner);

        // 设置LinearLayout的背景透明度
        ll_tab.getBackground().setAlpha(0);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);

        tv_array = new TextView[] { tv_1, tv_2, tv_3 };

        // 左上加的返回按钮

        l_back = (RelativeLayout) findViewById(R.id.l_back);

        // Runs the normal back handling first, then stops and hides the guide fragment's player
        // bar.
        l_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
                if (f2 != null) {
                    f2.stopAndDismissPlayerBar();
                }
            }

        });
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);


        rl_array = new RelativeLayout[] { rl_1, rl_2, rl_3 };

        f1 = new ScenicsWebFragment();
        Bundle b1 = new Bundle();
        b1.putString("url", "http://203.0.113.1/index.php/web/scene");
        f1.setArguments(b1);

        f2 = new DaolanFragment();

        // 取得数据库操作对象
        mDb = MztDbOpenHelper.getInstance().getWritableDatabase();
        Log.i(TAG, "mDb == null " + (mDb == null));
        // 取得Dao层对象
        mTripPlanDao = new TripPlanDao(mDb);
        // 为DaolanFragment注冊对数据库操做对象的引用
        f2.setmDb(mDb);
        f2.setmTripPlanDao(mTripPlanDao);

        f3 = new WebFragment();

        Bundle b3 = new Bundle();
        b3.putString("url", "http://203.0.113.1/index.php/web/recreation");
        f3.setArguments(b3);

        // Only f1 is added now; f2 and f3 are added on the first visit to their tabs in onClick.
        f_array = new Fragment[] { f1, f2, f3 };

        FragmentTransaction transaction = mFragmentManager
                .beginTransaction();

        transaction.add(R.id.content, f1);

        // commitAllowingStateLoss commits even if the state was already saved, at the cost of
        // losing the change if the activity is recreated.
        transaction.commitAllowingStateLoss();

        // 默认显示第一个标签
        onClick(rl_1);
    }

    @Override
    public void onClick(View v) {

        // Any click other than the district button closes an open city popup, so the popup never
        // stays open across a tab switch.
        if (v.getId() != R.id.btn_district) {
            if (pw != null && pw.isShowing()) {
                pw.dismiss();
            }
        }
        switch (v.getId()) {
            case R.id.btn_district:
                if (pw != null && pw.isShowing()) {
                    pw.dismiss();
                } else {
                    pw.showAsDropDown(btn_district, 0, 0);
                    backgroundAlpha(0.7f);
                }
                break;
            case R.id.rl_1:
                top_title.setText(getString(R.string.all_scenes));
                // Clicking the tab that is already shown only resets the title; the fragments and
                // the district button stay as they are.
                if (currentIndex != 0) {
                    Log.i(TAG, "f1.isAdded()  = " + f1.isAdded());
                    initFragment(0);
                    btn_district.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_2:
                top_title.setText(getString(R.string.yyjj));
                if (currentIndex != 1) {
                    // The guide fragment is added on its first visit only; later visits just show
                    // it through initFragment.
                    if (f2 != null && !f2.isAdded()) {
                        FragmentTransaction transaction = mFragmentManager
                                .beginTransaction();
                        transaction.add(R.id.content, f2);
                        transaction.commitAllowingStateLoss();
                    }
                    initFragment(1);
                    // The city drop-down is offered only on the guide tab; the other two tabs hide
                    // it.
                    btn_district.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_3:
                top_title.setText(getString(R.string.recommandation));
                if (currentIndex != 2) {
                    if (f3 != null && !f3.isAdded()) {
                        FragmentTransaction transaction = mFragmentManager
                                .beginTransaction();
                        transaction.add(R.id.content, f3);
                        transaction.commitAllowingStateLoss();
                    }
                    initFragment(2);
                    btn_district.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * Restyles the old tab as unchecked, hides all three fragments, then styles and shows the
     * chosen one, all in one transaction. Example: going from tab 0 to tab 2 greys rl_1, hides f1,
     * f2 and f3, then greens rl_3 and shows f3. Each fragment shown here must already be added,
     * which onCreate and onClick make sure of.
     */
    private void initFragment(int i) {
        FragmentTransaction transaction = mFragmentManager
                .beginTransaction();
        if (currentIndex != -1) {
            rl_array[currentIndex].setBackgroundResource(R.drawable.daohang_unchecked);
            tv_array[currentIndex].setTextColor(getResources().getColor(R.color.font_gray));
        }
        transaction.hide(f_array[0]);
        transaction.hide(f_array[1]);
        transaction.hide(f_array[2]);
        currentIndex = i;
        rl_array[currentIndex].setBackgroundResource(R.drawable.daohang_checked);
        tv_array[currentIndex].setTextColor(getResources().getColor(R.color.base_green));
        transaction.show(f_array[currentIndex]);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    /**
     * 创建添加一个新的旅行计划名称的Dialog
     *
     * @param bundle
     * @return
     */
    private Dialog createAddTripPlanDialog(final Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.cjycjh));
        final EditText editText = new EditText(this);
        editText.setHint(getString(R.string.plan_name));
        builder.setView(editText);
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name shows a toast and opens no date dialog. In both cases the
                        // field is cleared and the dialog removed, so the next showDialog builds
                        // it again with the new bundle.
                        String planName = editText.getText().toString();
                        if (!planName.equals("")) {
                            bundle.putString("planname", planName);
                            // The cached date dialog is removed first, so it is rebuilt with this spot's bundle.
                            removeDialog(DaohangActivity.DIALOG_DATE_AND_TIME);
                            showDialog(DaohangActivity.DIALOG_DATE_AND_TIME,
                                    bundle);
                        } else {
                            Toast.makeText(
                                    getApplication(),
                                    R.string.plan_name_empty,
                                    Toast.LENGTH_SHORT).show();
                        }
                        editText.setText("");
                        removeDialog(DaohangActivity.DIALOG_CREATE_TRIP_PLAN);
                    }
                });
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editText.setText("");
                        removeDialog(DaohangActivity.DIALOG_CREATE_TRIP_PLAN);
                    }
                });
        return builder.create();
    }

    /**
     * 创建展示旅行计划列表的选择Dialog
     *
     * @param bundle
     * @return
     */
    private Dialog createTripPlanListDialog(final Bundle bundle) {
        // 定义待传递数据
        final String[] planNames;
        final int[] planIDs;

        // The two arrays are filled row by row from the same cursor, so the position of a clicked
        // list item picks both the plan name and its id.
        int[] planIDsTemp = null;
        String[] planNamesTemp = null;

        Cursor cursor = null;
        try {
            cursor = mTripPlanDao.queryAllTripPlanNames();
            if (cursor != null) {
                planIDsTemp = new int[cursor.getCount()];
                planNamesTemp = new String[cursor.getCount()];
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    planNamesTemp[i] = cursor.getString(cursor
                            .getColumnIndex("trip_plan_name"));
                    planIDsTemp[i] = cursor.getInt(cursor
                            .getColumnIndex("_id"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // 关闭数据,读完就及时关闭数据库访问句柄
            DbUtils.closeCursorQuietly(cursor);
        }

        planIDs = planIDsTemp;
        planNames = planNamesTemp;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.choose_plan));
        Button button = new Button(this);
        button.setText(getString(R.string.cjxdyc));
        // The extra button opens the create-plan dialog with the same spot bundle, then removes
        // the list dialog so it is rebuilt on its next show.
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DIALOG_CREATE_TRIP_PLAN, bundle);
                removeDialog(DIALOG_TRIP_PLAN_LIST);
            }
        });
        builder.setView(button);
        builder.setItems(planNames,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        final String planName = planNames[which];
                        final int planId = planIDs[which];

                        // Show date and time picker dialog for user
                        // to choose time later
                        bundle.putInt("planid", planId);
                        bundle.putString("planname", planName);
                        // This date dialog is built and shown directly, not through showDialog, so
                        // it is not kept as a managed dialog.
                        createDateAndTimeDialog(bundle).show();

                        // The list is removed after each pick so the next show reads the plans
                        // again, including any plan added meanwhile.
                        removeDialog(DIALOG_TRIP_PLAN_LIST);

                    }
                });

        return builder.create();
    }

    /**
     * 选择日期和时间的Dialog
     *
     * @param bundle
     * @return
     */
    private Dialog createDateAndTimeDialog(Bundle bundle) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.choose_time));

        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_date_time, null);

        builder.setView(view);

        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);

        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);

        // The picker follows the device's 12/24-hour setting and starts at the current hour; its
        // minute is left at the picker's default.
        final boolean is24hourFormat = DateFormat.is24HourFormat(this);
        timePicker.setIs24HourView(is24hourFormat);
        Calendar calendar = Calendar.getInstance();
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        timePicker.setCurrentHour(nowHour);

        // A plan created in the name dialog has no planid (-1); its id is looked up by name on save.
        final int planId = bundle.getInt("planid", -1);
        final String planName = bundle.getString("planname");

        // Get trip spot object
        final double latitude = bundle.getDouble("SPOT_LATITUDE");
        final double longitude = bundle.getDouble("SPOT_LONGITUDE");
        final String spotTitle = bundle.getString("SPOT_NAME");
        final String spotName = bundle.getString("SPOT_NAME");
        final String minutes = bundle.getString("SPOT_MINUTES");
        final int radius = bundle.getInt("SPOT_RADIUS");

        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        // DatePicker months count from 0, hence the +1; a pick of 5 January gives
                        // month 0, which is passed as 1.
                        String dateStr = getString(
                                R.string.YMD_date_format,
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth());

                        int id = planId;
                        // 获取选择的时间
                        int hour = timePicker.getCurrentHour();
                        int min = timePicker.getCurrentMinute();
                        // Minutes are zero-padded and hours are not: hour 9 and minute 5 give
                        // "9:05".
                        String startTime = String.format("%d:%02d", hour, min);

                        // 执行insert操作
                        DaohangActivity.this.mDb.beginTransaction();
                        try {
                            // The plan name row is added only when missing, so choosing an
                            // existing plan or re-saving never creates a duplicate name.
                            if (!DaohangActivity.this.mTripPlanDao
                                    .tripPlanNameExists(planName)) {
                                DaohangActivity.this.mTripPlanDao
                                        .addTripPlanName(planName);
                            }

                            // A plan created in the name dialog reaches here with id -1, and its
                            // id is read back by name once the name row exists.
                            if (id < 0) {
                                // 旅行计划ID不存在
                                id = DaohangActivity.this.mTripPlanDao
                                        .getTripPlanIdByName(planName);
                            }

                            // A date row is added once per plan and date; later items on the same
                            // day reuse it.
                            if (!DaohangActivity.this.mTripPlanDao
                                    .tripPlanDateExists(String.valueOf(id),
                                            dateStr)) {
                                DaohangActivity.this.mTripPlanDao
                                        .addTripPlanDate(String.valueOf(id),
                                                dateStr);
                            }

                            MztTripPlan tripPlan = new MztTripPlan();
                            tripPlan.date = dateStr;
                            // The priority is the save time in seconds since the epoch, so items
                            // saved later get larger values.
                            tripPlan.priority = (int) (System
                                    .currentTimeMillis() / 1000);
                            tripPlan.latitude = latitude;
                            tripPlan.longitude = longitude;
                            tripPlan.spotTitle = spotTitle;
                            tripPlan.spotName = spotName;
                            System.out.println("newPlan.spotName = "
                                    + tripPlan.spotName);
                            tripPlan.minutes = minutes;
                            tripPlan.startTime = startTime;
                            tripPlan.radius = radius;

                            DaohangActivity.this.mTripPlanDao.addTripPlanItem(id,
                                    tripPlan);
                            DaohangActivity.this.mDb.setTransactionSuccessful();
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.yctjcg),
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.yctjsb),
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        } finally {
                            DaohangActivity.this.mDb.endTransaction();
                        }

                        // The dialog is cancelled after the toast, whether the save worked or
                        // failed.
                        dialogInterface.cancel();
                    }
                }
        );
        builder.setNegativeButton(
                getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        return builder.create();
    }

    /**
     * 创建询问打开GPS的对话框
     *
     * @return
     */
    private Dialog createConfirmOpenGpsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.open_gps));
        View layout = LayoutInflater.from(DaohangActivity.this).inflate(R.layout.dialog_confirm_open_gps, null);
        builder.setView(layout);

        final CheckBox cbShowGpsDialog = (CheckBox) layout.findViewById(R.id.checkBoxShowGpsDialog);

        builder.setPositiveButton(getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Both buttons write to the "MztMainActivity" preferences and, only when
                        // the box is ticked, store false under "showConfirmGpsDialog"; an unticked
                        // box leaves the stored value as it was.
                        SharedPreferences pref = getSharedPreferences("MztMainActivity", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();

                        // 选中CheckBox之后，不再提示
                        if (cbShowGpsDialog.isChecked()) {
                            editor.putBoolean("showConfirmGpsDialog", false);
                            editor.commit();
                        }
                        // The settings button also opens the system location-source settings
                        // screen; the other button only closes the dialog.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }
        );
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences pref = getSharedPreferences("MztMainActivity", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // 选中CheckBox之后，不再提示
                        if (cbShowGpsDialog.isChecked()) {
                            editor.putBoolean("showConfirmGpsDialog", false);
                            editor.commit();
                        }

                        dialog.dismiss();
                    }
                }
        );

        return builder.create();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one instead of the
        // one that started the activity.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by the result code, not the request code. A result of
        // DaolanFragment.FLAG_FROM_SCENEDETAIL hands the returned extras to the guide fragment
        // before its tab is shown; a result of 100 only shows that tab; any other result does
        // nothing.
        switch (resultCode) {
            case DaolanFragment.FLAG_FROM_SCENEDETAIL:
                f2.setSpecifiedmarkerBundle(data.getExtras());
                onClick(rl_2);
                break;
            case 100:
                onClick(rl_2);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first stops a running auto guide in the guide fragment, then falls through to the
        // normal key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (f2.mAutoGuideState) {
                f2.stopAutoGuide();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // A new Handler is made on each start and handed to the guide fragment before
        // super.onStart, so the fragment always holds the current one. Messages are handled in
        // dispatchMessage on the main thread.
        handlerOfActivity = new Handler() {
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case AUTOGUIDE_ON:

                        ll_top_banner.setVisibility(View.GONE);
                        ll_tab.setVisibility(View.GONE);
                        break;
                    case AUTOGUIDE_OFF:
                        ll_top_banner.setVisibility(View.VISIBLE);
                        ll_tab.setVisibility(View.VISIBLE);
                        break;
                    case SWITCH_CITYNAME:
                        // The city label is shortened: one city name gets a fixed short string,
                        // any other keeps its first two characters, as in the popup's click
                        // handler.
                        String cityName = msg.obj.toString();
                        if (cityName.equals(getString(R.string.wuzhishanshi))) {
                            txt_cityname.setText(getString(R.string.wuzhishan));
                        } else {
                            txt_cityname.setText(cityName.substring(0, 2));
                        }
                        break;
                }
            }
        };
        f2.setHandleOfActivity(handlerOfActivity);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle data) {
        Dialog dialog = null;
        // Maps managed dialog ids to their builders; the bundle from showDialog is passed on as
        // the spot data. Any other id gives null, so no dialog is shown for it.
        switch (id) {
            case DIALOG_CREATE_TRIP_PLAN:
                dialog = createAddTripPlanDialog(data);
                break;
            case DIALOG_TRIP_PLAN_LIST:
                dialog = createTripPlanListDialog(data);
                break;
            case DIALOG_DATE_AND_TIME:
                dialog = createDateAndTimeDialog(data);
                break;
            case DIALOG_CONFIRM_OPEN_GPS:
                dialog = createConfirmOpenGpsDialog();
                break;
            default:
                break;
        }
        return dialog;

    }

    private void initCityList() {
        lv = (ListView) getLayoutInflater().inflate(R.layout.city_list, null);

        /*
         * 读取图片尺寸，按屏幕宽度计算弹出列表的宽度
         */
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the image size is read into options; no bitmap is loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.item_first, options);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The popup width is the image width scaled by screen width over 720. Example: a
        // 200-pixel-wide image on a 1080-pixel screen gives 200 × 1.5 = 300 pixels.
        pw = new PopupWindow(lv, (int) (options.outWidth * (width / 720.0f)),
                LayoutParams.WRAP_CONTENT, false);
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // popup reach the interceptor below.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch closes the popup and is consumed, so it does not also reach the
                // views beneath.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pw.dismiss();
                    return true;
                }
                return false;
            }
        });
        pw.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        SharedPreferences sp = getSharedPreferences("tempdata", MODE_APPEND);
        // 内部citylist
        if (!TextUtils.isEmpty(sp.getString("citylist", ""))) {
            cityMap = CityCodeUtils.getNameCodeMap(sp.getString("citylist", ""));
        }
        String[] cityArray;
        Set<String> keySet = cityMap.keySet();
        String[] keyArray = new String[keySet.size()];
        keySet.toArray(keyArray);
        // The fixed province entry always comes first; the city names follow in the HashMap's
        // iteration order, which is not sorted.
        cityArray = new String[keyArray.length + 1];
        cityArray[0] = getString(R.string.hainansheng);
        for (int i = 0; i < keyArray.length; i++) {
            cityArray[i + 1] = keyArray[i];
        }

        MyListAdapter adapter = new MyListAdapter(this, cityArray);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                pw.dismiss();
                // The chosen name is saved as currentCity, shortened for the label as in the
                // Handler, and sent to the guide fragment, which does the actual city switch.
                String totalname = lv.getAdapter().getItem(position).toString();

                currentCity = totalname;

                if (totalname.equals(getString(R.string.wuzhishanshi))) {
                    txt_cityname.setText(getString(R.string.wuzhishan));
                } else {
                    txt_cityname.setText(totalname.substring(0, 2));
                }

                f2.switchCity(totalname);
            }

        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch that reaches the activity itself closes the open popup before normal handling.
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sets the window's alpha; values below 1.0 dim the whole activity behind the popup.
     */
    public void backgroundAlpha(float bgAlpha) {    // 设置屏幕背景透明效果
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    class MyListAdapter extends BaseAdapter {

        Context ctx;

        String[] list;

        public MyListAdapter(Context ctx, String[] list) {
            this.ctx = ctx;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public Object getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Row layouts depend on position: the first row, the last row and the middle rows each
            // get their own shape. With a single entry, position 0 takes the first-row layout.
            // Each call inflates a new view; convertView is not reused.
            if (position == 0) {
                view = getLayoutInflater().inflate(R.layout.city_item_first,
                        null);
            } else if (position == getCount() - 1) {
                view = getLayoutInflater().inflate(R.layout.city_item_last,
                        null);
            } else {
                view = getLayoutInflater().inflate(R.layout.city_item_middle,
                        null);
            }

            TextView txt = (TextView) view.findViewById(R.id.cityname);
            txt.setText(list[position]);
            return view;
        }
    }
}
