/*
 * Downloads a route XML document and maps each name seen to the coordinates text that follows it,
 * stored unparsed. The connection is disconnected in the finally block on every path. Exceptions
 * are swallowed, so the caller receives the pairs read before a failure, or an empty map.
 */
package cn.welverex.minzutong.android.data;

import android.util.Xml;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class TripRouteDataHelper {
    private String mUri;

    public TripRouteDataHelper(String uri) {
        mUri = uri;
    }

    public Map<String, String> getData() {
        XmlPullParser parser = Xml.newPullParser();
        Map<String, String> routeMap = new HashMap<String, String>();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(mUri);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                parser.setInput(is, null);
                // The latest name seen is the key for each coordinates element, and before any
                // name the key is a single space. Names persist past placemark ends, so a
                // coordinates element with no name of its own reuses the previous one. A repeated
                // name overwrites the earlier entry.
                String name = " ";
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if ("Placemark".equalsIgnoreCase(parser.getName())) {
                            }
                            else if ("name".equalsIgnoreCase(parser.getName())) {
                                name = parser.nextText();
                            }
                            else if ("coordinates".equalsIgnoreCase(parser.getName())) {
                                String coordinates = parser.nextText();
                                routeMap.put(name, coordinates);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("Placemark".equalsIgnoreCase(parser.getName())) {
                            }
                            break;
                    }
                    event = parser.next();
                }
                is.close();
            }
        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return routeMap;
    }
}
