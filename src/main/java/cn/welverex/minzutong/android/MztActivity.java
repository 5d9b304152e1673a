/*
 * Hosts a map fragment and runs a chain of old-style managed dialogs that add a sight-seeing spot
 * to a trip plan stored in SQLite. onCreate attaches or recovers the fragment and gives it the
 * writable database and the TripPlanDao that this activity also uses. One Bundle travels through
 * the trip dialogs. The plan list either puts planid and planname into it or opens the name
 * dialog, which adds planname. Both then open the date and time dialog, which reads those keys and
 * the caller's SPOT_* keys and writes plan, date and item in one transaction.
 */
package cn.welverex.minzutong.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.data.MztTripPlan;
import cn.welverex.minzutong.android.data.TripPlanDao;
import cn.welverex.minzutong.android.db.DbUtils;
import cn.welverex.minzutong.android.db.MztDbOpenHelper;
import cn.welverex.minzutong.navi.DaolanFragment;

import java.util.Calendar;

public class MztActivity extends FragmentActivity {

    private static final String TAG = MztActivity.class.getSimpleName();

    /**
     * Taken from the open helper's getInstance and passed to the fragment, so the activity and the
     * fragment write through this same database object.
     */
    private SQLiteDatabase mDb;
    private TripPlanDao mTripPlanDao;
    // 地图碎片
    DaolanFragment mztFragment;

    /**
     * These ids key showDialog, removeDialog and the switch in onCreateDialog, so each value must
     * stay distinct.
     */
    private final int DIALOG_CREATE_TRIP_PLAN = 0;// 对话框状态标志, 创建旅行计划
    private final int DIALOG_TRIP_PLAN_LIST = 1; // 旅行计划列表
    private final int DIALOG_DATE_AND_TIME = 2; // 日期，时间
    private final int DIALOG_SHARE_MODE = 3;// 分享模式
    private final int DIALOG_CONFIRM_OPEN_GPS = 4; // 确认开启GPS对话框
    private final int DIALOG_CONFIRM_UPDATE_APP = 5; // 更新下载APP对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "activity---onCreate---");

