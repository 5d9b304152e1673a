/*
 * Steps the notice WebView back one page when its history allows, and returns whether that step
 * was taken.
 */
package cn.welverex.minzutong;

import android.view.View;
import android.webkit.WebView;

import cn.welverex.minzutong.util.gui.WebFragment;

/**
 * 公告标签页：显示参数"url"指定的网页
 */
public class NoticeWebFragment extends WebFragment {

	/**
	 * 网页能后退时后退一页
	 * @return true 已在网页中后退；false 网页不能后退
	 */
	public boolean goBack() {
		View view = getView();
		// With no view yet, or none left, there is no page to step back in.
		if (view == null) {
			return false;
		}
		WebView webView = (WebView) view.findViewById(R.id.view_product_show);
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
}
