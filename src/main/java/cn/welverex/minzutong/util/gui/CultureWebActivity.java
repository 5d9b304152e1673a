/*
 * Shows the web page named by the intent's "url" extra in a WebView and covers it with a loading
 * panel made of a rotating image, a ticker of one to three dots, and a status text. onPageStarted
 * shows the panel; once progress reaches 100, a delayed message hides it and shows either the page
 * or a load-failure text, depending on whether onReceivedError fired. Tapping the failure text
 * reloads the page. On mobile data without wifi, finishing one of two fixed addresses shows a
 * mobile-data confirmation once, guarded by flags in Constants.
 */
package cn.welverex.minzutong.util.gui;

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

public class CultureWebActivity extends Activity {

  private WebView webView;
  private static final String TAG = CultureWebActivity.class.getSimpleName();
  private static final String APP_CACAHE_DIRNAME = "/webcache";
  private Context mContext;
  private String mRootUrl;
  /**
   * Message codes for the handler: DISMISS_LOADING_EVENT hides the panel, and CHANGE_TITLE_WHAT
   * advances the dot ticker every CHANGE_TITLE_DELAYMILLIS ms, up to MAX_SUFFIX_NUMBER dots.
   */
  private static final int DISMISS_LOADING_EVENT = 100;
  private static final int CHANGE_TITLE_WHAT = 1;
  private static final int CHANGE_TITLE_DELAYMILLIS = 300;
  private static final char SUFFIX = '.';
  private static final int MAX_SUFFIX_NUMBER = 3;
  /** 加载动画 */
  private RotateAnimation mAnim;
  private ImageView iv_route;
  private TextView tv_point;
  private TextView tv;
  LinearLayout loadingll;
  /**
   * Set by onReceivedError and showLoadErrorPage and cleared by the retry tap; it is read when the
   * panel hides to choose between the page and the failure text.
   */
  boolean error_status = false;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web_show);
    initLoadingLayout();
    mContext = this;
    webView = (WebView) findViewById(R.id.view_product_show);
    webView.getSettings().setJavaScriptEnabled(true); // enable javascript

    // 启用插件
    webView.getSettings().setPluginsEnabled(true);
    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
    // Page scripts can call the JsInterface methods through the global name mzt.
    webView.addJavascriptInterface(new JsInterface(this), "mzt");
    mRootUrl = getIntent().getStringExtra("url");// 获取要显示html网页的地址
    Log.i(TAG, "mRootUrl = " + mRootUrl);

    // Downloads are not handled in the WebView; the URL is handed to the system as an ACTION_VIEW
    // intent.
    webView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    });
    webView.setWebViewClient(new WebViewClient() {
      /** 是否加载下一个页面 */
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret = false;

        // Returning true stops the WebView from loading the URL: a URL ending in aquit closes the
        // activity, and any other URL is loaded here only when openOtherSite returns false.
        if (url.endsWith("aquit")) {
          finish();
          ret = true;
        } else {
          ret = JsInterface.openOtherSite(mContext, url);
        }
        return ret;
      }

      /** 页面开始加载 */
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showLoading(true);
      }

      /** error, show load fail page */
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.i(TAG, "errorCode = " + errorCode + ";description = " + description + ";failingUrl = " + failingUrl);
        // Only records the failure; the failure text appears once progress reaches 100 and the
        // dismiss message runs.
        error_status = true;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        /** 验证https证书 */
        super.onReceivedSslError(view, handler, error);
      }

    });

    webView.setWebChromeClient(new WebChromeClient() {
      public void onProgressChanged(WebView view, int newProgress) {
        // Progress can report 100 more than once; removing the pending message first leaves a
        // single dismiss, run 100 ms after the last report.
        if (newProgress >= 100) {
          handler.removeMessages(DISMISS_LOADING_EVENT);
          handler.sendEmptyMessageDelayed(DISMISS_LOADING_EVENT, 100);
        }
      }

    });

    webView.loadUrl(mRootUrl);
  }

  private void initLoadingLayout() {
    loadingll = (LinearLayout) findViewById(R.id.loadingll);
    iv_route = (ImageView) findViewById(R.id.iv_route);
    tv = (TextView) findViewById(R.id.tv);
    tv.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Retry acts only while the text shows the failure string, not during loading.
        if (tv != null && tv.getText().toString().equals(getString(R.string.load_fail)) && webView != null) {
          error_status = false;
          webView.reload();
        }
      }
    });
    tv_point = (TextView) findViewById(R.id.tv_point);
    initAnim();
    getWindow().setWindowAnimations(R.anim.alpha_in);
  }

  private void initAnim() {
    if (mAnim != null) mAnim.cancel();
    // A 2 s rotation from 360 to 0 degrees about the image centre, repeating until cancelled.
    mAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    mAnim.setDuration(2000);
    mAnim.setRepeatCount(RotateAnimation.INFINITE);
    mAnim.setRepeatMode(RotateAnimation.RESTART);// 连续重复
    mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
  }

  public void hideProgressBar(boolean hide) {
    if (hide) {
      tv_point.setVisibility(View.GONE);
      iv_route.setVisibility(View.GONE);

    } else {
      iv_route.setVisibility(View.VISIBLE);
      tv_point.setVisibility(View.VISIBLE);
    }
  }
  private void showLoadErrorPage() {
    error_status = true;
    tv_point.setVisibility(View.GONE);
    iv_route.setVisibility(View.GONE);
    tv.setText(getString(R.string.load_fail));
    if (webView != null) webView.setVisibility(View.GONE);
    if (loadingll != null) loadingll.setVisibility(View.VISIBLE);
    if (mAnim != null) mAnim.cancel();

  }
  /**
   * true shows the panel and starts the spinner and dot ticker; false stops them and reveals
   * either the page or, after an error, the failure text.
   */
  public void showLoading(boolean open) {
    if (!open) {
      tv_point.setVisibility(View.GONE);
      iv_route.setVisibility(View.GONE);
      if (mAnim != null) mAnim.cancel();
      if (error_status) {// load error
        showLoadErrorPage();
        if (webView != null) webView.setVisibility(View.GONE);
        if (loadingll != null) loadingll.setVisibility(View.VISIBLE);
      } else {
        tv.setText("");
        if (webView != null) webView.setVisibility(View.VISIBLE);
        if (loadingll != null) loadingll.setVisibility(View.GONE);
      }
    } else {
      if (webView != null) webView.setVisibility(View.GONE);
      if (loadingll != null) loadingll.setVisibility(View.VISIBLE);
      iv_route.setVisibility(View.VISIBLE);
      tv_point.setVisibility(View.VISIBLE);
      iv_route.startAnimation(mAnim);
      // Clearing queued ticks first keeps a single ticker chain when pages start loading back to
      // back.
      handler.removeMessages(CHANGE_TITLE_WHAT);
      handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
      if (tv != null) tv.setText(getString(R.string.loading));
    }
  }

  private Handler handler = new Handler() {
    // The number of dots shown by the ticker, kept across ticks.
    private int num = 0;

    public void handleMessage(android.os.Message msg) {

      if (msg.what == CHANGE_TITLE_WHAT) {
        StringBuilder stringBuilder = new StringBuilder();
        // Cycles the count 1, 2, 3, 1: at 3 it resets to 0, and the increment then makes it 1.
        if (num >= MAX_SUFFIX_NUMBER) {
          num = 0;
        }
        num++;
        for (int i = 0; i < num; i++) {
          stringBuilder.append(SUFFIX);
        }
        tv_point.setText(stringBuilder.toString());
        // Keeps ticking only while the panel is visible; otherwise the ticker stops and resets, so
        // the next load starts at one dot.
        if (loadingll.getVisibility() == View.VISIBLE) {
          handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT, CHANGE_TITLE_DELAYMILLIS);
        } else {
          num = 0;
        }
      } else if (msg.what == DISMISS_LOADING_EVENT) {
        showLoading(false);

        // Applies only on a mobile connection without wifi.
        if (!NetworkUtils.isWifiConnected(mContext) && NetworkUtils.isNetworkConnected(mContext)) {
          if (mRootUrl != null) {
            if (mRootUrl.equals("http://203.0.113.27/index.php/web/culture/?class=mp4")) {
              // Setting the flag before the dialog means later loads skip the dialog while the
              // flag stays true.
              if (Constants.VIDEO_USE_MOBILE_DATA_ENABLE == false) {
                Constants.VIDEO_USE_MOBILE_DATA_ENABLE = true;
                NetworkUtils.showUseMobileDataConfirmDialog(mContext);
              }
            } else if (mRootUrl.equals("http://203.0.113.27/index.php/web/culture/?class=book")) {
              if (Constants.TEXT_USE_MOBILE_DATA_ENABLE == false) {
                Constants.TEXT_USE_MOBILE_DATA_ENABLE = true;
                NetworkUtils.showUseMobileDataConfirmDialog(mContext);
              }
            }
          }
        }

      }
    };
  };

  @Override
  protected void onPause() {
    webView.reload();
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops queued ticks and dismiss messages so none of them runs against views after destroy.
    handler.removeCallbacksAndMessages(null);
    if (webView != null) webView.destroy();
  }

}
