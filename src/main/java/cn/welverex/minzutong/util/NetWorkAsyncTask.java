/*
 * An AsyncTask with Integer parameters whose background step returns null instead of a Boolean.
 */
package cn.welverex.minzutong.util;

import android.os.AsyncTask;

public class NetWorkAsyncTask extends AsyncTask<Integer, Integer, Boolean> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		return null;
	}
}
