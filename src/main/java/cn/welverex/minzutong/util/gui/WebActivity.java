/*
 * Loads the "url" extra in a WebView with JavaScript and DOM storage turned on and a bridge named
 * "mzt", and covers the view with a loading panel while each page loads. onPageStarted shows the
 * panel with a spinning icon and a dot suffix that the handler advances. When progress reaches
 * 100, a delayed handler message hides the panel; mErrorStatus, set in onReceivedError, decides
 * whether the page or a tap-to-retry failure text appears. Links ending in "aquit" close the
 * screen, downloads go to an outside viewer, and other navigation is left to
 * JsInterface.openOtherSite.
 */
package cn.welverex.minzutong.util.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welverex.minzutong.R;

/**
 * 显示Intent中"url"指定的网页，网页可通过mzt接口调用本地功能（如backToMap返回地图）
 */
public class WebActivity extends Activity {

	private static final String TAG = WebActivity.class.getSimpleName();

	private static final int CHANGE_TITLE_WHAT = 1;
	private static final int DISMISS_LOADING_EVENT = 100;
	private static final int CHANGE_TITLE_DELAYMILLIS = 300;
	private static final char SUFFIX = '.';
	private static final int MAX_SUFFIX_NUMBER = 3;

	protected WebView mWebView;
	private String mRootUrl;
	/** 加载动画 */
	private RotateAnimation mAnim;
	private ImageView mIvRoute;
	private TextView mTvPoint;
	private TextView mTv;
	private LinearLayout mLoadingLayout;
	private boolean mErrorStatus = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// The number of dots now shown; it cycles 1, 2, 3, 1 and so on.
		private int num = 0;

		public void handleMessage(Message msg) {
			if (msg.what == CHANGE_TITLE_WHAT) {
				StringBuilder sb = new StringBuilder();
				// At 3 it wraps: num goes to 0, then to 1, so the text goes "...", then ".".
				if (num >= MAX_SUFFIX_NUMBER) {
					num = 0;
				}
				num++;
				for (int i = 0; i < num; i++) {
					sb.append(SUFFIX);
				}
				mTvPoint.setText(sb.toString());
				// The message reschedules itself every 300 ms only while the panel is visible;
				// once the panel is hidden the chain ends and num resets, so the next load starts
				// from one dot.
				if (mLoadingLayout.getVisibility() == View.VISIBLE) {
					mHandler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT,
							CHANGE_TITLE_DELAYMILLIS);
				} else {
					num = 0;
				}
			} else if (msg.what == DISMISS_LOADING_EVENT) {
				showLoading(false);
			}
		}
	};

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_show);
		initLoadingLayout();
		mWebView = (WebView) findViewById(R.id.view_product_show);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		// Gives page scripts a JsInterface object under the global name "mzt".
		mWebView.addJavascriptInterface(new JsInterface(this), "mzt");
		mRootUrl = getIntent().getStringExtra("url");// 要显示的网页地址
		Log.i(TAG, "mRootUrl = " + mRootUrl);

		// A download link is handed to the system as an ACTION_VIEW intent instead of being
		// fetched inside the WebView.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Log.i(TAG, "onDownloadStart url = " + url);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The check is on the whole URL's ending; returning true tells the WebView not to
				// load the link.
				if (url.endsWith("aquit")) {
					finish();
					return true;
				}
				// The boolean follows the WebViewClient rule: true means handled elsewhere, false
				// lets the WebView load the URL itself.
				return JsInterface.openOtherSite(WebActivity.this, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showLoading(true);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.i(TAG, "errorCode = " + errorCode + ";description = "
						+ description + ";failingUrl = " + failingUrl);
				// This flag is cleared only by the retry tap in initLoadingLayout.
				mErrorStatus = true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress can report 100 more than once; clearing pending messages first leaves a
				// single dismissal, 100 ms after the last report.
				if (newProgress >= 100) {
					mHandler.removeMessages(DISMISS_LOADING_EVENT);
					mHandler.sendEmptyMessageDelayed(DISMISS_LOADING_EVENT, 100);
				}
			}
		});

		mWebView.loadUrl(mRootUrl);
	}

	private void initLoadingLayout() {
		mLoadingLayout = (LinearLayout) findViewById(R.id.loadingll);
		mIvRoute = (ImageView) findViewById(R.id.iv_route);
		mTv = (TextView) findViewById(R.id.tv);
		mTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 加载失败时点击文字重新加载
				if (mTv.getText().toString().equals(getString(R.string.load_fail))) {
					// Retry works only while the failure text is shown; the flag is cleared before
					// the reload so a successful load ends on the page.
					mErrorStatus = false;
					mWebView.reload();
				}
			}
		});
		mTvPoint = (TextView) findViewById(R.id.tv_point);
		// Turns from 360 to 0 degrees around the icon's centre, so it spins backward, one turn
		// every 2 s, until cancel is called.
		mAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mAnim.setDuration(2000);
		mAnim.setRepeatCount(Animation.INFINITE);
		mAnim.setRepeatMode(Animation.RESTART);
		mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
		getWindow().setWindowAnimations(R.anim.alpha_in);
	}

	private void showLoadErrorPage() {
		mTvPoint.setVisibility(View.GONE);
		mIvRoute.setVisibility(View.GONE);
		mTv.setText(getString(R.string.load_fail));
		mWebView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mAnim.cancel();
	}

	private void showLoading(boolean open) {
		if (!open) {
			mTvPoint.setVisibility(View.GONE);
			mIvRoute.setVisibility(View.GONE);
			mAnim.cancel();
			// The failure page is chosen only when showLoading(false) hides the panel; that
			// happens after progress reaches 100, even for a failed load.
			if (mErrorStatus) {
				showLoadErrorPage();
			} else {
				mTv.setText("");
				mWebView.setVisibility(View.VISIBLE);
				mLoadingLayout.setVisibility(View.GONE);
			}
		} else {
			mWebView.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.VISIBLE);
			mIvRoute.setVisibility(View.VISIBLE);
			mTvPoint.setVisibility(View.VISIBLE);
			mIvRoute.startAnimation(mAnim);
			// Removing any pending tick before sending a new one keeps a single dot chain, even
			// when pages start in quick succession.
			mHandler.removeMessages(CHANGE_TITLE_WHAT);
			mHandler.sendEmptyMessage(CHANGE_TITLE_WHAT);
			mTv.setText(getString(R.string.loading));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks and dismissals so the handler does not touch views after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (mWebView != null) {
			mWebView.destroy();
		}
	}
}
