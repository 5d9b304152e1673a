/*
 * Shows the spots of one city as rows, each with a picture and a button that downloads that spot's
 * numbered voice files to the SD card, and lets the user switch city or download every row.
 * onCreate reads the city list and the current city's spot download XML from the local spots
 * directory, and turns each spot into a state map in mItemList that the inner adapter binds. Each
 * download is a DownloadTask handed to the shared MztDownloadManager. The task first finds which
 * files differ in length from the server's, then fetches them through temp files, posting progress
 * to the handler it captured when it was built. That handler updates the row's map and asks the
 * adapter to redraw only that row; choosing a city rebuilds the handler and the maps, and
 * cancelling download-all restarts the activity.
 */
package cn.welverex.minzutong.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.data.MztCity;
import cn.welverex.minzutong.android.data.MztSpotDownload;
import cn.welverex.minzutong.android.data.RemoteResDownloadHelper;
import cn.welverex.minzutong.android.download.MztDownloadManager;
import cn.welverex.minzutong.android.download.MztDownloadTask;
import cn.welverex.minzutong.util.FileUtils;
import cn.welverex.minzutong.android.util.ResourceUtils;
import cn.welverex.minzutong.android.util.XmlParserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Lists the voice downloads for each spot of one city. All list state lives in the mItemList maps,
 * and rows are redrawn from them. Download threads never touch views; they post to mHandler as it
 * was when they started, and the handler writes the map first and then refreshes only that row.
 */
public class MztDownloadActivity extends Activity {
	public static final String TAG = MztDownloadActivity.class.getName();

	/**
	 * Id passed to showDialog by the city button and matched in onCreateDialog.
	 */
	private final int DIALOG_SELECT_CITY = 0;

	/**
	 * One state map per row, keyed by "isloading", "curr_progress", "upper_range",
	 * "start_download", "download_done", "pic_ready" and the spot fields; a map's index is the row
	 * position carried by every handler message and used as the picture mark.
	 */
	private ArrayList<Map<String, Object>> mItemList = null;
	private MyDownLoadListAdapter mListAdapter = null;

	private ListView mDownloadListView;
	private Button mBtnTitleCity;
	private Button mBtnDownloadAll;

	private ArrayList<MztCity> mCityList = null;
	private ArrayList<MztSpotDownload> mSpotDownloadList = null;
	/**
	 * Maps a key made of Constants.SPOTS_DOWNLOAD_PREFIX plus a city code to a file name under
	 * mBaseDir; a city without an entry gives null, which is concatenated into the path as text.
	 */
	private HashMap<String, String> mFileMap;

	private String mCurrCityName;
	private String mCurrCityCode;

	/**
	 * Toggled by the download-all button: true locks the city button, and going back to false
	 * restarts the activity.
	 */
	private boolean isDownloadingAll = false;

	/**
	 * Values of Message.what that the handler switches on: the first three keep a row loading,
	 * COMPLETE and FAILED end the run, and PIC_READY only triggers a redraw.
	 */
	public static final int FLAG_DOWNLOAD_QUEUING = 0;
	public static final int FLAG_DOWNLOAD_START = 1;
	public static final int FLAG_DOWNLOADING = 2;
	public static final int FLAG_DOWNLOAD_COMPLETE = 3;
	public static final int FLAG_PIC_READY = 4;
	public static final int FLAG_DOWNLOAD_FAILED = 5;