        // The layout has to be set first because the fragment lives in its R.id.content container.
        setContentView(R.layout.activity_mzt);
        // A recreated activity gets its fragment back from the fragment manager, so a new one is
        // added only when there is none.
        mztFragment = (DaolanFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (mztFragment == null) {
            mztFragment = new DaolanFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.content, mztFragment);
            ft.commit();
        }
        // One database and one DAO are shared between this activity and the fragment, new or
        // restored.
        mDb = MztDbOpenHelper.getInstance().getWritableDatabase();
        mTripPlanDao = new TripPlanDao(mDb);
        mztFragment.setmDb(mDb);
        mztFragment.setmTripPlanDao(mTripPlanDao);
        // 这里没有标题栏和城市名, 碎片的消息无需处理
        mztFragment.setHandleOfActivity(new Handler());
    }

    @Override
    public void onBackPressed() {
        // 不销毁activity, 移到后台
        this.moveTaskToBack(true);
        return;
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_CREATE_TRIP_PLAN:
            dialog = this.createAddTripPlanDialog(args);
            break;
        case DIALOG_TRIP_PLAN_LIST:
            dialog = this.createTripPlanListDialog(args);
            break;
        case DIALOG_DATE_AND_TIME:
            dialog = this.createDateAndTimeDialog(args);
            break;
        case DIALOG_CONFIRM_OPEN_GPS:
            dialog = this.createConfirmOpenGpsDialog();
            break;
        // Any id without a case returns null, so no dialog is built for it.
        default:
            break;

        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

    }

    // 创建添加旅行计划对话框
    private Dialog createAddTripPlanDialog(final Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建对话框Builder
        builder.setTitle(R.string.creat_trip_plan_title); // 设置标题
        final EditText editText = new EditText(this);
        editText.setHint(R.string.trip_plan_hint_text);
        builder.setView(editText);

        // 添加按钮
        builder.setPositiveButton(R.string.prompt_btn_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 获取用户输入的文本。
                String name = editText.getText().toString();
                // Only an exactly empty string is rejected; a name of spaces passes and is stored
                // as typed.
                if (!name.equals("")) {
                    bundle.putString("planname", name);
                    MztActivity.this.showDialog(DIALOG_DATE_AND_TIME, bundle);
                } else {
                    // On an empty name the dialog still closes below, so the user has to open it
                    // again.
                    Toast.makeText(getApplication(), R.string.trip_plan_empty_error_text, Toast.LENGTH_SHORT).show();
                }
                editText.setText("");
                MztActivity.this.removeDialog(DIALOG_CREATE_TRIP_PLAN);
            }
        });
        builder.setNegativeButton(R.string.prompt_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editText.setText("");
                MztActivity.this.removeDialog(DIALOG_CREATE_TRIP_PLAN);
            }
        });

        return builder.create(); // 创建AlertDialog
    }

    // 旅行计划清单
    private Dialog createTripPlanListDialog(Bundle bundle) {
        // 获取所有旅游计划清单
        Cursor cursor = null;
        // Both arrays stay null if the query returns null or throws.
        int planIDsTemp[] = null;
        String planNamesTemp[] = null;
        try {
            cursor = mTripPlanDao.queryAllTripPlanNames();
            if (cursor != null) {
                // Both arrays are sized by the row count and index i is filled from cursor row i,
                // so planIDs[which] and planNames[which] always describe the same plan.
                planIDsTemp = new int[cursor.getCount()];
                planNamesTemp = new String[cursor.getCount()];
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    // The query's result must contain columns named trip_plan_name and _id; the
                    // index is looked up again for each row.
                    planNamesTemp[i] = cursor.getString(cursor.getColumnIndex("trip_plan_name"));
                    planIDsTemp[i] = cursor.getInt(cursor.getColumnIndex("_id"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // The cursor is closed on every path; the values were copied out first, so the click
            // listeners never touch it.
            DbUtils.closeCursorQuietly(cursor);
        }

        // 必须定义为final
        final int planIDs[] = planIDsTemp;
        final String planNames[] = planNamesTemp;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建对话框Builder
        builder.setTitle(R.string.choice_trip_plan_text); // 设置标题
        // 添加按钮
        Button button = new Button(this);
        button.setText(R.string.creat_new_trip_plan_text);
        // 点击监听器
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DIALOG_CREATE_TRIP_PLAN, bundle);
                // The list is removed after the name dialog opens, so the next time it is shown it
                // is rebuilt and includes any plan added since.
                removeDialog(DIALOG_TRIP_PLAN_LIST);
            }
        });
        builder.setView(button);

        // which is the tapped row's position. For example, tapping the third name gives which = 2,
        // which selects planIDs[2] and planNames[2].
        builder.setItems(planNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                final String planName = planNames[which];
                final int planId = planIDs[which];

                // Setting planid sends the date dialog down the existing-plan branch, as long as
                // the id is not negative.
                bundle.putInt("planid", planId);
                bundle.putString("planname", planName);
                MztActivity.this.showDialog(DIALOG_DATE_AND_TIME, bundle);
                MztActivity.this.removeDialog(DIALOG_TRIP_PLAN_LIST);
            }
        });

        return builder.create(); // 创建AlertDialog
    }

    // 日期和时间对话框
    private Dialog createDateAndTimeDialog(final Bundle args) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建对话框Builder
        builder.setTitle(R.string.choose_time); // 设置标题

        final LinearLayout dateAndTimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_date_time, null);// 获取自定义View
        builder.setView(dateAndTimeLayout);
        final DatePicker datePicker = (DatePicker) dateAndTimeLayout.findViewById(R.id.datePicker);
        final TimePicker timePicker = (TimePicker) dateAndTimeLayout.findViewById(R.id.timePicker);
        // The time picker follows the device's 12 or 24 hour setting.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        Calendar calendar = Calendar.getInstance(); // 获取当前时间
        // Only the hour is moved to now; the minute and the date keep the pickers' own defaults.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY)); // 设置当前时间

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The default of -1 marks "no id from the list", so the plan is then found by its
                // name.
                final int planId = args.getInt("planid", -1);
                final String planName = args.getString("planname");
                // DatePicker months start at 0, hence the +1: picking March gives getMonth() = 2,
                // which is written as 3.
                String date = MztActivity.this.getString(R.string.YMD_date_format, datePicker.getYear(),
                        datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                // The minute is padded and the hour is not: 9 h 5 min gives "9:05" and 14 h 30 min
                // gives "14:30".
                String time = String.format("%d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());

                // All inserts below commit together. If any of them throws,
                // setTransactionSuccessful is skipped and endTransaction rolls every one of them
                // back.
                mDb.beginTransaction();
                // The name check makes a repeated name reuse its plan row instead of adding a
                // second one. For a plan picked from the list, the name already exists, so nothing
                // is inserted here.
                try {
                    // 判断是否存在数据
                    if (!mTripPlanDao.tripPlanNameExists(planName)) {
                        // 创建新旅游计划
                        mTripPlanDao.addTripPlanName(planName);
                    }

                    // 创建新的旅游计划
                    if (planId < 0) {
                        // For a typed name this is the row just added, or the older row if that
                        // name already existed.
                        int planIdByName = mTripPlanDao.getTripPlanIdByName(planName);

                        // Adds a date row only once per plan and date, so a second spot on the
                        // same day reuses it.
                        if (!mTripPlanDao.tripPlanDateExists(String.valueOf(planIdByName), date)) {
                            // 创建旅游日期
                            mTripPlanDao.addTripPlanDate(String.valueOf(planIdByName), date);
                        }
                        // 创建新的旅游景点
                        MztTripPlan mztTripPlan = new MztTripPlan();
                        mztTripPlan.date = date;
                        // Seconds since the epoch, so spots added later get larger priority
                        // values.
                        mztTripPlan.priority = (int) (System.currentTimeMillis() / 1000);
                        // Bundle getters give 0.0, 0 or null for keys the caller did not put, and
                        // those values are stored as they are.
                        mztTripPlan.latitude = args.getDouble("SPOT_LATITUDE");
                        mztTripPlan.longitude = args.getDouble("SPOT_LONGITUDE");
                        mztTripPlan.spotTitle = args.getString("SPOT_NAME");
                        mztTripPlan.spotName = args.getString("SPOT_NAME");
                        mztTripPlan.minutes = args.getString("SPOT_MINUTES");
                        mztTripPlan.startTime = time;
                        mztTripPlan.radius = args.getInt("SPOT_RADIUS");
                        mTripPlanDao.addTripPlanItem(planIdByName, mztTripPlan);
                    } else {
                        // 保存用户旅游日程数
                        if (!mTripPlanDao.tripPlanDateExists(String.valueOf(planId), date)) {
                            // 创建旅游日期
                            mTripPlanDao.addTripPlanDate(String.valueOf(planId), date);
                        }

                        // 将信息添加到旅行中
                        // 创建新的旅游景点
                        MztTripPlan mztTripPlan = new MztTripPlan();
                        // Builds the same item fields as the other branch, but attaches the item
                        // to the id chosen from the list.
                        mztTripPlan.date = date;
                        mztTripPlan.priority = (int) (System.currentTimeMillis() / 1000);
                        mztTripPlan.latitude = args.getDouble("SPOT_LATITUDE");
                        mztTripPlan.longitude = args.getDouble("SPOT_LONGITUDE");
                        mztTripPlan.spotTitle = args.getString("SPOT_NAME");
                        mztTripPlan.spotName = args.getString("SPOT_NAME");
                        mztTripPlan.minutes = args.getString("SPOT_MINUTES");
                        mztTripPlan.startTime = time;
                        mztTripPlan.radius = args.getInt("SPOT_RADIUS");
                        mTripPlanDao.addTripPlanItem(planId, mztTripPlan);
                    }
                    mDb.setTransactionSuccessful();// 提交数据库操作
                    Toast.makeText(getApplicationContext(), "游程添加成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Reached after the rollback has been arranged, so a failed add leaves no
                    // partial plan, date or item behind.
                    Toast.makeText(getApplicationContext(), "游程添加失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } finally {
                    MztActivity.this.mDb.endTransaction(); // 结束事务
                }
                // The dialog closes after both success and failure. It is removed, so the next
                // showDialog builds it again with the new bundle.
                dialog.cancel();
                MztActivity.this.removeDialog(DIALOG_DATE_AND_TIME);

            }
        });
        // Cancel writes nothing and removes the dialog, so the next opening starts fresh.
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                MztActivity.this.removeDialog(DIALOG_DATE_AND_TIME);
            }
        });

        return builder.create(); // 创建AlertDialog
    }

    /**
     * 创建请求用户打开GPS权限对话框
     */
    private Dialog createConfirmOpenGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建对话框Builder
        builder.setTitle(R.string.open_gps); // 设置标题
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.dialog_confirm_open_gps, null);
        builder.setView(view);
        // 菜单项复选框
        final CheckBox cbShowGpsDialog = (CheckBox) view.findViewById(R.id.checkBoxShowGpsDialog);

        // 添加按钮
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the box is ticked, either button stores showConfirmGpsDialog = false in the
                // private MztActivity preferences. When it is not ticked, the stored value is left
                // unchanged.
                SharedPreferences pref = MztActivity.this.getSharedPreferences("MztMainActivity", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                if (cbShowGpsDialog.isChecked()) {
                    editor.putBoolean("showConfirmGpsDialog", false);
                    editor.commit();
                }
                // This action string opens the system location settings screen.
                startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences pref = MztActivity.this.getSharedPreferences("MztMainActivity", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                if (cbShowGpsDialog.isChecked()) {
                    editor.putBoolean("showConfirmGpsDialog", false);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        return builder.create(); // 创建AlertDialog
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one rather than
        // the one that first started the activity.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is ignored: any result with code 1 and non-null data replaces the intent and
        // sets the fragment's flag, so the fragment can tell the intent came from a result.
        if (data != null) {
            switch (resultCode) {
            case 1:
                setIntent(data);
                mztFragment.isFromActivityResult = true;
                break;
            default:
                break;
            }

        }
    }

    /**
     * 点击退出事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches send the same stop broadcast, whose action string must match the receivers
        // exactly. The guide flag is cleared only when it was set. Returning super's result lets
        // the back key still lead on to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mztFragment.mAutoGuideState) {
                // 发送广播，停止地图语音实时导航
                Intent intent = new Intent("cn.welverex.minzutong.command.COMMADN_STOP_PLAY");
                sendBroadcast(intent);
                mztFragment.mAutoGuideState = false;
            } else {
                // 发送广播，停止地图语音
                Intent intent = new Intent("cn.welverex.minzutong.command.COMMADN_STOP_PLAY");
                sendBroadcast(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * just for debug info
     */

    @Override
    protected void onStart() {
        // Each lifecycle hook logs under the same TAG and prefix as onCreate, so filtering on TAG
        // shows the order in which the system calls them.
        Log.i(TAG, "activity---onStart---");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "activity---onResume---");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "activity---onPause---");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "activity---onStop---");
        super.onStop();
    }

}
