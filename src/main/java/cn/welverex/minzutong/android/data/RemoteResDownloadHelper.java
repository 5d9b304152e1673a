/*
 * Downloads a remote file into a local directory on a background AsyncTask and reports the result
 * to a listener on the UI thread. Each doTask call builds a one-off RemoteResDownloadTask. Its
 * doInBackground opens the URL, copies the body through writeToLocal and disconnects, and its
 * onPostExecute calls the listener. The listener must be set, by constructor or setter, before a
 * task finishes, since the no-argument constructor leaves it null.
 */
package cn.welverex.minzutong.android.data;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class RemoteResDownloadHelper {
	
	public static class OnResReadyListener
		implements IOnResReadyListener {
		/**
		 * Empty defaults, so a caller overrides only the callback it uses.
		 */
		public void onResReadyWithMark(int mark) {}
		public void onResReady(String localFullPath) {}
	}
	
	public interface IOnResReadyListener {
		// will be called on UI Thread 
		public void onResReady(String localFullPath);
		// will be called on UI Thread
		public void onResReadyWithMark(int mark);
	}
	

	private IOnResReadyListener mClientListener;
	
	
	public RemoteResDownloadHelper() {}
	
	public RemoteResDownloadHelper(IOnResReadyListener listener) {
		mClientListener = listener;
	}

	
	public void setOnResReadyListener(IOnResReadyListener listener) {
		mClientListener = listener;
	}
	
	//下载并返回路径
	public void doTask(String url, String localDir, String localName) {
		RemoteResDownloadTask asyncTask = new RemoteResDownloadTask(url, localDir, localName) {
			
			@Override
			protected Object doInBackground(Object... params) {
				String localFullPath = null;
				HttpURLConnection connection = null;
				
				try {
					connection = getConnection();
					InputStream is = connection.getInputStream();
					// localFullPath stays null if any step fails, and the listener then gets null.
					localFullPath = writeToLocal(is);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				return localFullPath;
			}
			
			// On UI Thread
			@Override
			protected void onPostExecute(Object localFullPath) {
				// The cast holds because doInBackground returns only a String or null.
				mClientListener.onResReady((String) localFullPath);
			}
		};
		
		asyncTask.execute();
	}
	
	//带标记下载
	public void doTask(String url, String localDir, String localName, final int mark) {
		RemoteResDownloadTask asyncTask = new RemoteResDownloadTask(url, localDir, localName) {
			
			@Override
			protected Object doInBackground(Object... params) {
				HttpURLConnection connection = null;
				try {
					connection = getConnection();
					InputStream is = connection.getInputStream();
					writeToLocal(is);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
					// nothing was saved, so the listener is not told of it
					return null;
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				// The int is boxed to an Integer, which onPostExecute unboxes.
				return mark;
			}
			
			// On UI Thread
			@Override
			protected void onPostExecute(Object mark) {
				if (mark != null) {
					mClientListener.onResReadyWithMark((Integer)mark);
				}
			}
		};
		
		asyncTask.execute();
	}
}