	/**
	 * Holds the city file, the spot download XMLs and the spot pictures; voice files are written
	 * instead to the relative "MZT/download/" paths handed to FileUtils.
	 */
	private String mBaseDir = FileUtils.getSDCardRootDirectory().getPath() + "/MZT/spots/";
	private RemoteResDownloadHelper mRemoteResDownloadHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_download);

		// Must exist before prepareDownloadList, which sets its listener, and getListData, which
		// queues picture downloads on it.
		mRemoteResDownloadHelper = new RemoteResDownloadHelper();

		// The handler has to be in place before prepareDownloadList, because picture callbacks and
		// row messages are posted to mHandler.
		initHandler();

		mFileMap = ResourceUtils.getSpotFileMap(mBaseDir);

		// A missing or unreadable city file leaves an empty city list instead of failing creation;
		// the city dialog then offers no items.
		try {
			File cityFile = new File(mBaseDir + Constants.SPOTS_FILE_CITY + Constants.SPOTS_FILE_POSTFIX);
			mCityList = XmlParserUtils.getCityData(new FileInputStream(cityFile));
		} catch (Exception e) {
			Log.w(TAG, e.getMessage());
			mCityList = new ArrayList<MztCity>();
		}

		// These extras come either from the starting intent or from reloadActivity; a null code
		// means no city was given.
		mCurrCityCode = getIntent().getStringExtra("citycode");
		mCurrCityName = getIntent().getStringExtra("cityname");

		// Without any city the list stays empty.
		if (mCurrCityCode == null && !mCityList.isEmpty()) {
			mCurrCityCode = mCityList.get(0).code;
			mCurrCityName = mCityList.get(0).name;
		}

		// The city code has to be settled first, since it selects which spot download XML is read.
		prepareDownloadList();

		// return
		Button btnTitleBack = (Button) findViewById(R.id.btnTitleBack);
		btnTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// select city
		mBtnTitleCity = (Button) findViewById(R.id.btnTitleCity);
		if (StringUtils.isNotBlank(mCurrCityName)) {
			mBtnTitleCity.setText(mCurrCityName);
		}
		mBtnTitleCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_SELECT_CITY);
			}
		});

		// download all local voice of spot
		mBtnDownloadAll = (Button) findViewById(R.id.btnDownloadAll);
		// A blank code means no spot list could be loaded, so there is nothing to download; after
		// a city is chosen the dialog sets this visibility again.
		if (StringUtils.isBlank(mCurrCityCode)) {
			mBtnDownloadAll.setVisibility(View.GONE);
		}

		mBtnDownloadAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap marks every row start_download and rebinds, so getView starts each
				// row it binds that is not already loading; rows off screen start as they are
				// scrolled into view. The second tap restarts the activity, and finishing this
				// instance leads to onDestroy, which stops the manager's tasks.
				isDownloadingAll = !isDownloadingAll;
				if (isDownloadingAll) {
					mBtnTitleCity.setEnabled(false);
					mBtnDownloadAll.setText("取消下载");

					for (int i = 0; i < mItemList.size(); i++) {
						Map<String, Object> map = mItemList.get(i);
						map.put("start_download", true);
						mItemList.set(i, map);
					}
					mListAdapter.notifyDataSetChanged();
				} else {
					reloadActivity();
				}
			}
		});
	}

	/**
	 * The message view is added over the content and registered as the list's empty view, so it is
	 * shown only while the adapter has no rows.
	 */
	private void setListEmptyView() {
		TextView textViewEmpty = new TextView(this);
		textViewEmpty.setGravity(Gravity.CENTER);
		textViewEmpty.setText("当前地区尚不提供导览语音下载");
		textViewEmpty.setTextSize(20);
		textViewEmpty.setTextColor(Color.parseColor("#b4b4b5"));
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		addContentView(textViewEmpty, params);
		mDownloadListView.setEmptyView(textViewEmpty);
	}

	/**
	 * Reuses the current intent with the current city in its extras, so the new instance opens on
	 * the same city; both overridePendingTransition calls and the no-animation flag keep the swap
	 * from animating.
	 */
	private void reloadActivity() {
		Intent intent = getIntent();

		intent.putExtra("citycode", mCurrCityCode);
		intent.putExtra("cityname", mCurrCityName);

		// 不显示动画
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		overridePendingTransition(0, 0);
		finish();
		overridePendingTransition(0, 0);

		// reload
		startActivity(intent);
	}

	/**
	 * Static, so it is shared by every instance of this activity; the handler of a newer list
	 * replaces it, and the check in handleMessage drops messages that reach a handler no longer
	 * current.
	 */
	private static Handler mHandler;

	private void initHandler() {
		// The handler is built in onCreate, so it handles messages on the thread that created the
		// activity. The field is static and is replaced each time the activity is created and
		// each time a city is chosen.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message but FLAG_PIC_READY, which comes with no obj and arg2 0, overwrites
				// curr_progress and upper_range.
				int position = msg.arg1;
				int progress = msg.arg2;

				// A download task reports to the handler of its list, so a handler replaced since
				// has no rows; a picture of a city shown before may point past this list.
				if (this != mHandler || position >= mItemList.size())
					return;

				// sendMessage always boxes max into obj; only the picture callback leaves obj
				// null, and its max is never stored.
				int max = 0;
				if (msg.obj != null)
					max = (Integer) msg.obj;

				Map<String, Object> map = mItemList.get(position);
				if (msg.what != FLAG_PIC_READY) {
					map.put("curr_progress", progress);
					map.put("upper_range", max);
				}

				switch (msg.what) {
				case FLAG_DOWNLOAD_QUEUING:
					map.put("isloading", true);
					break;
				case FLAG_DOWNLOAD_START:
					map.put("isloading", true);
					break;
				case FLAG_DOWNLOADING:
					map.put("isloading", true);
					break;
				// Clearing start_download keeps getView from starting this row again on a later
				// bind. A stopped or failed run ends with FLAG_DOWNLOAD_FAILED instead.
				case FLAG_DOWNLOAD_COMPLETE:
				case FLAG_DOWNLOAD_FAILED:
					map.put("isloading", false);
					map.put("start_download", false);
					map.put("download_done", msg.what == FLAG_DOWNLOAD_COMPLETE);
					break;
				case FLAG_PIC_READY:
					break;
				}

				mItemList.set(position, map);

				// Redrawing the single row avoids notifyDataSetChanged, which would rebind every
				// visible row and run getView's start check on each.
				mListAdapter.updateView(position);
			}
		};
	}

	/**
	 * The handler is passed in rather than read from mHandler so a task keeps posting to the
	 * handler of the list it was started from; progress and max are bytes for a running task, or 0
	 * of 100 when queued.
	 */
	private static void sendMessage(Handler handler, int flag, int position, int progress, int max) {
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = position;
		msg.arg2 = progress;
		msg.obj = max;
		handler.sendMessage(msg);
	}

	/**
	 * If the XML cannot be read, mSpotDownloadList keeps its previous value, which is null on
	 * first creation, and getListData then yields an empty list.
	 */
	private void prepareDownloadList() {
		mDownloadListView = (ListView) findViewById(R.id.listDaolanVoice);
		setListEmptyView();

		if (StringUtils.isNotBlank(mCurrCityCode)) {
			// Access Local Spot Download XML
			try {
				File downloadFile = new File(mBaseDir + mFileMap.get(Constants.SPOTS_DOWNLOAD_PREFIX + mCurrCityCode));
				Log.i(TAG, "dev.tester debug ..... " + downloadFile);
				mSpotDownloadList = XmlParserUtils.getSpotDownloadData(new FileInputStream(downloadFile));
			} catch (Exception e) {
				Log.w(TAG, "prepareDownloadList fail:" + e.getMessage());
			}
		}

		// Only the marked callback is used: it posts FLAG_PIC_READY with the row index, and the
		// handler's call to updateView then loads the picture from disk; it posts to whatever
		// handler is current when the picture arrives.
		mRemoteResDownloadHelper.setOnResReadyListener(new RemoteResDownloadHelper.IOnResReadyListener() {
			@Override
			public void onResReady(String url) {
			}

			@Override
			public void onResReadyWithMark(int mark) {
				Message msg = new Message();
				msg.what = MztDownloadActivity.FLAG_PIC_READY;
				msg.arg1 = mark;

				Log.d("----------onResReadyWithMark", "mark = " + mark);
				mHandler.sendMessage(msg);

			}
		});

		mItemList = getListData();
		mListAdapter = new MyDownLoadListAdapter(this, mItemList);
		mListAdapter.setListView(mDownloadListView);
		mDownloadListView.setAdapter(mListAdapter);
	}

	/**
	 * Builds a fresh map per spot in XML order, starting at 0 of 100 progress. A picture named
	 * city code + spot code + PIC_FILE_POSTFIX that is not in mBaseDir is requested from
	 * SPOTS_DATA_PIC_URL with the row index as its mark, so the third spot gets mark 2 and its
	 * FLAG_PIC_READY message targets row 2.
	 */
	private ArrayList<Map<String, Object>> getListData() {
		ArrayList<Map<String, Object>> list;

		// init data_list
		if (mSpotDownloadList == null || mSpotDownloadList.isEmpty()) {
			list = new ArrayList<Map<String, Object>>();
		} else {
			list = new ArrayList<Map<String, Object>>();
			// list position of the item, passed along with the picture download
			int mark = 0;
			for (MztSpotDownload spotDownload : mSpotDownloadList) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("spot_name", spotDownload.name);
				map.put("code", spotDownload.code);
				map.put("how_many", spotDownload.howmany);
				// progress
				map.put("curr_progress", 0);
				map.put("upper_range", 100);

				map.put("isloading", false);
				map.put("start_download", false);
				map.put("download_done", false);

				String fileName = mCurrCityCode + spotDownload.code + Constants.PIC_FILE_POSTFIX;
				File file = new File(mBaseDir, fileName);
				if (!file.exists()) {
					map.put("pic_ready", false);
					String strUrl = Constants.SPOTS_DATA_PIC_URL + fileName;
					mRemoteResDownloadHelper.doTask(strUrl, mBaseDir, fileName, mark);
				} else
					map.put("pic_ready", true);

				mark++;
				list.add(map);
			}
		}

		return list;
	}

	/**
	 * Android calls this only the first time an id is shown, then reuses the dialog, so the city
	 * list is captured once per activity instance.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// city list
		case DIALOG_SELECT_CITY:
			dialog = createCityListDialog();
			break;
		}
		return dialog;
	}

	private Dialog createCityListDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Parallel arrays, so the index the user picks selects both the name and the code.
		final String[] cityNames = new String[mCityList.size()];
		final String[] cityCodes = new String[mCityList.size()];

		for (int i = 0; i < mCityList.size(); i++) {
			MztCity city = mCityList.get(i);
			cityNames[i] = city.name;
			cityCodes[i] = city.code;
		}

		builder.setTitle("选择城市");
		builder.setItems(cityNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				mCurrCityName = cityNames[which];
				mCurrCityCode = cityCodes[which];
				// Tasks of the rows shown so far keep reporting to the old handler.
				initHandler();

				// On failure the old spots are cleared so the new city shows empty instead of the
				// previous city's rows; a null list stays null, which getListData also treats as
				// empty.
				try {
					File file = new File(mBaseDir + mFileMap.get(Constants.SPOTS_DOWNLOAD_PREFIX + mCurrCityCode));
					FileInputStream fIs = new FileInputStream(file);
					mSpotDownloadList = XmlParserUtils.getSpotDownloadData(fIs);
				} catch (Exception e) {
					if (mSpotDownloadList != null) {
						mSpotDownloadList.clear();
					}
				}

				mBtnTitleCity.setText(mCurrCityName);

				// refresh data
				mItemList = getListData();
				// The adapter must receive the new list object; tasks already running keep the old
				// list, city code and handler.
				mListAdapter.setListItem(mItemList);
				mListAdapter.notifyDataSetChanged();

				// isDownloadingAll
				if (mItemList.isEmpty()) {
					mBtnDownloadAll.setVisibility(View.GONE);
				} else {
					mBtnDownloadAll.setVisibility(View.VISIBLE);
				}
			}
		});

		return builder.create();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Asks the shared manager to stop all its tasks, which clears isWorking on each
		// DownloadTask it holds.
		MztDownloadManager.getInstance().stopAllDownloadTask();
	}

	/**
	 * Binds each row from its map and starts downloads; its list reference is a separate pointer
	 * that setListItem must swap whenever mItemList is replaced.
	 */
	private class MyDownLoadListAdapter extends BaseAdapter {
		private ListView listView;
		private LayoutInflater mInflater;
		private List<Map<String, Object>> list;
		private MztDownloadManager downloadManager;

		public MyDownLoadListAdapter(Context context, List<Map<String, Object>> list) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
			downloadManager = MztDownloadManager.getInstance();
		}

		/**
		 * updateView uses this to find visible children, so it must be set before the first
		 * message reaches the handler.
		 */
		public void setListView(ListView listView) {
			this.listView = listView;
		}

		public void setListItem(List<Map<String, Object>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * enabled shows the "下载" label and enables the button; disabled shows "下载中" and blocks a
		 * second click.
		 */
		private void changeButtonStyle(Button btn, boolean enabled) {
			if (enabled)
				btn.setText("下载");
			else
				btn.setText("下载中");
			btn.setEnabled(enabled);
		}

		/**
		 * Every bind redraws the row entirely from its map and decodes the picture from disk
		 * again; a recycled view reuses its holder from the tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownloadListViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.download_list_item, null);
				viewHolder = new DownloadListViewHolder();
				viewHolder.layoutListItem = (RelativeLayout) convertView.findViewById(R.id.layoutListItem);
				viewHolder.textSpotName = (TextView) convertView.findViewById(R.id.textSpotName);
				viewHolder.btnDownload = (Button) convertView.findViewById(R.id.btnDownload);
				viewHolder.pgBar = (ProgressBar) convertView.findViewById(R.id.pgBarDownload);
				viewHolder.picPgBar = (ProgressBar) convertView.findViewById(R.id.picPgBar);
				viewHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (DownloadListViewHolder) convertView.getTag();
			}

			Map<String, Object> itemData = list.get(position);
			final boolean isLoading = (Boolean) itemData.get("isloading");

			viewHolder.textSpotName.setText((String) list.get(position).get("spot_name"));

			final ProgressBar pgBar = viewHolder.pgBar;
			pgBar.setMax((Integer) itemData.get("upper_range"));
			pgBar.setProgress((Integer) itemData.get("curr_progress"));
			if (isLoading) {
				pgBar.setVisibility(View.VISIBLE);
			} else {
				pgBar.setVisibility(View.GONE);
			}

			// decodeFile gives null when the picture is missing or cannot be decoded, and the
			// placeholder with its spinner is shown until it arrives.
			Bitmap bm = BitmapFactory.decodeFile(mBaseDir + mCurrCityCode + itemData.get("code") + Constants.PIC_FILE_POSTFIX);
			if (bm != null) {
				viewHolder.picPgBar.setVisibility(View.GONE);
				viewHolder.pic.setImageBitmap(bm);
			} else {
				viewHolder.pic.setImageResource(R.drawable.fabu);
				viewHolder.picPgBar.setVisibility(View.VISIBLE);
			}

			final Button btn = viewHolder.btnDownload;
			// The position lives in the tag so the click listener, set again on each bind, reads
			// the row this view currently shows.
			btn.setTag(Integer.valueOf(position));

			changeButtonStyle(btn, !isLoading);

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bar and button change at once, before the QUEUING message is handled;
					// the new task captures the current list, city code and handler when it is
					// built.
					pgBar.setProgress(0);
					pgBar.setVisibility(View.VISIBLE);
					changeButtonStyle(btn, false);
					sendMessage(mHandler, FLAG_DOWNLOAD_QUEUING, (Integer) btn.getTag(), 0, 100);
					downloadManager.startDownload(new DownloadTask(list, (Integer) btn.getTag()));
				}
			});

			// The QUEUING message sets isloading once it is handled, so later binds of the same
			// row skip this start.
			boolean startDownload = (Boolean) itemData.get("start_download");

			if (startDownload && !isLoading) {
				changeButtonStyle(btn, false);
				sendMessage(mHandler, FLAG_DOWNLOAD_QUEUING, (Integer) btn.getTag(), 0, 100);

				downloadManager.startDownload(new DownloadTask(list, (Integer) btn.getTag()));
			}

			return convertView;
		}

		private class DownloadListViewHolder {
			RelativeLayout layoutListItem;
			TextView textSpotName;
			Button btnDownload;
			ProgressBar pgBar;
			ProgressBar picPgBar;
			ImageView pic;
		}

		/**
		 * Converts a list position to a child index: with rows 10 to 15 visible, position 12 is
		 * child 2. A row outside that range is left alone, and getView draws it from its map when
		 * it is bound.
		 */
		public void updateView(int position) {
			int firstVisiblePos = listView.getFirstVisiblePosition();
			int lastVisiblePos = listView.getLastVisiblePosition();

			// can't see
			if (position < firstVisiblePos || position > lastVisiblePos)
				return;

			int offset = position - firstVisiblePos;
			View view = listView.getChildAt(offset);
			DownloadListViewHolder viewHolder = (DownloadListViewHolder) view.getTag();

			Map<String, Object> itemData = list.get(position);

			// Each update that reaches a visible row whose picture was missing tries to load it
			// from disk, whatever the message flag, and marks it ready once it is there.
			if (!(Boolean) itemData.get("pic_ready")) {
				String fileName = mCurrCityCode + itemData.get("code") + Constants.PIC_FILE_POSTFIX;
				Bitmap bm = BitmapFactory.decodeFile(mBaseDir + fileName);
				if (bm != null) {
					viewHolder.picPgBar.setVisibility(View.GONE);
					viewHolder.pic.setImageBitmap(bm);
					itemData.put("pic_ready", true);
				}
			}

			boolean isLoading = (Boolean) itemData.get("isloading");
			if (isLoading) {
				viewHolder.pgBar.setVisibility(View.VISIBLE);
				viewHolder.pgBar.setMax((Integer) itemData.get("upper_range"));
				viewHolder.pgBar.setProgress((Integer) itemData.get("curr_progress"));
				changeButtonStyle(viewHolder.btnDownload, false);
			} else {
				viewHolder.pgBar.setVisibility(View.GONE);
				viewHolder.btnDownload.setEnabled(true);
				changeButtonStyle(viewHolder.btnDownload, true);
				// This is set after changeButtonStyle, so it replaces the "下载" text of a row
				// whose run saved every file.
				if ((Boolean) itemData.get("download_done"))
					viewHolder.btnDownload.setText("下载完成");
			}
		}
	}

	private class DownloadTask implements MztDownloadTask {
		private List<Map<String, Object>> list = null;

		/**
		 * Set true by the constructor and cleared only by stopTask; the worker checks it before
		 * each file and each chunk.
		 */
		private boolean isWorking = false;
		private int position;
		// the city and handler of the list the task was started from
		private String cityCode = mCurrCityCode;
		private Handler handler = mHandler;

		public DownloadTask(List<Map<String, Object>> list, int position) {
			this.list = list;
			this.position = position;

			this.isWorking = true;
		}

		@Override
		public void stopTask() {
			isWorking = false;
		}

		@Override
		public void run() {
			// how_many files numbered from 1; the %03d pads the number to three digits, so file 12
			// of a spot ends in "012.mp3" after the city and spot codes.
			int fileNum = (Integer) list.get(position).get("how_many");
			String code = (String) list.get(position).get("code");

			// check needs for each file
			List<Map<String, String>> urlList = new ArrayList<Map<String, String>>();
			int totalFileSize = 0;
			boolean failed = false;
			for (int i = 1; i <= fileNum; i++) {
				if (!isWorking) {
					break;
				}
				String fileName = String.format("%s%s%03d.mp3", cityCode, code, i);
				String downloadUrl = String.format("%s/%s/%s", "http://cdn.example/voice", cityCode, fileName);
				String filePath = "MZT/download/" + fileName;

				HttpURLConnection httpURLConn = null;
				try {
					URL url = new URL(downloadUrl);
					httpURLConn = (HttpURLConnection) url.openConnection();
					httpURLConn.setConnectTimeout(10000);
					httpURLConn.setDoInput(true);
					httpURLConn.setRequestProperty("Charset", "UTF-8");
					httpURLConn.setRequestProperty("Connection", "Keep-Alive");
					httpURLConn.setRequestMethod("GET");
					httpURLConn.setUseCaches(false);
					// A file is queued whenever its length on the card differs from the server's
					// Content-Length: a card copy of 4000 bytes against 5000 on the server is
					// queued and adds 5000 to the total.
					if (FileUtils.SDCardFileLength(filePath) != httpURLConn.getContentLength()) {
						totalFileSize += httpURLConn.getContentLength();
						Map<String, String> map = new HashMap<String, String>();
						map.put("url", downloadUrl);
						map.put("filename", fileName);
						urlList.add(map);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// a file not checked is not on the card either
					failed = true;
				} finally {
					if (httpURLConn != null)
						httpURLConn.disconnect();
				}
			}

			Log.w(TAG, "Total File Length: " + String.valueOf(totalFileSize));
			// START sets the bar's maximum to the summed byte count, so every later progress value
			// is in bytes.
			sendMessage(handler, FLAG_DOWNLOAD_START, position, 0, totalFileSize);

			// start downloading
			int totalDownloadSize = 0;
			byte[] buffer = new byte[1024 * 50];

			for (int i = 0; i < urlList.size(); i++) {
				if (!isWorking) {
					break;
				}
				String saveFilePath = "MZT/download/" + urlList.get(i).get("filename");
				String tempFilePath = saveFilePath + ".temp";

				// Removing a leftover temp first makes the appends start from an empty file.
				FileUtils.deleteSDCardFile(tempFilePath);

				HttpURLConnection httpURLConn = null;
				InputStream ips = null;

				try {
					URL url = new URL(urlList.get(i).get("url"));
					httpURLConn = (HttpURLConnection) url.openConnection();
					httpURLConn.setConnectTimeout(10000);
					httpURLConn.setReadTimeout(30000);
					httpURLConn.setDoInput(true);
					httpURLConn.setRequestProperty("Charset", "UTF-8");
					httpURLConn.setRequestProperty("Connection", "Keep-Alive");
					httpURLConn.setRequestMethod("GET");
					httpURLConn.setUseCaches(false);

					// obtain file size
					int currFileSize = httpURLConn.getContentLength();

					int currDownloadSize = 0;
					int hasRead = 0;
					ips = httpURLConn.getInputStream();

					// Reading stops at the advertised length or at end of stream. Progress is
					// cumulative over all files, so after files of 5000 and 3000 bytes the bar
					// shows 8000 of 8000. A length of -1 skips the loop, and 0 against -1 then
					// counts as a cut file.
					while (currDownloadSize < currFileSize && (hasRead = ips.read(buffer)) != -1) {
						if (!isWorking) {
							// the temp file of the unfinished file is deleted below
							break;
						}
						currDownloadSize += hasRead;
						FileUtils.appendSDCardFile(tempFilePath, buffer, hasRead);
						totalDownloadSize += hasRead;
						sendMessage(handler, FLAG_DOWNLOADING, position, totalDownloadSize, totalFileSize);
					}

					// The file is written under a temp name and renamed only when the read loop
					// got the whole advertised length; a cut one is deleted.
					if (currDownloadSize == currFileSize) {
						FileUtils.renameSDCardFile(tempFilePath, saveFilePath);
					} else {
						FileUtils.deleteSDCardFile(tempFilePath);
						failed = true;
					}

				} catch (Exception e) {
					e.printStackTrace();

					// The temp file of a failed transfer is deleted. The loop then goes on with
					// the next file, and the run reports the failure at its end.
					FileUtils.deleteSDCardFile(tempFilePath);
					failed = true;
				} finally {
					IOUtils.closeQuietly(ips);
					if (httpURLConn != null)
						httpURLConn.disconnect();
				}
			}
			// One of the two is sent however the loop ended, so the row always leaves the loading
			// state; a stopped run or one that missed a file is not complete.
			sendMessage(handler, failed || !isWorking ? FLAG_DOWNLOAD_FAILED : FLAG_DOWNLOAD_COMPLETE, position,
					totalDownloadSize, totalFileSize);
		}
	}
}
