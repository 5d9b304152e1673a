/*
 * Shows one trip plan as a single drag-sortable list in which each trip date is a divider row
 * followed by the spots planned for that date, and lets the user reorder, retime and delete those
 * spots. Plan names, dates and items are read through TripPlanDao into lists of maps. showTripPlan
 * picks a plan by its position in the name list and loads its dates and items, then getListData
 * flattens them into mItemList, which SectionAdapter renders. Drops, removals and time changes
 * write to the database first, then rebuild or change the list and notify the adapter. onResume,
 * activity results, TripPlanDataHelper callbacks and the JsInterface handler message each reload
 * data and switch plans.
 */
package cn.welverex.minzutong.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.activitiy.Activities;
import cn.welverex.minzutong.android.data.MztTripPlan;
import cn.welverex.minzutong.android.data.SceneQuery;
import cn.welverex.minzutong.android.data.TripPlanDao;
import cn.welverex.minzutong.android.data.TripPlanDataHelper;
import cn.welverex.minzutong.android.db.DbUtils;
import cn.welverex.minzutong.android.db.MztDbOpenHelper;
import cn.welverex.minzutong.dslv.DragSortListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示我的行程点详细信息
 */
public class MyTripDetail extends Activity {
    private final int LIST_MODE_NORMAL = 0;
    private final int LIST_MODE_EDIT = 1;
    public static final String TAG = MyTripDetail.class.getSimpleName();

    private static final String TAB_TAG_TRIP = "trip";
    private static final String TAB_TAG_TIP = "tip";
    private static final String TAB_TAG_RECOMMAND = "recommand";

    /**
     * Ids for Android managed dialogs; onCreateDialog builds the full-menu, brief-menu and
     * set-time dialogs, and returns null for the other ids.
     */
    private final int DIALOG_TRIP_PLAN_FULL_OPER = 0;
    private final int DIALOG_TRIP_PLAN_BRIEF_OPER = 1;
    private final int DIALOG_ADD_TRIP_PLAN_DATE = 2;
    private final int DIALOG_ADD_TRIP_PLAN_NAME = 3;
    private final int DIALOG_TRIP_PLAN_LIST = 4;
    private final int DIALOG_CONFIRM_DELETE_DATE = 5;
    private final int DIALOG_CONFIRM_DELETE_TRIP_PLAN = 6;
    private final int DIALOG_SET_TRIP_PLAN_TIME = 7;

    private DragSortListView mDslvTripPlan;
    private SectionAdapter mSectionAdapter;
    private TripPlanDao mTripPlanDao;
    private SQLiteDatabase mDb;
    private Button mBtnEdit;
    private Button mBtnShowAllInMap;
    private SceneQuery mSceneQuery;
    /**
     * Position in mTripPlanNameList that onResume shows; onCreate sets it to 0 and no other method
     * of this class assigns it, since onActivityResult and the data-ready listener use local
     * variables of the same name.
     */
    private int index;

    /**
     * Static, so the id of the plan on screen is shared by every instance of this activity in the
     * process and outlives a recreated instance; -1 means no plan is shown.
     */
    private static int mCurrTripPlanId = -1;
    private String mCurrTripPlanName;
    /**
     * Date rows of the plan on screen, each map holding planid (Integer) and plandate;
     * showTripPlan sets it together with mCurrTripPlanItemList.
     */
    private ArrayList<Map<String, Object>> mCurrTripPlanDateList;
    /**
     * Item rows of the plan on screen, each with itemid and a MztTripPlan under tripplan, in the
     * order the DAO query returns them.
     */
    private ArrayList<Map<String, Object>> mCurrTripPlanItemList;
    private TextView mTextTitleTripPlan;
    /**
     * One map per plan with planid (Integer row id) and planname, in query order; positions in
     * this list are the plan indexes used by showTripPlan.
     */
    private ArrayList<Map<String, Object>> mTripPlanNameList;
    /**
     * Flat rows the adapter shows: each divider map has isdiv true, planid as a String, plandate
     * and color; each item map adds tripplan and itemid and has isdiv false.
     */
    private ArrayList<Map<String, Object>> mItemList;
    /**
     * 当前模式
     */
    private int mListMode = LIST_MODE_NORMAL;

    /**
     * Assigned only in getLastTripIndex, so saveLastIndex needs that call to have run first.
     */
    private SharedPreferences mSharedPreferences;

    /* SharedPreferences key */
    private static final String SP_LAST_SHOWED_TRIP_ID = "last_trip_index";
    private static final String SP_TRIP = TAB_TAG_TRIP;

    private TextView title;

