/*
 * Hosts a WebView that loads the URL passed in the fragment's "url" argument and covers it with a
 * loading panel (a spinning image plus cycling dots) until the page reaches full progress.
 * onCreateView wires the views and clients, then posts LOAD_START_EVENT; the handler loads
 * mRootUrl 500 ms later. onPageStarted shows the panel, progress of 100 posts
 * DISMISS_LOADING_EVENT, and showLoading(false) then reveals either the page or the failure text,
 * depending on error_status set by onReceivedError. Tapping the failure text clears the flag and
 * reloads, and onDestroy drops pending messages before destroying the WebView.
 */
package cn.welverex.minzutong.util.gui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welverex.minzutong.R;

/**
 * 内嵌
 */
public class WebFragment extends BaseFragment {

	private static final String TAG = WebFragment.class.getSimpleName();

	private static final int CHANGE_TITLE_WHAT = 1;
	private static final int LOAD_START_EVENT = 100;
	private static final int DISMISS_LOADING_EVENT = 101;
	private static final int CHANGE_TITLE_DELAYMILLIS = 300;
	private static final char SUFFIX = '.';
	private static final int MAX_SUFFIX_NUMBER = 3;
	private TextView tv_point;
	private ImageView iv_route;
	private RotateAnimation mAnim;
	private TextView tv;
	LinearLayout loadingll;
	/**
	 * Set by onReceivedError and showLoadErrorPage, cleared only by a tap on the failure text;
	 * showLoading(false) reads it to choose between the page and the failure panel.
	 */
	boolean error_status = false;

