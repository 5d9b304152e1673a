/*
 * Base AsyncTask for one download. It keeps the URL, local directory and file name, and offers
 * getConnection to open the URL and writeToLocal to copy a stream into the file through a 512-byte
 * buffer. Subclasses write doInBackground and onPostExecute.
 */
package cn.welverex.minzutong.android.data;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

//AsyncTask.execute() must in UI Thread
public abstract class RemoteResDownloadTask
	extends AsyncTask<Object, Object, Object> {
	
	
	private static String LOG_TAG = RemoteResDownloadTask.class.getSimpleName();
	
	private String mUrl;
	private String mLocalDir;
	private String mLocalName;
	private byte[] mBuff;
	
	public RemoteResDownloadTask(String url, String localDir, String localName) {
		mUrl = url;
		mLocalDir = localDir;
		mLocalName = localName;
		mBuff = new byte[512];
	}
	
	protected HttpURLConnection getConnection()
		throws Exception {
		try {
			URL url = new URL(mUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			return connection;
		} catch (Exception e) {
			throw e;
		}
	}
	
	protected String writeToLocal(InputStream is)
		throws Exception {
		// No separator is added, so localDir needs a trailing one: "dir/" and "a.mp3" give
		// "dir/a.mp3".
		String fullPath = mLocalDir + mLocalName;
		
		// A null stream writes nothing but still returns the path.
		if (is != null)  {
			FileOutputStream fos = null;
			try {
				// This overwrites any file of that name; the directory is not created here.
				fos = new FileOutputStream(new File(fullPath));
				int len;
				
				while ((len = is.read(mBuff)) != -1) {
					fos.write(mBuff, 0, len);
				}
				fos.flush();
				fos.close();
			} catch (Exception e) {
				Log.w(LOG_TAG, "writeToLocal exception : " + e.getMessage());
				// the part written is no whole file
				if (fos != null) {
					IOUtils.closeQuietly(fos);
					new File(fullPath).delete();
				}
				
				throw e;
			}
		}
		
		return fullPath;
	}
}
