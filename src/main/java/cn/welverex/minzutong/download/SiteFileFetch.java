/*
 * Downloads one URL on its own thread into the file the SiteInfoBean names, reporting through the
 * handler. The constructor creates the directory and opens the output file, so the file exists
 * before run starts. run streams the body into the file and closes all streams, then reports
 * completion or deletes the partial file. siteStop only sets a flag that the read loop checks
 * between buffers, so a stop takes effect after the current read returns.
 */
package cn.welverex.minzutong.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.welverex.minzutong.base.Upgrade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载SiteInfoBean指定的文件，保存到它的目录和文件名下。
 * 通过Handler向Upgrade报告进度：PBAR_SHOW、PBAR_MAX、PBAR_UPDATE，结束时DOWNLOAD_COMPLETE，
 * 出错或被取消时PBAR_CANCEL。
 */
public class SiteFileFetch extends Thread {

	private static final String TAG = SiteFileFetch.class.getSimpleName();

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	private static final int BUFFER_SIZE = 8192;
	/** 两次进度消息的最小间隔 */
	private static final long UPDATE_INTERVAL = 200;

	private SiteInfoBean mSiteInfoBean;
	private Handler mHandler;
	private File mSaveFile;
	private FileOutputStream mFileOut;
	/**
	 * volatile so the download thread sees a stop set from another thread.
	 */
	private volatile boolean mStop = false;

	public SiteFileFetch(SiteInfoBean bean, Handler handler) throws IOException {
		mSiteInfoBean = bean;
		mHandler = handler;
		File dir = new File(bean.getSFilePath());
		dir.mkdirs();
		mSaveFile = new File(dir, bean.getSFileName());
		mFileOut = new FileOutputStream(mSaveFile);
	}

	@Override
	public void run() {
		mHandler.sendEmptyMessage(Upgrade.PBAR_SHOW);
		HttpURLConnection conn = null;
		InputStream is = null;
		boolean completed = false;
		try {
			URL url = new URL(mSiteInfoBean.getSSiteURL());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			is = conn.getInputStream();
			// getContentLength gives -1 when the server sends no length, and arg1 then carries -1.
			long total = conn.getContentLength();
			Log.i(TAG, "url = " + url + ";total = " + total);
			Message maxMsg = mHandler.obtainMessage(Upgrade.PBAR_MAX);
			maxMsg.arg1 = (int) total;
			mHandler.sendMessage(maxMsg);

			byte[] buf = new byte[BUFFER_SIZE];
			long done = 0;
			long lastUpdate = 0;
			int len;
			while (!mStop && (len = is.read(buf)) != -1) {
				mFileOut.write(buf, 0, len);
				done += len;
				long now = System.currentTimeMillis();
				// At most one progress message per 200 ms; lastUpdate starts at 0, so the first
				// buffer always reports.
				if (now - lastUpdate >= UPDATE_INTERVAL) {
					lastUpdate = now;
					sendProgress(total, done);
				}
			}
			mFileOut.flush();
			if (!mStop) {
				sendProgress(total, done);
				// With unknown length (-1), any end of stream counts as complete; otherwise all
				// announced bytes must have arrived, e.g. 5000 of 5000.
				completed = total < 0 || done >= total;
			}
			Log.i(TAG, "done = " + done + ";completed = " + completed + ";mStop = " + mStop);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The output stream is closed in every outcome, before the file is kept or
				// deleted.
				mFileOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		if (completed) {
			mHandler.sendEmptyMessage(Upgrade.DOWNLOAD_COMPLETE);
		} else {
			// 下载失败或被取消：删除不完整的文件
			mSaveFile.delete();
			mHandler.sendEmptyMessage(Upgrade.PBAR_CANCEL);
		}
	}

	private void sendProgress(long total, long done) {
		Message msg = mHandler.obtainMessage(Upgrade.PBAR_UPDATE);
		// obj carries total and done as longs, so sizes past the int range pass intact.
		msg.obj = new long[] { total, done };
		mHandler.sendMessage(msg);
	}

	/** 取消下载 */
	public void siteStop() {
		mStop = true;
	}
}
