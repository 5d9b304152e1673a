/*
 * Bridges JavaScript running in a WebView to native screens. Each @JavascriptInterface method can
 * be called from page script, and it turns its string arguments into dialogs, intents or
 * broadcasts limited to this app, all sent through the Context given to the constructor. newWindow
 * and isBack cast that Context to Activity, and backToMap returns results only when it is a
 * WebActivity, so the bridge expects to be created by an activity. The static openOtherSite lets a
 * WebViewClient keep pages from the fixed host list inside the WebView and hand any other URL to
 * the system. showImage rebuilds the gallery fields on each call before passing them to the
 * big-image screen.
 */
package cn.welverex.minzutong.util.gui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.widget.GlobalAlertDialog;
import cn.welverex.minzutong.base.MyApplication;
import cn.welverex.minzutong.bigimg.BigImgActivity;
import cn.welverex.minzutong.navi.DaohangActivity;
import cn.welverex.minzutong.navi.DaolanFragment;
import cn.welverex.minzutong.util.NaviUtils;
import cn.welverex.minzutong.util.SystemUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {
	
	
	private static final String TAG = JsInterface.class.getSimpleName();

	/** 本应用服务器的地址，只有这些网页在带mzt接口的WebView中打开 */
	private static final List<String> APP_HOSTS = Arrays.asList("203.0.113.1", "203.0.113.10", "203.0.113.27");

	/**
	 * Used for dialogs, intents and broadcasts; newWindow and isBack cast it to Activity, so a
	 * non-activity Context makes those calls throw ClassCastException.
	 */
	private Context ctx;

	/**
	 * Gallery state rebuilt by showImageGallery on each call: absolute image URLs and captions in
	 * matching order, with currentIndex and currentContent taken from the page's nowindex.
	 */
	ArrayList<String> urlList = new ArrayList<String>();
	ArrayList<String> contentList = new ArrayList<String>();
	String currentContent;
	int currentIndex;

	public JsInterface(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * 网页中的链接：本应用服务器的网页留在WebView中打开，返回false；其他网站交给系统打开（不带mzt接口），返回true
	 */
	public static boolean openOtherSite(Context ctx, String url) {
		// getHost() yields only the host, so port and path do not matter; a URL without a host
		// gives null, which is not in the list and falls through to the system viewer.
		if (APP_HOSTS.contains(Uri.parse(url).getHost())) {
			return false;
		}
		// If no app handles the URL, the exception is only printed and true is still returned, so
		// the WebView does not load it either.
		try {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}
    
	/**
	 * Asks for confirmation before opening the dialer; ACTION_DIAL only fills in the number, and
	 * the tel: URI uses num unchanged.
	 */
	@JavascriptInterface
	public void call(final String num) {
		Log.i(TAG, "call num:" + num);
		final GlobalAlertDialog dialog = new GlobalAlertDialog.Builder(ctx)
				.setTitle(ctx.getString(R.string.tip_text))
				.setCancelable(true)
				.setMessage(ctx.getString(R.string.dial) + "  " + num)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								 Intent intent = new
								 Intent(Intent.ACTION_DIAL,
								 Uri.parse("tel:" + num));
								 ctx.startActivity(intent);

							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();
		dialog.show();

	}

	/**
	 * Opens url in a new WebActivity behind the fixed server root, started for a result with
	 * request code 0. A leading slash drops the root's trailing slash so they do not double:
	 * "/a.html" is appended to the root without its slash, "a.html" to the full root.
	 */
	@JavascriptInterface
	public void newWindow(String url) {
		Log.i(TAG, "newWindow url = " + url);
		String serverPath = "http://203.0.113.27/";
		if (url.startsWith("/")) {
			serverPath = "http://203.0.113.27/".substring(0,
					"http://203.0.113.27/".lastIndexOf("/"));
		}
		Intent intent = new Intent(ctx, WebActivity.class);
		intent.putExtra("url", serverPath + url);

		((Activity) ctx).startActivityForResult(intent, 0);
	}

	@JavascriptInterface
	public void showSchedule(final String id) {
	}

	/**
	 * Lets page script close the hosting activity; requires ctx to be an Activity.
	 */
	@JavascriptInterface
	public void isBack() {
		Log.e("lee", "isBack -------- ");
		((Activity) ctx).finish();
	}

	/**
	 * An id of "-1" means navigate from the current location to lat/lon; any other id sends the
	 * spot back to the map screen as the activity result.
	 */
	@JavascriptInterface
	public void backToMap(String id, String lat, String lon, String name) {
		Log.i(TAG, "backToMap id = " + id + ";lat = " + lat + ";lon = " + lon
				+ ";name = " + name);
		Intent mapIntent = new Intent(ctx, DaohangActivity.class);
		if (id.equals("-1")) {
			// Without a stored location fix there is no start point, so the call does nothing.
			if (MyApplication.getInstance().getAppLocData() == null) {// 尚未定位，没有导航的起点
				return;
			}
			// lat and lon must parse as doubles, otherwise NumberFormatException reaches the
			// JavaScript call.
			LatLng endpt = new LatLng(Double.parseDouble(lat),
					Double.parseDouble(lon));
			LatLng startpt = new LatLng(MyApplication.getInstance()
					.getAppLocData().latitude, MyApplication.getInstance()
					.getAppLocData().longitude);

			// When the Baidu Map app is not installed, a download prompt is shown instead of
			// navigating.
			if (!SystemUtils.isAvilible(ctx, "com.baidu.BaiduMap")) {// 如果没安装百度地图app，弹出提示
				Log.i(TAG, ctx.getString(R.string.bdmap_not_install));
				NaviUtils.showDownloadMapDialog(ctx, startpt, endpt, name);
			} else {
				NaviUtils.openBaiduNavi(ctx, startpt, endpt, name);
			}

		} else {
			Bundle b = new Bundle();
			b.putString("id", id);
			b.putString("lat", lat);
			b.putString("lon", lon);
			b.putString("spotName", name);
			mapIntent.putExtras(b);
			// Only a WebActivity host sets the result and closes; from any other Context the
			// bundled intent goes nowhere.
			if (ctx instanceof WebActivity) {// 从导航页打开的网页把景点带回地图
				((WebActivity) ctx).setResult(DaolanFragment.FLAG_FROM_SCENEDETAIL, mapIntent);
				((WebActivity) ctx).finish();
			}
		}
	}

	/**
	 * Positive button still tries navigation through openBaiduNavi; negative opens the Baidu Map
	 * download through OpenClientUtil. Not annotated, so page script cannot call it.
	 */
	public void showDownloadMapDialog(final LatLng startPoint, final LatLng endPoint, final String endname) {
		final GlobalAlertDialog dialog = new GlobalAlertDialog.Builder(ctx)
				.setTitle(ctx.getString(R.string.tip_text))
				.setCancelable(true)
				.setMessage(ctx.getString(R.string.bdmap_not_install))
				.setPositiveButton(ctx.getString(R.string.wyb),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								openBaiduNavi(startPoint, endPoint,endname);
							}
						})
				.setNegativeButton(ctx.getString(R.string.bdmap_not_install),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								OpenClientUtil.getLatestBaiduMapApp(ctx);
							}
						}).create();
		dialog.show();
	}
	
	/**
	 * Start name comes from the string resource wdwz and end name from endname; if the installed
	 * map app cannot navigate, the exception is only printed.
	 */
	private void openBaiduNavi(LatLng startPoint, LatLng endPoint,String endname){
		Log.i(TAG, "---openBaiduNavi---"+startPoint.latitude + "," + startPoint.longitude);
		NaviParaOption para = new NaviParaOption();
		para.startPoint(startPoint);
		 para.startName(ctx.getResources().getString(R.string.wdwz));
		para.endPoint(endPoint);
		para.endName(endname);

		try {
			BaiduMapNavigation.openBaiduMapNavi(para, ctx);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * After confirmation, puts str on the clipboard, using the content ClipboardManager above
	 * Honeycomb and the older text one otherwise.
	 */
	@JavascriptInterface
	public void copy(final String str){
		final GlobalAlertDialog dialog = new GlobalAlertDialog.Builder(ctx)
				.setTitle(ctx.getString(R.string.tip_text))
				.setCancelable(true)
				.setMessage(ctx.getString(R.string.copy) + "  " + str)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								//添加剪贴板功能
								if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
								     android.content.ClipboardManager c = (android.content.ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE); 
								     c.setText(str); 
								}else {
								     android.text.ClipboardManager c = (android.text.ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE); 
								     c.setText(str); 
								}
							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();
		dialog.show();
		
	}
	
	/**
	 * Relays the page's image-preview state as an ACTION_PIC_STATE broadcast with boolean extra
	 * state; setPackage keeps delivery inside this app.
	 */
	@JavascriptInterface
	public void checkIsInPic(boolean flag){
		Log.i(TAG, "checkIsInPic flag = "+flag);
		Intent intent = new Intent();
		intent.setPackage(ctx.getPackageName());
		intent.setAction("ACTION_PIC_STATE");
		intent.putExtra("state", flag);
		ctx.sendBroadcast(intent);//发送图片预览页面状态广播
	}
	
	/**
	 * Passes videoUrl to VideoActivity unchanged; unlike newWindow, no server prefix is added.
	 */
	@JavascriptInterface
	public void playVideo(String videoUrl) {
		Log.i(TAG, "playVideo videoUrl = "+videoUrl);
		onPlayVideo(videoUrl);
	}

	private void onPlayVideo(String videoPath) {
		Intent intent = new Intent(ctx, VideoActivity.class);
		intent.putExtra("url", videoPath);
		ctx.startActivity(intent);
	}
	
	/**
	 * Only announces that web audio is playing; str is logged but not put in the broadcast.
	 */
	@JavascriptInterface
	public void playAudio(String str){
		Log.i(TAG,"play web Audio str = "+str);
		Intent intent = new Intent();
		intent.setPackage(ctx.getPackageName());
		intent.setAction("cn.welverex.minzutong.webaudioplaying.Action");
		ctx.sendBroadcast(intent);
	}
	
	
	/**
	 * showImageGallery catches every exception itself, so the declared JSONException does not
	 * leave this method.
	 */
	@JavascriptInterface
	public void showImage(String json) throws JSONException{
		showImageGallery(json);
	}

	/**
	 * Expects {"nowindex": ..., "data": [{"index", "url", "content"}, ...]}. currentIndex is a
	 * position in data, not an item's index field: nowindex "1" makes the second element's content
	 * currentContent, and an out-of-range value leaves currentContent from the previous call.
	 */
	private void showImageGallery(String json) {
		try {
			Log.e(TAG, "showImageGallery json == " + json);

			JSONObject jobj = new JSONObject(json);

			String nowindex = jobj.getString("nowindex");
			currentIndex = Integer.valueOf(nowindex);
			JSONArray array = jobj.getJSONArray("data");
			// Cleared before refilling so a second call does not append to the earlier gallery; a
			// parse failure midway leaves them partly filled and starts no activity.
			urlList.clear();
			contentList.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = (JSONObject) array.get(i);
				String index = jo.getString("index");

				String serverPath = "http://203.0.113.27/";

				// Same prefix rule as newWindow, so relative and root-relative image paths both
				// become absolute.
				if (jo.getString("url").startsWith("/")) {
					serverPath = "http://203.0.113.27/".substring(0,
							"http://203.0.113.27/".lastIndexOf("/"));
				}
				String url = serverPath + jo.getString("url");
				String content = jo.getString("content");

				if (currentIndex == i) {
					currentContent = content;
				}
				urlList.add(url);
				contentList.add(content);

				Log.i(TAG, "index = " + index + ";url = " + url + ";content = "
						+ content);
			}
			Intent intent = new Intent(ctx, BigImgActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("currentIndex", currentIndex);
			bundle.putStringArrayList("urlList", urlList);
			bundle.putStringArrayList("contentList", contentList);
			intent.putExtras(bundle);
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Linear scan of every installed package, comparing names without regard to case; an empty
	 * list gives false.
	 */
	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		final List<PackageInfo> pinfo = packageManager
				.getInstalledPackages(0);// 获取所有已安装程序的包信息
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

}
