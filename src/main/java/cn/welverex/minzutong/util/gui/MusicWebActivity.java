/*
 * Shows the URL from the intent extra url in a WebView that exposes JsInterface to page script as
 * mzt, and covers it with a spinning loading panel while pages load. onPageStarted shows the
 * panel. When progress reaches 100, a delayed DISMISS_LOADING_EVENT on the shared handler hides
 * it, or turns it into a tap-to-reload error page if onReceivedError set error_status. The same
 * handler animates the dots after the loading text while the panel is visible. Link clicks go
 * through JsInterface.openOtherSite, except URLs ending in aquit, which close the screen.
 */
package cn.welverex.minzutong.util.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import android.widget.TextView;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.base.Constants;
import cn.welverex.minzutong.util.NetworkUtils;

/**
 * 
 * @Description: 显示网页
 */
public class MusicWebActivity extends Activity {
	
	private final static String TAG = MusicWebActivity.class.getSimpleName();
	
	
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	private RotateAnimation mAnim;
	
	/**
	 * The loading text ends in one to MAX_SUFFIX_NUMBER dots, advanced every
	 * CHANGE_TITLE_DELAYMILLIS ms by CHANGE_TITLE_WHAT messages.
	 */
	private static final char SUFFIX = '.';
	private static final int CHANGE_TITLE_WHAT = 1;
	private static final int DISMISS_LOADING_EVENT = 100;
	private static final int CHANGE_TITLE_DELAYMILLIS = 300;
	private static final int MAX_SUFFIX_NUMBER = 3;
	
