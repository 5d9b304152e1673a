/*
 * Checks a remote JSON version descriptor against the installed app's version code and, when it is
 * newer, offers to download and install the new package. CheckUpdateTask.run does blocking network
 * I/O and reports back only through START and COMPLETE messages to mHandler. mHandler drives the
 * checking dialog, the "Version" preferences and an optional external handler. A newer version is
 * parsed into an ApkUpdateInfo plus a SiteInfoBean, and the confirm dialog starts a SiteFileFetch
 * whose progress messages reach progressHandler. On DOWNLOAD_COMPLETE the package's signature is
 * compared with the installed app's before the system installer is opened.
 */
package cn.welverex.minzutong.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.data.ApkUpdateInfo;
import cn.welverex.minzutong.android.widget.GlobalAlertDialog;
import cn.welverex.minzutong.android.widget.GlobalProgressDialog;
import cn.welverex.minzutong.download.SiteFileFetch;
import cn.welverex.minzutong.download.SiteInfoBean;
import cn.welverex.minzutong.util.FileUtils;
import cn.welverex.minzutong.util.JsonUtils;
import cn.welverex.minzutong.util.PackageUtils;
import cn.welverex.minzutong.util.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Upgrade
{
	private static final String TAG = Upgrade.class.getSimpleName();
	
    private Context mContext;
    
    private GlobalAlertDialog mUpdateDialog = null;
    
    private SiteInfoBean mDownloadInfo = null;
    
    private GlobalProgressDialog mCheckProgressDialog = null;
    
    private Handler mHandler, mExternalHandler;
    
	/**
	 * Message codes handled by mHandler and forwarded, without payload, to mExternalHandler.
	 */
	public static final int CHECK_APP_UPDATE_START  = 100;
	public static final int CHECK_APP_UPDATE_COMPLETE = 101;
	
    /**
     * Only FROM_MANUAL shows the "checking" dialog and the "no need to update" toast; both sources
     * update the upgrade dot.
     */
    public static final int FROM_APP = 0;//更新请求来自系统自动
	public static final int FROM_MANUAL = 1;//用户手动请求更新
	private int mFrom;
    
    /**
     * Codes sent to progressHandler by SiteFileFetch; PBAR_MAX carries the total size in bytes in
     * arg1, and PBAR_UPDATE carries a long[] of {total, downloaded} bytes.
     */
    public static final int PBAR_MAX = 0;
	public static final int PBAR_UPDATE = 1;
	public static final int PBAR_CANCEL = 2;
	public static final int PBAR_SHOW = 3;
	public static final int DOWNLOAD_COMPLETE = 4;

	/**
	 * Created in startDownload; it must exist before any progress message reaches progressHandler,
	 * which dereferences it.
	 */
	ProgressDialog pBar;
	Thread downApk;

	SiteFileFetch fileFetch;// 用于下载文件的对象
	// 处理下载过度中的消息
	@SuppressLint("HandlerLeak")
	Handler progressHandler = new Handler()
	{
		// Runs on the looper of the thread that built this Upgrade, so dialog updates happen there
		// even though the fetcher reports from its own work.
		public void dispatchMessage(Message msg)
		{
			Log.i(TAG, "progressHandler msg.what = " + msg.what);
			switch (msg.what)
			{
			case PBAR_MAX:
				pBar.setMax(msg.arg1);
				// Progress max is kept in bytes while the label shows megabytes, e.g. arg1 =
				// 5,242,880 gives "0.0M/5.0M".
				pBar.setProgressNumberFormat(String.format("%.1fM/%.1fM", 0f, msg.arg1/1024f/1024f));
				break;
			case PBAR_UPDATE:
				long[] data = (long[]) msg.obj;
				float all = data[0]/1024f/1024f;
				float downloaded = data[1]/1024f/1024f;
				pBar.setProgressNumberFormat(String.format("%.1fM/%.1fM", downloaded, all));				
				// Cast to int to match the byte-based max set by PBAR_MAX.
				pBar.setProgress((int) (data[1]));
				break;
			case PBAR_CANCEL:
				pBar.cancel();
				break;
			case PBAR_SHOW:
				pBar.show();
				break;
			// cancel() also fires the OnCancelListener set in startDownload, so siteStop() is
			// called on the finished fetcher before update() verifies and installs the file.
			case DOWNLOAD_COMPLETE:
				pBar.setMessage(getString(R.string.please_install));
				pBar.cancel();
				update();
				break;
			}
		}
	};

	/**
	 * Shared with the downApkFile worker thread: isStop is checked on every read, and isDown
	 * decides whether the file is installed or deleted.
	 */
	boolean isDown = true;// 是否完成下载
	private boolean isStop = false;//是否取消下载

	/**
	 * Both handlers are built with the no-argument Handler constructor, so this must run on a
	 * thread that has a Looper, normally the main thread.
	 */
	public Upgrade(Context ctx, int from)
	{
		mContext = ctx;
		mFrom = from;
		initHandler();
	}
	
	private void onUpdateHandler(int handlerWhat, Object msgObject)
	{
		if (mHandler != null)
		{
			Message msg = new Message();
			msg.what = handlerWhat;
			msg.obj = msgObject;

			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Returns null if any of the five keys is missing or mistyped; all reads happen before
	 * mDownloadInfo and the preferences are touched, so a failed parse leaves them as they were.
	 * On success, the download target is the "MZT" folder on external storage, the same path
	 * update() installs from.
	 */
	private ApkUpdateInfo parseUpdateJson2Bean(String json)
	{
		ApkUpdateInfo updateInfo = null;
		try
		{
			
			Log.i(TAG, json);
			JSONObject verJson = new JSONObject(json);
			String versionName = verJson.getString("appName");
			
			int versionCode = verJson.getInt("appCode");
			/**
			 * 版本描述信息
			 */
			String updateContent = verJson.getString("updateContent");
			
			String apkUrl = verJson.getString("apkUrl");
			String forcedUpdating = verJson.getString("forcedUpdating");
			
			
			updateInfo = new ApkUpdateInfo();
			updateInfo.setAppVersionName(versionName);
			updateInfo.setAppVersionCode(versionCode);
			updateInfo.setUpdateContent(updateContent);
			updateInfo.setDownloadUrl(apkUrl);
			updateInfo.setForcedUpdating(forcedUpdating);
			
			mDownloadInfo = new SiteInfoBean(
					apkUrl, 
					Environment.getExternalStorageDirectory().toString()+File.separator+"MZT",
					Constants.APK_SAVE_NAME, 
					1);
			
			SharedPreferences sp = mContext.getSharedPreferences("Version", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
    		editor.putString("content", getString(R.string.please_update_app));//不使用服务端提供的版本更新描述信息
    		editor.putString("apkUrl", apkUrl);
    		editor.putString("forcedUpdating", forcedUpdating);
    		// commit() writes synchronously, so the stored URL is available as soon as this
    		// returns.
    		editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			updateInfo = null;
		}

		return updateInfo;
	}

	@SuppressLint("HandlerLeak")
	private void initHandler()
	{
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Log.i(TAG, "msg.what = " + msg.what);
				switch (msg.what)
				{
				case CHECK_APP_UPDATE_START:
					if (mFrom == FROM_MANUAL)
					{
						startProgressDialog();
					}
					if (mExternalHandler != null)
					{
						mExternalHandler.sendEmptyMessage(CHECK_APP_UPDATE_START);
					}
					break;
				// The checking dialog is always dismissed; an empty body ends here silently, while
				// a null body (failed request) still notifies the external handler. Example:
				// remote appCode 12 against local 11 sets the dot and shows the dialog; 11 or
				// lower clears the dot and, for manual checks, shows a toast. JSON errors are only
				// logged.
				case CHECK_APP_UPDATE_COMPLETE:
					stopProgressDialog();
					if(msg.obj != null)
					{
						String updateJson = (String) msg.obj;
						// 内容为空时直接结束，不通知外部
						if (TextUtils.isEmpty(updateJson))
						{
							break;
						}
						try
						{
							JSONObject verJson = new JSONObject(updateJson);
							int versionCode = verJson.getInt("appCode");
							int vercodeLocal = SystemUtils.getVerCode(mContext);
							SharedPreferences sp = mContext.getSharedPreferences("Version", Context.MODE_PRIVATE);
							if (versionCode > vercodeLocal)
							{
								sp.edit().putBoolean("show_upgrade_dot", true).commit();
								
								// Parsing again here also fills mDownloadInfo, which startDownload
								// needs; if it yields null, no dialog appears although the dot is
								// already set.
								ApkUpdateInfo updateInfo = parseUpdateJson2Bean(updateJson);
								showUpdateConfirmDialog(updateInfo);
							}
							else
							{
								if (mFrom == FROM_MANUAL)
								{
									Toast.makeText(mContext, getString(R.string.no_need_update), Toast.LENGTH_SHORT)
										.show();
								}
								sp.edit().putBoolean("show_upgrade_dot", false).commit();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					if (mExternalHandler != null)
					{
						mExternalHandler.sendEmptyMessage(CHECK_APP_UPDATE_COMPLETE);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Any dialog still showing is dismissed first, so repeated checks never stack dialogs.
	 */
	private void showUpdateConfirmDialog(final ApkUpdateInfo updateInfo)
	{
		if (updateInfo != null)
		{
			if (mUpdateDialog != null && mUpdateDialog.isShowing())
			{
				mUpdateDialog.dismiss();
			}
			mUpdateDialog = new GlobalAlertDialog.Builder(mContext)
				.setTitle(getString(R.string.app_update))
				// 强制更新时返回键不能关掉对话框，只能更新或稍后（结束程序）
				.setCancelable(!"true".equals(updateInfo.getForcedUpdating()))
				.setMessage(updateInfo.getUpdateContent())
				.setPositiveButton(R.string.app_update_btn_comfire, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						startDownload();
						
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.app_update_remind_later, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// For a forced update, declining ends the whole process, so the app cannot
						// be used without updating.
						if(updateInfo.getForcedUpdating().equals("true"))
						{
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				}).create();
			mUpdateDialog.show();
		}
	}
	
	/**
	 * The dialog is configured but not shown here; it appears when the fetcher sends PBAR_SHOW.
	 * Its "no" button cancels, which stops the fetch through the cancel listener, while the
	 * background button only dismisses, which does not fire that listener, so downloading goes on.
	 */
	private void startDownload()
	{

		pBar = new ProgressDialog(mContext);
		pBar.setButton(getString(R.string.no), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				pBar.cancel();
			}
		});
		pBar.setButton2(getString(R.string.bg_down), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				pBar.dismiss();
			}
		});
		pBar.setTitle(getString(R.string.downloading));
		pBar.setMessage(getString(R.string.please_wait));
		pBar.setCanceledOnTouchOutside(false);
		pBar.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			
			@Override
			public void onCancel(DialogInterface dialog)
			{
				Log.i(TAG, "pbar onCancel");
				if(fileFetch !=null)
				{
					fileFetch.siteStop();
				}
			}
		});
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		
		// Needs mDownloadInfo from a successful parse; the old file is deleted so a new download
		// never starts from a previous one.
		File file = new File(mDownloadInfo.getSFilePath(), mDownloadInfo.getSFileName());
		Log.i(TAG, "file.path = "+file.getAbsolutePath() +";exists = "+file.exists());
		if (file.exists())
		{
			boolean deleteOldFile = file.delete();
			Log.i(TAG, "file.delete():"+deleteOldFile);
		}
		
        // 开始下载
        try
		{
			// Failure to create or start the fetcher is only logged, and no dialog appears.
			fileFetch = new SiteFileFetch(mDownloadInfo, progressHandler);
			fileFetch.start();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public String getString(int id)
	{
		return mContext.getString(id);
	}
	/**
	 * 下载更新版本需要的空间大小
	 * @param downloadSize
	 * @return
	 */
	public boolean isEnoughForDownload(long downloadSize)
	{
		// Free space is available blocks times block size in bytes, e.g. 1000 × 4096 = 4,096,000 ≥
		// 3,000,000 gives true. blockSize is a long, so the product does not overflow int; an
		// unknown content length of -1 always passes.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		int blockCounts = stat.getBlockCount();
		Log.i(TAG, "blockCounts " + blockCounts);
		int avCounts = stat.getAvailableBlocks();
		Log.i(TAG, "avCounts " + avCounts);
		long blockSize = stat.getBlockSize();
		Log.i(TAG, "blockSize " + blockSize);
		long spaceLeft = avCounts* blockSize;
		Log.i(TAG, "spaceLeft " + spaceLeft);
		Log.i(TAG, "downloadSize " + downloadSize);
		return spaceLeft>=downloadSize;
	}
	
	// 下载apk
	private void downApkFile(final String url)
	{
		// pBar must already be built; the transfer runs on a new thread and writes to the root of
		// external storage under Constants.APK_SAVE_NAME.
		pBar.show();

		downApk = new Thread()
		{
			public void run()
			{
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try
				{
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					if(isEnoughForDownload(length))
					{
					InputStream is = entity.getContent();
					pBar.setMax((int) length);
					if (is != null)
					{

						File file = new File(Environment
								.getExternalStorageDirectory(), Constants.APK_SAVE_NAME);
						FileOutputStream fileOutputStream = new FileOutputStream(
								file);

						byte[] buf = new byte[1024];
						int ch = -1;
						long count = 0;
						// Stops at end of stream or as soon as isStop is set, counting bytes
						// actually written.
						while (!isStop && (ch = is.read(buf)) != -1)
						{
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							float all = length / 1024f / 1024f;
							float downloaded = count / 1024f / 1024f;
							pBar.setProgress((int) count);
							pBar.setProgressNumberFormat(String.format(
									"%.1fM/%.1fM", downloaded, all));
						}
						fileOutputStream.flush();
						fileOutputStream.close();
						is.close();
						// Complete only when every announced byte arrived, e.g. length 2048 with
						// count 1024 marks it incomplete; a length of -1 counts as complete.
						if (length <= count)
						{
							isDown = true;
						}
						else
						{
							isDown = false;
						}
					}

					}
					else
					{
						mHandler.sendEmptyMessage(1);//空间不足，通知主线程
					}
				}
				catch (ClientProtocolException e)
				{
					isDown = false;
					e.printStackTrace();
				}
				catch (IOException e)
				{
					isDown = false;
					e.printStackTrace();
				}
				// cancel the progressDialog when download complete
				
				if (isDown && !isStop)
				{
					down();
				}
				if(isStop || !isDown)
				{
					if(FileUtils.SDCardFileExists(Constants.APK_SAVE_NAME))
					{
						FileUtils.deleteSDCardFile(Constants.APK_SAVE_NAME);
					}
				}
			}
		};
		downApk.start();
	}

	// 更新消息
	private void down()
	{
		// Posting to mHandler moves dialog cancellation and startActivity onto the handler's
		// thread.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				pBar.cancel();
				update();
			}
		});
	}

	// 安装
	private void update()
	{
		File apkFile = new File(
				Environment.getExternalStorageDirectory().toString()+File.separator+"MZT",Constants.APK_SAVE_NAME);
		// Installation is skipped, with only a log line, unless the file carries this app's
		// package name and signatures.
		if (!isSignedAsCurrentApp(apkFile))
		{
			Log.w(TAG, "apk package or signature does not match: " + apkFile.getAbsolutePath());
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	private boolean isSignedAsCurrentApp(File apkFile)
	{
		try
		{
			PackageManager pm = mContext.getPackageManager();
			// Returns null for a missing or unparsable file, which the next check treats as a
			// mismatch.
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null
					|| !mContext.getPackageName().equals(archiveInfo.packageName))
			{
				return false;
			}
			PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element and in order, so a
			// reordered or extra signature fails.
			return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		}
		catch (Exception e)
		{
			// Any exception, such as an unknown package, counts as a mismatch.
			e.printStackTrace();
			return false;
		}
	}
	

	/**
	 * 	有是否需要更新，如果下载过了就更新,否则就下载
	 */
	private void isDownUpdate()
	{
		// A saved file is installed only if its version code is higher than the installed one;
		// otherwise the stored apkUrl is downloaded. A code of 0 is treated as unreadable.
		// Example: file 12 against installed 11 installs; 11 against 11 downloads again.
		SharedPreferences sp = mContext.getSharedPreferences("Version", Context.MODE_PRIVATE);
		String apkurl = sp.getString("apkUrl", "");
		
		Log.i(TAG, "apkurl::::"+apkurl);
		
		
		if(FileUtils.SDCardFileExists(Constants.APK_SAVE_NAME)){
			int apkcode = PackageUtils.getApkVersionCode(mContext,Environment.getExternalStorageDirectory()+"/"+Constants.APK_SAVE_NAME);
			
			int vercode = PackageUtils.getCurrentVersionCode(mContext);
			if(apkcode == 0){
				//下载最新版本
				downApkFile(apkurl);
			}else{
				if(apkcode > vercode){
					update();
				}else{
					//下载最新版本
					downApkFile(apkurl);
				}
			}
		}else{
			//下载最新版本
			downApkFile(apkurl);
		}
	}
	
	private void startProgressDialog()
	{
		// Created lazily and set to null on stop, so every check gets a fresh dialog.
		if (mCheckProgressDialog == null)
		{
			mCheckProgressDialog = GlobalProgressDialog.createDialog(mContext);
			mCheckProgressDialog.setMessage(mContext.getResources().getString(R.string.check_new_app));
		}

		mCheckProgressDialog.show();
	}

	private void stopProgressDialog()
	{
		if (mCheckProgressDialog != null)
		{
			mCheckProgressDialog.dismiss();
			mCheckProgressDialog = null;
		}
	}
	
	/**
	 * As an inner class it shares the outer instance's state; the handler-taking constructor
	 * stores mExternalHandler on the Upgrade itself, so it stays set for later checks.
	 */
	public class CheckUpdateTask implements Runnable
	{

		public CheckUpdateTask()
		{
		}
		
		public CheckUpdateTask(Handler externalHandler)
		{
			mExternalHandler = externalHandler;
		}
		
		@Override
		public void run()
		{
			stopProgressDialog();
			
			HttpURLConnection httpURLConn = null;
			InputStream ips = null;
			
			String json = null;
			
			// START is sent before connecting so a manual check shows its dialog at once.
			onUpdateHandler(CHECK_APP_UPDATE_START, null);
			try
			{
				// 版本更新检测的url
				URL url = new URL("http://203.0.113.27/ver/version-zh-mzt.json");
				httpURLConn = (HttpURLConnection) url
						.openConnection();
				//超时时间设置10秒
				httpURLConn.setConnectTimeout(10000);
				httpURLConn.setDoInput(true);
				httpURLConn.setRequestProperty("Charset", "UTF-8");
				httpURLConn.setRequestProperty("Connection", "Keep-Alive");
				httpURLConn.setRequestMethod("GET");
				httpURLConn.setUseCaches(false);
				
				ips = httpURLConn.getInputStream();
				json = JsonUtils.getInputStreamBytes(ips);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Placed in finally so COMPLETE is always sent, with null json on any failure,
				// letting mHandler dismiss the dialog and notify the external handler; the body
				// has already been fully read before the stream is closed.
				onUpdateHandler(CHECK_APP_UPDATE_COMPLETE, json);
				IOUtils.closeQuietly(ips);
				if (httpURLConn != null)
				{
					httpURLConn.disconnect();
				}
			}
		}
		
	}

}
