/*
 * Tracks whether the web page is in picture preview from ACTION_PIC_STATE broadcasts, and uses
 * that flag to decide what the back key does. The receiver is registered in onCreate and
 * unregistered in onDestroy, so the flag only changes between those two calls.
 */
package cn.welverex.minzutong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.welverex.minzutong.util.gui.WebActivity;

/**
 * 图片欣赏网页。网页进入图片预览时通过mzt.checkIsInPic发送ACTION_PIC_STATE广播，
 * 预览中按返回键先在网页中后退（退出预览），否则关闭页面
 */
public class PicWebActivity extends WebActivity {

	private static final String TAG = PicWebActivity.class.getSimpleName();

	private static final String ACTION_PIC_STATE = "ACTION_PIC_STATE";

	private boolean mIsInPic = false;

	private BroadcastReceiver mPicStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the "state" extra counts as leaving the preview.
			mIsInPic = intent.getBooleanExtra("state", false);
			Log.i(TAG, "mIsInPic = " + mIsInPic);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(ACTION_PIC_STATE);
		// RECEIVER_NOT_EXPORTED, which exists from Android 13, limits the receiver to broadcasts
		// from this app; older releases take no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mPicStateReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mPicStateReceiver, intentFilter);
		}
	}

	@Override
	public void onBackPressed() {
		// In preview with no history left, back falls through and closes the screen.
		if (mIsInPic && mWebView.canGoBack()) {
			mWebView.goBack();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mPicStateReceiver);
		super.onDestroy();
	}
}
