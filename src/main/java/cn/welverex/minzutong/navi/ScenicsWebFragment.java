/*
 * Shows the web page named by the "url" argument in a WebView, with a loading overlay (a spinning
 * icon plus one to three cycling dots) that gives way to the page or to a failure message. The
 * single handler joins everything on the main thread. It starts the load 500 ms after the view is
 * built, ticks the dots, and dismisses the overlay 100 ms after progress reaches 100.
 * onPageStarted shows the overlay and onReceivedError sets error_status. showLoading(false) then
 * reads that flag to pick the page or the error view. A tap on the failure text clears the flag
 * and reloads, and onDestroy drops all pending messages.
 */
package cn.welverex.minzutong.navi;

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
import cn.welverex.minzutong.util.gui.BaseFragment;
import cn.welverex.minzutong.util.gui.JsInterface;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class ScenicsWebFragment extends BaseFragment {
	private static final String TAG = ScenicsWebFragment.class.getSimpleName();
	private static final int LOAD_START_EVENT = 100;
	private static final int DISMISS_LOADING_EVENT = 101;
	private static final char SUFFIX = '.';
	private static final int MAX_SUFFIX_NUMBER = 3;
	private static final int CHANGE_TITLE_WHAT = 1;
	private static final int CHANGE_TITLE_DELAYMILLIS = 300;
	boolean error_status = false;
	private WebView webView;
	private String mRootUrl;
	private TextView tv;
	private TextView tv_point;
	private ImageView iv_route;
	LinearLayout loadingll;
	private RotateAnimation mAnim;
	// One handler serves three message kinds. num lives in the handler, so the dot count carries
	// over from one CHANGE_TITLE tick to the next.
	private Handler handler = new Handler() {
		private int num = 0;

		public void handleMessage(android.os.Message msg) {
			if (msg.what == CHANGE_TITLE_WHAT) {
				StringBuilder builder = new StringBuilder();
				// num cycles 1, 2, 3, 1: at 3 it is reset to 0 and then incremented, so the text
				// runs ".", "..", "...", ".".
				if (num >= MAX_SUFFIX_NUMBER) {
					num = 0;
				}
				num++;
				for (int i = 0; i < num; i++) {
					builder.append(SUFFIX);
				}
				tv_point.setText(builder.toString());
				// The tick reposts itself every 300 ms only while the overlay is visible. Once the
				// overlay is hidden, num is zeroed so the next loading cycle starts at one dot.
				if (loadingll.getVisibility() == View.VISIBLE) {
					handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT,
							CHANGE_TITLE_DELAYMILLIS);
				} else {
					num = 0;
				}
			} else if (msg.what == DISMISS_LOADING_EVENT) {
				showLoading(false);
			} else if (msg.what == LOAD_START_EVENT) {
				// The delayed load can arrive after the view is built; mRootUrl was read from the
				// arguments in onCreateView.
				if(webView != null){
					webView.loadUrl(mRootUrl);
				}
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.activity_web_show, null);
		initLoadingLayout(rl);
		webView = (WebView) rl.findViewById(R.id.view_product_show);
		// JavaScript must be on for pages to call the JsInterface object exposed below under the
		// name "mzt".
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// JS启用DOM storage API
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		webView.addJavascriptInterface(new JsInterface(getActivity()), "mzt");
		// getArguments() must be non-null when the view is created, or this line throws; a missing
		// "url" key leaves mRootUrl null.
		mRootUrl = getArguments().getString("url");
		Log.i(TAG, "mRootUrl = " + mRootUrl);
		// Downloads are not handled in the WebView; the URL is handed to whichever activity
		// answers ACTION_VIEW for it.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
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
				// The flag is only read later, when showLoading(false) decides between the page
				// and the error view.
				error_status = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every page start, redirects included, brings the overlay back and hides the
				// WebView.
				showLoading(true);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The result of openOtherSite decides the outcome: true means the WebView does not
				// load the URL itself.
				return JsInterface.openOtherSite(view.getContext(), url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress can report 100 more than once per load. Removing before sending keeps
				// only one pending dismiss, 100 ms after the last report.
				if (newProgress >= 100) {
					handler.removeMessages(DISMISS_LOADING_EVENT);
					handler.sendEmptyMessageDelayed(DISMISS_LOADING_EVENT, 100);
				}
			}
		});
		// The first load is posted with a 500 ms delay rather than started here; removing any
		// earlier LOAD_START first keeps a single pending load.
		if(handler != null){
			handler.removeMessages(LOAD_START_EVENT);
			handler.sendEmptyMessageDelayed(LOAD_START_EVENT, 500);
		}
		return rl;
	}

	private void initLoadingLayout(View view) {
		loadingll = (LinearLayout) view.findViewById(R.id.loadingll);
		iv_route = (ImageView) view.findViewById(R.id.iv_route);
		tv = (TextView) view.findViewById(R.id.tv);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click only acts while the text shows the load_fail string, so tapping the
				// "loading" text does nothing.
				if (tv == null) {
					return;
				}
				if (!tv.getText().toString()
						.equals(getActivity().getString(R.string.load_fail))) {
					return;
				}
				if (webView == null) {
					return;
				}
				// The flag is cleared before reload so that a successful retry ends in the page
				// view rather than the error view.
				error_status = false;
				webView.reload();
			}
		});
		tv_point = (TextView) view.findViewById(R.id.tv_point);
		initAnim();
		// This sets the window animation on the host activity's window, not on this fragment's
		// view.
		getActivity().getWindow().setWindowAnimations(R.anim.alpha_in);
	}

	private void initAnim() {
		if (mAnim != null) {
			mAnim.cancel();
		}
		// Turns from 360 to 0 degrees around the icon's centre, so it spins counter-clockwise,
		// once every 2000 ms, repeating until cancelled.
		mAnim = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnim.setDuration(2000);
		mAnim.setRepeatCount(Animation.INFINITE);
		mAnim.setRepeatMode(Animation.RESTART);
		mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
	}

	// Toggles only the spinner and the dots; the overlay, its text and the WebView are left as
	// they are.
	public void hideProgressBar(boolean hide) {
		Log.i(TAG, "---hideProgressBar---" + hide);
		if (hide == true) {
			tv_point.setVisibility(View.GONE);
			iv_route.setVisibility(View.GONE);
		} else {
			iv_route.setVisibility(View.VISIBLE);
			tv_point.setVisibility(View.VISIBLE);
		}
	}

	// Leaves the overlay on screen with the load_fail text, which is what the tv click handler
	// checks before allowing a reload.
	private void showLoadErrorPage() {
		error_status = true;
		tv_point.setVisibility(View.GONE);
		iv_route.setVisibility(View.GONE);
		if (tv != null && isAdded()) {
			tv.setText(getString(R.string.load_fail));
		}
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
		if (show != true) {
			tv_point.setVisibility(View.GONE);
			iv_route.setVisibility(View.GONE);
			if (mAnim != null) {
				mAnim.cancel();
			}
			// On error, the WebView stays hidden and the overlay shows the failure text instead of
			// the page.
			if (error_status == true) {
				showLoadErrorPage();
				if (webView != null) {
					webView.setVisibility(View.GONE);
				}
				if (loadingll != null) {
					loadingll.setVisibility(View.VISIBLE);
				}
			} else {
				// Clearing the text ensures a later click on tv no longer matches load_fail.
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
			if (tv != null && isAdded()) {
				tv.setText(getString(R.string.loading));
			}
			iv_route.setVisibility(View.VISIBLE);
			tv_point.setVisibility(View.VISIBLE);
			// mAnim is set up in initLoadingLayout, which onCreateView calls before any page can
			// start.
			iv_route.startAnimation(mAnim);
			// Removing before sending restarts the dot cycle at once without running two tick
			// chains in parallel.
			handler.removeMessages(CHANGE_TITLE_WHAT);
			handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "---onDestroy---");
		// A null token removes every pending load, dismiss and dot tick, so none of them runs
		// against the destroyed WebView.
		handler.removeCallbacksAndMessages(null);
		if (webView != null) {
			webView.destroy();
		}
	}
}