    private TripPlanDataHelper mTripPlanDataHelper;
    private TabHost mTabHostLayout;

    /**
     * Controls whether item remove handles and divider delete buttons are shown;
     * getTripPlanItemList resets it to false when a plan has no items.
     */
    private boolean isEdit = false;
    private TextView addTripTextView;

    private LinearLayout l_add_trip;

    /**
     * Colour given to the next divider that is not in the past; as an instance field it is not
     * reset per call, so the green/gray alternation carries on from one getListData call to the
     * next.
     */
    String lastColor = "green";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytrip_detail);
        title = (TextView) this.findViewById(R.id.textTitleTripPlan_txt);
        addTripTextView = (TextView) this.findViewById(R.id.textHintTripDetail);

        l_add_trip = (LinearLayout) this.findViewById(R.id.l_add_trip);
        // Tapping the add-trip bar finishes with result code 100 so the caller can react to it.
        l_add_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setResult(100);
                finish();
            }
        });
        // The title comes from the planName extra; without that extra the layout's own text stays.
        String titleName = getIntent().getStringExtra("planName");
        if (titleName != null) {
            title.setText(titleName);
        }
        index = 0;
        Log.i(TAG, "currTripPlanId:::" + mCurrTripPlanId);
        // Message 6, posted by JsInterface.showSchedule, selects the trip tab, loads the plan
        // whose id string is in obj and makes the tab strip visible again; the handler is created
        // here, so that work runs on the main thread.
        mMyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 6:
                        mTabHostLayout.setCurrentTabByTag(TAB_TAG_TRIP);
                        getTripById((String) msg.obj);
                        mTabHostLayout.findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }
        };
        // The DAO must exist before TripPlanDataHelper is built, because the helper receives it in
        // its constructor.
        initDb();
        mTripPlanDataHelper = new TripPlanDataHelper(mTripPlanDao);
        // When the helper reports a plan id, the name list is reloaded and the id looked up by
        // planid; an id not in the list leaves index at -1, which makes showTripPlan clear the
        // view. A null id is ignored.
        mTripPlanDataHelper.setOnTripDataReadyListener(new TripPlanDataHelper.OnTripDataReadyListener() {
            @Override
            public void onTripDataReady(String idStr) {
                if (idStr != null) {
                    mTripPlanNameList = getTripPlanNameList();

                    int id = Integer.parseInt(idStr);
                    int index = -1;
                    for (int i = 0; i < mTripPlanNameList.size(); i++) {
                        if (id == (Integer) mTripPlanNameList.get(i).get("planid")) {
                            index = i;
                            break;
                        }
                    }
                    switchTripPlan(index);
                }

            }
        });

        // Runs before any plan is selected, so mCurrTripPlanItemList is still null and mItemList
        // starts empty; onResume fills it.
        prepareListData();
        mDslvTripPlan = (DragSortListView) findViewById(R.id.dslvTripPlan);
        // Needs mDslvTripPlan, which is assigned on the line above.
        setDslvEmptyView();
        // Adapter :
        mSectionAdapter = new SectionAdapter(this, mItemList);
        // dslv
        mDslvTripPlan.setDropListener(mSectionAdapter);
        // The adapter is both the drop and the remove listener, so drags and removals change the
        // same list it renders.
        mDslvTripPlan.setRemoveListener(mSectionAdapter);
        mDslvTripPlan.setAdapter(mSectionAdapter);

        initLayout();

        // 处理点击标签"旅游推荐"的intent
        if (getIntent().getBooleanExtra(TAB_TAG_RECOMMAND, false)) {
            // With the recommand extra set, the screen opens on the recommendation tab and hides
            // the tab strip; handler message 6 shows the strip again.
            mTabHostLayout.setCurrentTabByTag(TAB_TAG_RECOMMAND);
            mTabHostLayout.findViewById(android.R.id.tabs).setVisibility(View.GONE);
        }
    }

    private void getTripById(String id) {
        mTripPlanDataHelper.getTripById(id);
    }

    /**
     * Reads the plan id last stored by saveLastIndex from the trip preferences file and returns
     * its position in mTripPlanNameList. It returns -1 when nothing was saved (the default is -1)
     * or the id is no longer listed. Example: saved id 7 with names holding ids 3 and 7 gives 1.
     */
    private int getLastTripIndex() {
        mSharedPreferences = getSharedPreferences(SP_TRIP, MODE_PRIVATE);
        int id = mSharedPreferences.getInt(SP_LAST_SHOWED_TRIP_ID, -1);
        int index = -1;
        for (int i = 0; i < mTripPlanNameList.size(); i++) {
            if (id == (Integer) mTripPlanNameList.get(i).get("planid")) {
                index = i;
                break;
            }
        }

        return index;

    }

    /**
     * Uses the shared writable database from the MztDbOpenHelper singleton; onDestroy ends any
     * transaction left open on it.
     */
    private void initDb() {
        mDb = MztDbOpenHelper.getInstance().getWritableDatabase();
        mTripPlanDao = new TripPlanDao(mDb);
    }



    /**
     * ListView为空时显示此view
     */
    private void setDslvEmptyView() {
        // A blank gray label added over the whole content area; the list shows it in place of its
        // rows whenever the adapter count is zero.
        TextView textViewEmpty = new TextView(this);
        // 居中
        textViewEmpty.setGravity(Gravity.CENTER);
        textViewEmpty.setText(" ");
        textViewEmpty.setTextSize(20);
        textViewEmpty.setTextColor(Color.parseColor("#b4b4b5"));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.FILL_PARENT);
        addContentView(textViewEmpty, params);
        mDslvTripPlan.setEmptyView(textViewEmpty);
    }

    private void prepareListData() {
        // The name list is loaded first because showTripPlan later indexes into it.
        mTripPlanNameList = getTripPlanNameList();
        mItemList = getListData();
    }

    /**
     * 显示列表数据
     *
     * @param index tripPlanNameList中的索引
     */
    private void showTripPlan(int index) {
        // No plans, or a negative index such as -1 from a failed lookup, resets to the no-plan
        // state; the date and item lists are cleared in place instead of being replaced.
        if (mTripPlanNameList == null || mTripPlanNameList.isEmpty() || index < 0) {
            mCurrTripPlanId = -1;
            mCurrTripPlanName = "";
            if (mCurrTripPlanDateList != null)
                mCurrTripPlanDateList.clear();
            if (mCurrTripPlanItemList != null)
                mCurrTripPlanItemList.clear();
        } else {
            // A non-negative index must be within mTripPlanNameList; the id read here scopes both
            // the date and the item queries below.
            mCurrTripPlanId = (Integer) mTripPlanNameList.get(index).get("planid");
            mCurrTripPlanName = (String) mTripPlanNameList.get(index).get("planname");

            mCurrTripPlanDateList = getTripPlanDateList(String.valueOf(mCurrTripPlanId));
            mCurrTripPlanItemList = getTripPlanItemList(String.valueOf(mCurrTripPlanId));
        }

        // Adapter
        Log.i(TAG, "showTripPlan list:::" + mCurrTripPlanId);
        // Rebuilt in both branches, so clearing the lists above yields an empty adapter and the
        // empty view.
        mItemList = getListData();
        if (mItemList != null && mItemList.isEmpty()) {
        }
        // The adapter holds only a list reference, so the new list has to be handed over before
        // notifying.
        mSectionAdapter.setItemList(mItemList);
        mSectionAdapter.notifyDataSetChanged();
    }

    private void switchTripPlan(int index) {
        // 切换
        Log.i(TAG, "switch trip plan index:" + index);
        showTripPlan(index);
    }

    /**
     * Stores a plan id, not a list position, for getLastTripIndex to look up; commit writes
     * synchronously.
     */
    private void saveLastIndex(int id) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(SP_LAST_SHOWED_TRIP_ID, id);
        editor.commit();
    }

    /**
     * Any exception is printed and the rows read so far are returned; the cursor is closed in
     * every case.
     */
    private ArrayList<Map<String, Object>> getTripPlanNameList() {
        ArrayList<Map<String, Object>> tripPlanNameList = new ArrayList<Map<String, Object>>();
        Cursor cursor = null;
        try {
            cursor = mTripPlanDao.queryAllTripPlanNames();
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("planid", cursor.getInt(cursor.getColumnIndex("_id")));
                map.put("planname", cursor.getString(cursor.getColumnIndex("trip_plan_name")));
                tripPlanNameList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursorQuietly(cursor);
        }
        return tripPlanNameList;
    }

    /**
     * Same pattern for the plan's dates; planid here is the Integer trip_plan_id, which
     * getListData turns into a String.
     */
    private ArrayList<Map<String, Object>> getTripPlanDateList(String tripPlanId) {
        ArrayList<Map<String, Object>> tripPlanDateList = new ArrayList<Map<String, Object>>();
        Cursor cursor = null;
        try {
            cursor = mTripPlanDao.queryTripPlanDatesById(tripPlanId);
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("planid",
                        cursor.getInt(cursor.getColumnIndex("trip_plan_id")));
                map.put("plandate",
                        cursor.getString(cursor.getColumnIndex("trip_plan_date")));
                tripPlanDateList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursorQuietly(cursor);
        }
        return tripPlanDateList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume redraws the plan at position index (0), so changes made in other screens
        // show up; with no plans the empty state is shown.
        switchTripPlan(index);
    }

    private ArrayList<Map<String, Object>> getTripPlanItemList(String tripPlanId) {
        ArrayList<Map<String, Object>> tripPlanList = new ArrayList<Map<String, Object>>();
        Cursor cursor = null;
        // The hint's click handler is attached again on every load; tapping it opens MztActivity.
        addTripTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tripIntent = new Intent(MyTripDetail.this, MztActivity.class);
                startActivity(tripIntent);
            }
        });
        try {
            cursor = mTripPlanDao.queryTripPlanItemsById(tripPlanId);
            Log.i(TAG, "cursor count :::" + cursor.getCount());
            // An empty plan shows the add hint and leaves edit mode off.
            if (cursor.getCount() == 0) {
                addTripTextView.setVisibility(View.VISIBLE);
                isEdit = false;
            } else {
                addTripTextView.setVisibility(View.GONE);
            }
            // Each row becomes a map with the item _id and an MztTripPlan holding the date, spot,
            // coordinates, priority, duration, start time, radius and content read from the same
            // cursor row.
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("itemid", cursor.getInt(cursor.getColumnIndex("_id")));
                MztTripPlan tripPlan = new MztTripPlan();
                tripPlan.date = cursor.getString(cursor.getColumnIndex("trip_plan_date"));
                tripPlan.spotName = cursor.getString(cursor.getColumnIndex("spot_name"));
                tripPlan.latitude = cursor.getDouble((cursor.getColumnIndex("spot_latitude")));
                tripPlan.longitude = cursor.getDouble(cursor.getColumnIndex("spot_longitude"));
                tripPlan.priority = cursor.getInt(cursor.getColumnIndex("priority"));
                tripPlan.minutes = cursor.getString(cursor.getColumnIndex("minutes"));
                // startTime is later split on ':' into hour and minute by
                // createSetTripPlanTimeDialog.
                tripPlan.startTime = cursor.getString(cursor.getColumnIndex("start_time"));
                tripPlan.radius = cursor.getInt(cursor.getColumnIndex("radius"));
                tripPlan.content = cursor.getString(cursor.getColumnIndex("content"));
                // 景点标题
                tripPlan.spotTitle = cursor.getString(cursor.getColumnIndex("spot_title"));
                map.put("tripplan", tripPlan);
                tripPlanList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursorQuietly(cursor);
        }
        return tripPlanList;
    }

    /**
     * 初始化头部栏
     */
    private void initLayout() {
        RelativeLayout btnTitleBack = (RelativeLayout) findViewById(R.id.back);
        btnTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // flag 2 starts NaviActivity with the current plan id under plandid; any other flag puts
        // the same extras on the launching intent and returns it with result code 1.
        mBtnShowAllInMap = (Button) findViewById(R.id.btnShowAllInMap);
        mBtnShowAllInMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                if (intent.getIntExtra("flag", 0) == 2) {
                    Intent i = new Intent(MyTripDetail.this, NaviActivity.class);
                    i.putExtra("plandid", String.valueOf(mCurrTripPlanId));
                    i.putExtra("cmd", Activities.ACTIVITY_INTERACTION_COMMAND_SHOW_TRIP);
                    Log.i(TAG, "mBtnShowAllInMap onClick");
                    startActivity(i);
                } else {
                    intent.putExtra("plandid", String.valueOf(mCurrTripPlanId));
                    intent.putExtra("cmd", Activities.ACTIVITY_INTERACTION_COMMAND_SHOW_TRIP);
                    setResult(1, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Adapter over the flat divider/item list that also handles DragSortListView drops and
     * removals, writing each change through the DAO and then notifying itself. It keeps only a
     * reference to the list it is given, so showTripPlan and the time dialog swap lists through
     * setItemList.
     */
    private class SectionAdapter extends BaseAdapter implements DragSortListView.DropListener, DragSortListView.RemoveListener {
        private final static int SECTION_DIV = 0;
        private final static int SECTION_ITEM = 1;

        private LayoutInflater mInflater;
        private ArrayList<Map<String, Object>> mList;

        public SectionAdapter(Context context, ArrayList<Map<String, Object>> itemList) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mList = itemList;
        }

        /**
         * Replaces the reference only; callers must call notifyDataSetChanged afterwards.
         */
        public void setItemList(ArrayList<Map<String, Object>> itemList) {
            this.mList = itemList;
        }

        public ArrayList<Map<String, Object>> getItemList() {
            return mList;
        }

        @Override
        public void drop(int from, int to) {
            // Row 0 is the first date's divider, so a drop above it lands as the first item of
            // that date.
            if (to == 0)
                to = 1;
            // from and to are list positions. Moving up, the dragged row will sit right after row
            // to-1, so it takes that row's date. Moving down, removing from shifts later rows up,
            // so it lands after the row now at to and takes that row's date. Example: in [D1, A,
            // B, D2, C], dragging C from 4 to 1 takes D1's date, and dragging A from 1 to 3 lands
            // after D2 and takes D2's date.
            if (to != from) {
                /* 若与原位置不同则更换位置 */
                Map<String, Object> dataDrop = mList.get(from);

                MztTripPlan planDrop = (MztTripPlan) dataDrop.get("tripplan");
                Map<String, Object> dataTo = mList.get(to);
                if (to < from)
                    planDrop.date = (String) mList.get(to - 1).get("plandate");
                else
                    planDrop.date = (String) dataTo.get("plandate");

                // Both the row map and its plan object are updated, so later reads of plandate
                // agree with the saved date.
                dataDrop.put("plandate", planDrop.date);
                dataDrop.put("tripplan", planDrop);

                int itemIdDrop = (Integer) dataDrop.get("itemid");
                mTripPlanDao.updateTripPlanItemById(itemIdDrop, planDrop);

                // Removing before inserting means index to refers to the list after removal, which
                // matches the date choice above.
                mList.remove(from);
                mList.add(to, dataDrop);

                notifyDataSetChanged();

                // Renumbers priority 1, 2, 3 and onward for every item that now carries the new
                // date, in list order, and saves each one; in the first example C, A and B get 1,
                // 2 and 3. Items on the date the row left keep their numbers.
                int priority = 1;
                for (int i = 0; i < mList.size(); i++) {
                    Map<String, Object> map = mList.get(i);
                    if (!(Boolean) map.get("isdiv") && ((String) map.get("plandate")).equals(planDrop.date)) {
                        int itemId = (Integer) map.get("itemid");
                        MztTripPlan tripPlan = (MztTripPlan) map.get("tripplan");
                        tripPlan.priority = priority;
                        mTripPlanDao.updateTripPlanItemById(itemId, tripPlan);
                        priority++;
                    }
                }
                // Reads the dropped row at its new position and opens the start-time dialog for
                // it.
                Map<String, Object> map = mList.get(to);
                MztTripPlan tripPlan = (MztTripPlan) map.get("tripplan");
                Bundle args = new Bundle();
                args.putInt("itemid", (Integer) map.get("itemid"));
                Log.i(TAG, "put id:::" + map.get("itemid"));
                args.putSerializable("tripplan", tripPlan);

                // Managed dialogs are cached by id, so the one from an earlier drop is removed and
                // the dialog is built again for this item.
                removeDialog(DIALOG_SET_TRIP_PLAN_TIME);
                showDialog(DIALOG_SET_TRIP_PLAN_TIME, args);

            }
        }

        @Override
        public void remove(int which) {
            // which is a list position. The row is removed first, then its item is dropped from
            // mCurrTripPlanItemList so a later getListData does not rebuild it, then the database
            // row is deleted.
            Map<String, Object> dataRemove = mList.remove(which);

            int itemId = (Integer) dataRemove.get("itemid");
            for (int i = 0; i < mCurrTripPlanItemList.size(); i++) {
                if ((Integer) mCurrTripPlanItemList.get(i).get("itemid") == itemId) {
                    mCurrTripPlanItemList.remove(i);
                    break;
                }
            }

            // Item rows store planid as a String, because getListData sets it that way.
            String planId = (String) dataRemove.get("planid");
            String planDate = (String) dataRemove.get("plandate");
            try {
                mTripPlanDao.deleteTripPlanItemById(String.valueOf(itemId));
                // When the date has no items left, its date row is deleted too and the first list
                // row with that date is removed; with its items gone, that row can only be the
                // divider, since each divider comes before its items.
                if (mTripPlanDao.queryTripPlanItemsByIdAndDate(planId, planDate).getCount() <= 0) {
                    mTripPlanDao.deleteTripPlanDateByIdAndDate(planId, planDate);
                    for (int i = 0; i < mList.size(); i++) {
                        if (((String) mList.get(i).get("plandate")).equals(planDate)) {
                            mList.remove(i);
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after an exception too, so the view always matches mList.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, matching SECTION_DIV and SECTION_ITEM from getItemViewType, so a row
            // only gets a recycled view of its own layout.
            return 2;
        }

        @Override
        public Map<String, Object> getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id changes whenever rows move.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return ((Boolean) mList.get(position).get("isdiv")) ? SECTION_DIV : SECTION_ITEM;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.i(TAG, "getView position = " + position);
            int type = getItemViewType(position);

            View view;
            // A recycled view already has the layout for this type because the view types keep
            // dividers and items apart; every bound field is set again below.
            if (convertView != null) {
                view = convertView;

            } else {
                if (type == SECTION_DIV) {
                    view = mInflater.inflate(R.layout.trip_plan_list_div, parent, false);
                } else {
                    view = mInflater.inflate(R.layout.trip_plan_list_item, parent, false);
                }

            }

            if (type != SECTION_DIV) {
                final MztTripPlan zndlTripPlan = (MztTripPlan) getItem(position).get("tripplan");
                final int itemId = (Integer) getItem(position).get("itemid");
                // getListData colours an item yellow when its start is still ahead and gray when
                // it has passed; any other value leaves the dot as the layout or the recycled view
                // has it.
                String color = (String) getItem(position).get("color");
                ImageView dot = (ImageView) view.findViewById(R.id.dot);

                Log.i(TAG, "type != SECTION_DIV color = " + color);
                if (color.equals("yellow")) {
                    dot.setImageDrawable(getResources().getDrawable(R.drawable.yellowdot));
                } else if (color.equals("gray")) {
                    dot.setImageDrawable(getResources().getDrawable(R.drawable.graydot));
                }
                Log.i(TAG, "type != SECTION_DIV color = " + color);

                TextView textStartTime = (TextView) view.findViewById(R.id.textStartTime);
                textStartTime.setText(zndlTripPlan.startTime);
                // Tapping the time opens a time picker for this item directly, not through
                // showDialog.
                textStartTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("itemid", itemId);
                        bundle.putSerializable("tripplan", zndlTripPlan);
                        Dialog timeDialog = createSetTripPlanTimeDialog(bundle);
                        timeDialog.show();
                    }
                });

                // The spot title is shown when present, otherwise the spot name.
                if (zndlTripPlan.spotTitle == null || zndlTripPlan.spotTitle.length() == 0) {
                    ((TextView) view.findViewById(R.id.textSpotName)).setText(zndlTripPlan.spotName);
                } else {
                    ((TextView) view.findViewById(R.id.textSpotName)).setText(zndlTripPlan.spotTitle);

                }
                ImageView delete_trip_in_date = (ImageView) view.findViewById(R.id.delete_trip_in_date);
                // position is captured when the row is bound; confirming removes that row through
                // the same remove method the list uses.
                delete_trip_in_date.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyTripDetail.this);
                        builder.setTitle(R.string.if_delete);
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mSectionAdapter.remove(position);
                            }
                        });
                        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        AlertDialog exitDialog = builder.create();
                        exitDialog.show();
                    }
                });

                ImageView imgViewClickRemove = (ImageView) view.findViewById(R.id.click_remove);
                // Edit mode shows the drag-remove handle.
                if (isEdit) {
                    imgViewClickRemove.setVisibility(View.VISIBLE);
                } else {
                    imgViewClickRemove.setVisibility(View.GONE);
                }

            } else {
                // Divider rows carry the plan id as a String together with their date.
                final String planId = (String) getItem(position).get("planid");
                final String planDate = (String) getItem(position).get("plandate");
                String color = (String) getItem(position).get("color");

                Log.i(TAG, "type == SECTION_DIV color = " + color);

                TextView dateTextView = (TextView) view.findViewById(R.id.textDate);

                // Green dividers get bg_time_1; any other colour, including gray for past dates,
                // gets bg_time_2.
                if (color.equals("green")) {
                    dateTextView.setBackgroundResource(R.drawable.bg_time_1);
                } else {
                    dateTextView.setBackgroundResource(R.drawable.bg_time_2);
                }
                dateTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As with the map button, flag 2 opens NaviActivity for this plan and
                        // date; otherwise the current plan id, without the date, is returned with
                        // result code 1.
                        Intent intent = getIntent();
                        if (intent.getIntExtra("flag", 0) == 2) {

                            Intent i = new Intent(MyTripDetail.this, NaviActivity.class);
                            i.putExtra("cmd", Activities.ACTIVITY_INTERACTION_COMMAND_SHOW_TRIP);
                            i.putExtra("plandid", planId);
                            i.putExtra("plandate", planDate);
                            startActivity(i);
                        } else {
                            intent.putExtra("plandid", String.valueOf(mCurrTripPlanId));
                            intent.putExtra("cmd", Activities.ACTIVITY_INTERACTION_COMMAND_SHOW_TRIP);
                            setResult(1, intent);
                            finish();
                        }

                    }
                });
                dateTextView.setText(planDate);
                ImageButton imgBtnDelete = (ImageButton) view.findViewById(R.id.imgBtnDelete);

                // The delete button gets a handler only in edit mode, and it asks for confirmation
                // through managed dialog DIALOG_CONFIRM_DELETE_DATE with the plan id and date.
                if (isEdit) {
                    imgBtnDelete.setVisibility(View.VISIBLE);
                    imgBtnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("planid", planId);
                            bundle.putString("plandate", planDate);
                            showDialog(DIALOG_CONFIRM_DELETE_DATE, bundle);

                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the button's space in the divider layout in
                    // both modes.
                    imgBtnDelete.setVisibility(View.INVISIBLE);
                }
            }

            return view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After any returned activity, the names are reloaded and the first plan is shown. The
        // loop sets index to 0 on its first pass and exits, so three plans give 0 and no plans
        // leave -1, which clears the view.
        mTripPlanNameList = getTripPlanNameList();
        int index = -1;
        for (int i = 0; i < mTripPlanNameList.size(); i++) {
            index = i;
            break;
        }

        switchTripPlan(index);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle data) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_TRIP_PLAN_FULL_OPER:
                dialog = createTripPlanFullOperDiag();
                break;
            case DIALOG_TRIP_PLAN_BRIEF_OPER:
                dialog = createTripPlanBriefOperDiag();
                break;
            case DIALOG_SET_TRIP_PLAN_TIME:
                dialog = createSetTripPlanTimeDialog(data);

                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * A one-entry menu titled with the plan title text; choosing the entry requests the
     * add-plan-name dialog.
     */
    private Dialog createTripPlanBriefOperDiag() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] items = { getString(R.string.create_new_tripplan) };
        builder.setTitle(mTextTitleTripPlan.getText());
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0: // 创建新计划
                        showDialog(DIALOG_ADD_TRIP_PLAN_NAME);
                        break;
                    default:
                        break;
                }
            }
        };
        builder.setItems(items, listener);
        return builder.create();
    }

    private Dialog createTripPlanFullOperDiag() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Menu entries come from trip_plan_item_array and are matched by position, so the switch
        // order has to follow the array order.
        final String[] items = getResources().getStringArray(R.array.trip_plan_item_array);
        builder.setTitle(mTextTitleTripPlan.getText());
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0: // 添加日期
                        showDialog(DIALOG_ADD_TRIP_PLAN_DATE);
                        break;
                    case 1: // 删除行程计划
                        showDialog(DIALOG_CONFIRM_DELETE_TRIP_PLAN);
                        break;
                    case 2: // 创建新行程计划
                        showDialog(DIALOG_ADD_TRIP_PLAN_NAME);
                        break;
                    case 3: // 切换行程计划
                        showDialog(DIALOG_TRIP_PLAN_LIST);
                        break;
                    default:
                        break;
                }
            }
        };
        builder.setItems(items, listener);
        return builder.create();
    }

    /**
     * The Bundle must hold itemid and a serialized MztTripPlan whose startTime reads hour:minute;
     * for example "9:05" opens the 24-hour picker at 9 and 5.
     */
    private Dialog createSetTripPlanTimeDialog(Bundle bundle) {
        final int itemId = bundle.getInt("itemid");
        final MztTripPlan tripPlan = (MztTripPlan) bundle.getSerializable("tripplan");

        TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Writes the hour without padding and the minutes as two digits: 14 and 5 become
                // "14:05", and 9 and 30 become "9:30".
                String timeStr = String.format("%d:%02d", hourOfDay, minute);
                tripPlan.startTime = timeStr;
                // Saves first, then reloads the current plan's items from the database and
                // rebuilds the rows so colours and labels show the new time; the date list is
                // reused as already loaded.
                mTripPlanDao.updateTripPlanItemById(itemId, tripPlan);
                mCurrTripPlanItemList = getTripPlanItemList(String.valueOf(mCurrTripPlanId));
                mItemList = getListData();
                mSectionAdapter.setItemList(mItemList);
                mSectionAdapter.notifyDataSetChanged();
            }
        };

        String startTime = tripPlan.startTime;
        Dialog dialog = new TimePickerDialog(this, timeListener, Integer.valueOf(startTime.split(":")[0]),
                Integer.valueOf(startTime.split(":")[1]), true);
        dialog.setTitle(R.string.modify_trip_dialog_title);
        return dialog;
    }

    /**
     * Flattens the current plan into adapter rows: for each date in mCurrTripPlanDateList a
     * divider, then every item whose date equals it, in item-list order. Items whose date has no
     * date row produce no row. mCurrTripPlanDateList must be non-null whenever the item list is,
     * and showTripPlan sets the two together.
     */
    private ArrayList<Map<String, Object>> getListData() {
        ArrayList<Map<String, Object>> itemList;
        if (mCurrTripPlanItemList == null) {
            itemList = new ArrayList<Map<String, Object>>();
        } else {
            itemList = new ArrayList<Map<String, Object>>();

            for (int i = 0; i < mCurrTripPlanDateList.size(); i++) {
                String planId = String.valueOf(mCurrTripPlanDateList.get(i).get("planid"));
                String planDate = (String) mCurrTripPlanDateList.get(i).get("plandate");
                Log.i(TAG, "planDate = " + planDate);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("planid", planId);
                map.put("plandate", planDate);
                map.put("isdiv", true);
                // Dates are parsed with the tripdetail_date_format resource pattern, the same text
                // the dividers display.
                SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.tripdetail_date_format));
                Date date = null;
                try {
                    date = sdf.parse(planDate);
                } catch (ParseException e) {
                    Log.i(TAG, e.getMessage());
                    e.printStackTrace();
                }
                // Today's midnight, except that setHours, setMinutes and setSeconds keep the
                // milliseconds of now; the 1000 ms margin stops today's date from counting as
                // past. Example: at 15:30:12.450 the reference is 00:00:00.450, so today parses to
                // 450 ms before it and keeps its colour, while yesterday is 86,400,450 ms before
                // and turns gray.
                Date simpleDate = new Date();
                simpleDate.setHours(0);
                simpleDate.setMinutes(0);
                simpleDate.setSeconds(0);
                if (date.before(simpleDate) && (simpleDate.getTime() - date.getTime()) > 1000) {
                    map.put("color", "gray");
                } else {
                    // Dates from today onward alternate between green and gray, starting from
                    // lastColor.
                    map.put("color", lastColor);
                    if (lastColor.equals("green")) {
                        lastColor = "gray";
                    } else {
                        lastColor = "green";
                    }
                }
                itemList.add(map);
                for (Map<String, Object> planItemMap : mCurrTripPlanItemList) {
                    int itemId = (Integer) planItemMap.get("itemid");
                    MztTripPlan tripPlan = (MztTripPlan) planItemMap.get("tripplan");
                    if (tripPlan.date.equals(planDate)) {
                        map = new HashMap<String, Object>();
                        map.put("planid", planId);
                        map.put("plandate", tripPlan.date);
                        map.put("tripplan", tripPlan);
                        map.put("isdiv", false);
                        map.put("itemid", itemId);
                        // planDate and startTime are joined with no separator and parsed with
                        // tripdetail_date_time_format; an item whose start is before now is gray,
                        // otherwise yellow.
                        SimpleDateFormat sdf1 = new SimpleDateFormat(getString(R.string.tripdetail_date_time_format));

                        try {
                            Date date1 = sdf1.parse(planDate + tripPlan.startTime);
                            Log.i(TAG, "date1 = " + date1);
                            if (date1.before(new Date())) {
                                map.put("color", "gray");
                            } else {
                                map.put("color", "yellow");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        itemList.add(map);
                        Log.i(TAG, "tripplan startTime = " + tripPlan.startTime);
                    }
                }
            }
        }
        return itemList;
    }

    @Override
    protected void onDestroy() {
        try {
            // Ends any transaction still open on the shared database handle; errors are only
            // printed.
            if (mDb.inTransaction()) {
                mDb.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // "currentPlanId"保存当前行程点ID
        outState.putInt("currentPlanId", mCurrTripPlanId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the id into the static field; onResume still reloads the list by position
        // index, not by this id.
        mCurrTripPlanId = savedInstanceState.getInt("currentPlanId");
        Log.i(TAG, "current id:" + mCurrTripPlanId);
    }

    /**
     * js接口
     * 
     */
    public class JsInterface {

        public void call(String number) {
            // Opens the dialer with the number filled in; ACTION_DIAL does not place the call
            // itself.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            startActivity(intent);
        }

        public void showSchedule(String id) {
            // Posts message 6 with the plan id, so the tab switch and reload run on the handler's
            // thread, which is the main thread where onCreate created it.
            Message msg = new Message();
            msg.what = 6;
            msg.obj = id;
            mMyHandler.sendMessage(msg);
        }
    }

    /**
     * Assigned in onCreate; JsInterface.showSchedule needs it set before it is called.
     */
    private Handler mMyHandler;
}