	private Context mContext;
	private ImageView iv_route;
	private WebView webView;
	LinearLayout loadingll;
	private TextView tv_point;
	private TextView tv;
	/**
	 * Also compared against the music page URL to decide whether to warn about mobile data.
	 */
	private String mRootUrl;//根url
	/**
	 * Set by onReceivedError or showLoadErrorPage and cleared only when the user taps the failure
	 * text to reload; while true, each finished load ends on the error page.
	 */
	boolean error_status = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_show);
		initLoadingLayout();
		mContext = this;
		webView = (WebView) findViewById(R.id.view_product_show);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);//设置插件支持
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		// Passing the activity as context lets JsInterface's Activity casts and its WebActivity
		// check work as expected.
		webView.addJavascriptInterface(new JsInterface(MusicWebActivity.this), "mzt");
		mRootUrl = getIntent().getStringExtra("url");
		Log.i(TAG, "mRootUrl = " + mRootUrl);
		
		// Downloads go to whichever app views the URL; ActivityNotFoundException is not caught
		// here.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Log.i(TAG, "=========>开始下载 url =" + url );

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
				
				Log.i(TAG, "errorCode = "+errorCode+";description = "+description+";failingUrl = "+failingUrl);
				// Only records the failure; the error page appears later, when full progress
				// triggers showLoading(false).
				error_status = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "---onPageFinished---");
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// The default handling cancels the request, so pages with certificate errors do
				// not load.
				super.onReceivedSslError(view, handler, error);
				Log.i(TAG, "---onReceivedSslError---");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i(TAG, "---onPageStarted---");
				showLoading(true);//显示Loading进度条
			}

			/**
			 * 点击网页里面本应用的链接还是在当前的webview里跳转，其他网站交给系统浏览器打开
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "url = "+url);
				boolean flag = false;
				// A URL ending in aquit closes this screen; returning true keeps the WebView from
				// loading it.
				if(url.endsWith("aquit")){
					finish();
					flag = true;
				}else{
					flag = JsInterface.openOtherSite(mContext, url);
				}
				return flag;
			}

		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				// Removing a pending dismiss first means repeated 100% reports hide the panel
				// once, 100 ms after the last one.
				if(newProgress >= 100){
				handler.removeMessages(DISMISS_LOADING_EVENT);
				handler.sendEmptyMessageDelayed(DISMISS_LOADING_EVENT, 100);
				}
			}

		});
		webView.loadUrl(mRootUrl);
	}
	
	@SuppressLint("HandlerLeak")
	private   Handler handler = new Handler(){
		private int num = 0;
		public void handleMessage(android.os.Message msg) {
			
			// Each tick increments num and shows that many dots, wrapping after MAX_SUFFIX_NUMBER:
			// 1, 2, 3, 1. It reschedules only while loadingll is visible, otherwise it resets num
			// to 0.
			if(msg.what == CHANGE_TITLE_WHAT){
				StringBuilder builder = new StringBuilder();
				if(num >= MAX_SUFFIX_NUMBER){
					num = 0;
				}
				num ++;
				for(int i = 0; i < num; i++){
					builder.append(SUFFIX);
				}
				tv_point.setText(builder.toString());
				if(loadingll.getVisibility() == View.VISIBLE)
					handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT, CHANGE_TITLE_DELAYMILLIS);
				else
					num = 0;
				
			}else if(msg.what == DISMISS_LOADING_EVENT){
				showLoading(false);
				
				// The warning shows only on a mobile connection without Wi-Fi and only for the
				// music page; the static flag is set first, so later loads skip it.
				if (!NetworkUtils.isWifiConnected(mContext)
						&& NetworkUtils.isNetworkConnected(mContext)) {
					
					if (mRootUrl != null && mRootUrl.equals("http://203.0.113.27/index.php/web/culture/?class=mp3") && Constants.MUSIC_USE_MOBILE_DATA_ENABLE == false) {//只针对音乐弹窗提示
						Constants.MUSIC_USE_MOBILE_DATA_ENABLE = true;
						NetworkUtils.showUseMobileDataConfirmDialog(mContext);
					}
				}
			}
			
			
		};
	};
	
	
	
	private void initLoadingLayout(){
		loadingll  = (LinearLayout) this.findViewById(R.id.loadingll);
		iv_route  = (ImageView) this.findViewById(R.id.iv_route);
		tv = (TextView) this.findViewById(R.id.tv);
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "tv---onClick---");
				// Reloads only from the failure state, recognized by the text in tv; tapping while
				// loading does nothing.
				if(tv != null && tv.getText().toString().equals(getString(R.string.load_fail)) && webView != null){
					error_status = false;
					webView.reload();
				}
			}
		});
		
		tv_point = (TextView) this.findViewById(R.id.tv_point);
		initAnim();
		getWindow().setWindowAnimations(R.anim.alpha_in);
	}

	private void initAnim() {
		// 先取消旧动画
		if (mAnim != null) {
			mAnim.cancel();
		}

		// Turns from 360 to 0 degrees about the view's centre, two seconds per turn, until
		// cancelled.
		mAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// 设置转动的时间
		mAnim.setDuration(2000);
		// 无限转动
		mAnim.setRepeatCount(Animation.INFINITE);
		// 模式
		mAnim.setRepeatMode(Animation.RESTART);
		// 开始时间
		mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
	}
	
	public void hideProgressBar(boolean hide) {
		Log.i(TAG, "---hideProgressBar---"+hide);
		if (hide) {
			tv_point.setVisibility(View.GONE);
			iv_route.setVisibility(View.GONE);
		} else {
			iv_route.setVisibility(View.VISIBLE);
			tv_point.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 用于显示加载出错界面
	 */
	private void showLoadErrorPage(){
		error_status = true;
		tv_point.setVisibility(View.GONE);
		iv_route.setVisibility(View.GONE);
		tv.setText(getString(R.string.load_fail));
		if(webView != null)
			webView.setVisibility(View.GONE);
		if(loadingll != null)
			loadingll.setVisibility(View.VISIBLE);
		if(mAnim != null)
			mAnim.cancel();
	}
	
	/**
	 * true hides the page, starts the spinner and restarts the dot cycle, removing any pending
	 * tick so only one chain runs. false stops them and shows either the error page or the
	 * WebView, depending on error_status.
	 */
	public void showLoading(boolean isVisible){
		if(isVisible){
			if(webView != null)
				webView.setVisibility(View.GONE);
			if(loadingll != null)
				loadingll.setVisibility(View.VISIBLE);
			iv_route.setVisibility(View.VISIBLE);
			tv_point.setVisibility(View.VISIBLE);
			
			iv_route.startAnimation(mAnim);
			handler.removeMessages(CHANGE_TITLE_WHAT);
			handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
			
			if(tv != null)
				tv.setText(getString(R.string.loading));
		}else{
			tv_point.setVisibility(View.GONE);
			iv_route.setVisibility(View.GONE);
			if(mAnim != null)
			mAnim.cancel();
			if(error_status){
				showLoadErrorPage();
				if(webView != null)
					webView.setVisibility(View.GONE);
				if(loadingll != null)
					loadingll.setVisibility(View.VISIBLE);
			}else{
				tv.setText("");
				if(webView != null)
					webView.setVisibility(View.VISIBLE);
				if(loadingll != null)
					loadingll.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// The page is reloaded before the default handling finishes the activity.
		webView.reload();
		super.onBackPressed();
	}
	

	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.i(TAG,"---onDestroy---");
		// Pending dot and dismiss messages are dropped so they cannot reach views after
		// destruction, then the WebView is destroyed.
		handler.removeCallbacksAndMessages(null);
		if(webView != null){
			webView.destroy();
		}
	}
}