	private Handler handler = new Handler() {
		// Dot count for the loading text, cycling 1, 2, 3, 1: at 3 it resets to 0 and the
		// increment makes it 1, giving ".".
		private int num = 0;

		public void handleMessage(Message msg) {
			if (msg.what == CHANGE_TITLE_WHAT) {
				StringBuilder sb = new StringBuilder();
				if (num >= MAX_SUFFIX_NUMBER) {
					num = 0;
				}
				num++;
				for (int i = 0; i < num; i++) {
					sb.append(SUFFIX);
				}
				tv_point.setText(sb.toString());
				// The dots re-post themselves every 300 ms only while the panel is visible; once
				// it is hidden the chain stops and num restarts so the next load begins at one
				// dot.
				if (loadingll.getVisibility() == View.VISIBLE) {
					handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT,
							CHANGE_TITLE_DELAYMILLIS);
				} else {
					num = 0;
				}
			} else if (msg.what == DISMISS_LOADING_EVENT) {
				showLoading(false);
			} else if (msg.what == LOAD_START_EVENT) {
				if (webView != null) {
					webView.loadUrl(mRootUrl);
				}
			}
		}
	};

	private void initLoadingLayout(View view) {
		loadingll = (LinearLayout) view.findViewById(R.id.loadingll);
		iv_route = (ImageView) view.findViewById(R.id.iv_route);
		tv = (TextView) view.findViewById(R.id.tv);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "tv---onClick---");
				if (tv != null) {
					// Only the failure text triggers a reload; while loading, the text is the
					// loading string and taps do nothing.
					if (tv.getText().toString()
							.equals(getActivity().getString(R.string.load_fail))) {
						if (webView != null) {
							error_status = false;
							webView.reload();
						}

					}
				}

			}
		});
		tv_point = (TextView) view.findViewById(R.id.tv_point);
		initAnim();
		getActivity().getWindow().setWindowAnimations(R.anim.alpha_in);
	}

	private void initAnim() {
		// Spins from 360 to 0 degrees around the image centre, one turn every 2 s, repeating until
		// cancelled.
		mAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnim.setDuration(2000);
		mAnim.setRepeatCount(Animation.INFINITE);
		mAnim.setRepeatMode(Animation.RESTART);
		mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
	}

	/**
	 * Toggles only the spinner and dots; the panel's visibility and the animation are left as they
	 * are.
	 */
	public void hideProgressBar(boolean hide) {
		Log.i(TAG, "---hideProgressBar---" + hide);
		if (hide) {
			tv_point.setVisibility(View.GONE);
			iv_route.setVisibility(View.GONE);
		} else {
			iv_route.setVisibility(View.VISIBLE);
			tv_point.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Turns the loading panel into the failure panel by hiding the spinner and dots, showing the
	 * load_fail text and hiding the page.
	 */
	private void showLoadErrorPage() {
		error_status = true;
		tv_point.setVisibility(View.GONE);
		iv_route.setVisibility(View.GONE);
		tv.setText(getString(R.string.load_fail));
		if (webView != null) {
			webView.setVisibility(View.GONE);
		}
		if (loadingll != null) {
			loadingll.setVisibility(View.VISIBLE);
		}
		if (mAnim != null) {
			mAnim.cancel();
		}

	}

	public void showLoading(boolean show) {
		if (!show) {
			tv_point.setVisibility(View.GONE);
			iv_route.setVisibility(View.GONE);
			if (mAnim != null) {
				mAnim.cancel();
			}
			// A load that failed still reaches full progress, so the error flag decides whether
			// the finished load shows the page or the failure panel.
			if (error_status) {
				showLoadErrorPage();
				if (webView != null) {
					webView.setVisibility(View.GONE);
				}
				if (loadingll != null) {
					loadingll.setVisibility(View.VISIBLE);
				}
			} else {
				tv.setText("");
				if (webView != null) {
					webView.setVisibility(View.VISIBLE);
				}
				if (loadingll != null) {
					loadingll.setVisibility(View.GONE);
				}
			}

		} else {
			if (webView != null) {
				webView.setVisibility(View.GONE);
			}
			if (loadingll != null) {
				loadingll.setVisibility(View.VISIBLE);
			}
			iv_route.setVisibility(View.VISIBLE);
			tv_point.setVisibility(View.VISIBLE);
			iv_route.startAnimation(mAnim);
			// Removing any queued dot message first keeps a single chain running, so repeated page
			// starts do not speed up the dots.
			handler.removeMessages(CHANGE_TITLE_WHAT);
			handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
			// getString needs the fragment to be attached, so the text is only set while isAdded()
			// is true.
			if (tv != null && isAdded()) {
				tv.setText(getString(R.string.loading));
			}

		}
	}

	private String mRootUrl;

	private WebView webView;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout rl = (RelativeLayout) LayoutInflater
				.from(getActivity()).inflate(R.layout.activity_web_show, null);
		initLoadingLayout(rl);
		webView = (WebView) rl.findViewById(R.id.view_product_show);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		webView.addJavascriptInterface(new JsInterface(getActivity()), "mzt");// 定义为JS调用的java类
		// The fragment's arguments must carry "url" before the view is created; the handler loads
		// it later.
		mRootUrl = getArguments().getString("url");
		Log.i(TAG, "mRootUrl = " + mRootUrl);

		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Log.i(TAG, "=========>开始下载 url =" + url);
				Uri uri = Uri.parse(url);
				// Downloads leave the WebView and go to whatever activity handles ACTION_VIEW for
				// the URL; startActivity throws ActivityNotFoundException if none does.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.i(TAG, "errorCode = " + errorCode + ";description = "
						+ description + ";failingUrl = " + failingUrl);
				error_status = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "---onPageFinished---");
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				Log.i(TAG, "---onReceivedSslError---");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i(TAG, "---onPageStarted---");
				showLoading(true);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "url = " + url);
				// Returning true cancels navigation for URLs ending in "aquit"; any other URL is
				// handed to JsInterface.openOtherSite, whose result decides whether the WebView
				// loads it.
				if (url.endsWith("aquit")) {
					return true;
				} else {
					return JsInterface.openOtherSite(view.getContext(), url);
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress can report 100 more than once, so any queued dismissal is replaced and
				// the panel closes 100 ms after the last report.
				if (newProgress >= 100) {
					handler.removeMessages(DISMISS_LOADING_EVENT);
					handler.sendEmptyMessageDelayed(DISMISS_LOADING_EVENT,
							100);
				}
			}

		});

		if (handler != null) {
			handler.removeMessages(LOAD_START_EVENT);
			// Loading starts 500 ms after the view is built, through the handler's
			// LOAD_START_EVENT branch.
			handler.sendEmptyMessageDelayed(LOAD_START_EVENT, 500);
		}

		return rl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "web_fragment ---onCreate---");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "web_fragment ---onStart---");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "---onDestroy---");
		// Clearing every queued message stops a pending load, dot update or dismissal from running
		// after the fragment is gone.
		handler.removeCallbacksAndMessages(null);
		if (webView != null) {
			webView.destroy();
		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "url = " + url);
			if (url.endsWith("aquit")) {

				return true;
			} else {
				return false;
			}
		}
	}
}
