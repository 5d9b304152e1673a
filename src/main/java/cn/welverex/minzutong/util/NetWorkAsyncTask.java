package cn.welverex.minzutong.util;

import android.R;
import android.os.AsyncTask;

/**
 * The progress type is android.R.integer because the import is android.R.
 */
public class NetWorkAsyncTask extends AsyncTask<Integer, R.integer, Boolean> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		// Callers receive null here, not a Boolean.
		return null;
	}
}
