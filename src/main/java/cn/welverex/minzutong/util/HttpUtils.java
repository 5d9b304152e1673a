/*
 * A single blocking POST helper: it form-encodes the map, sends it with a fixed length, reads the
 * body as UTF-8 through JsonUtils and turns every failure into null. It waits up to the connect
 * and read timeouts, and Android rejects network calls made on the main thread.
 */
package cn.welverex.minzutong.util;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求
 */
public class HttpUtils {

	private static final String TAG = HttpUtils.class.getSimpleName();

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	/**
	 * POSTs the params as a UTF-8 form to the url and returns the answer's body, or null when the
	 * request fails or the server does not answer 200.
	 */
	public static String http(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Joins pairs with &, encoding keys and values; a null value is sent empty, e.g. a =
			// "x y" and b = null give "a=x+y&b=". The map's iteration order sets the pair order.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				body.append('=');
				String value = entry.getValue();
				body.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setRequestProperty("Charset", "UTF-8");
			// Giving the exact byte length lets the connection stream the body without buffering
			// it.
			conn.setFixedLengthStreamingMode(data.length);

			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.flush();
			os.close();

			int responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "http " + url + " answered " + responseCode);
				return null;
			}
			InputStream is = conn.getInputStream();
			String result = JsonUtils.getInputStreamBytes(is);
			is.close();
			return result;
		} catch (Exception e) {
			Log.w(TAG, "http " + url + " fail: " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
