/*
 * Downloads a placemark XML document and builds a map from each placemark's name to a spot holding
 * its coordinates. Parsing walks pull-parser events: a spot is built between the Placemark start
 * and end tags and put into the map at the end tag. Any exception ends parsing quietly and returns
 * whatever was collected so far, so callers get an empty or partial map rather than an error.
 */
package cn.welverex.minzutong.android.data;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class TripPoiDataHelper {
    private final static String TAG = TripPoiDataHelper.class.getSimpleName();
    private String mUri;

    public TripPoiDataHelper(String uri) {
        mUri = uri;
    }

    public Map<String, MztSpot> getData() {
        XmlPullParser parser = Xml.newPullParser();
        // The map is created before the request, so a failed connection or a non-OK status returns
        // it empty rather than null.
        Map<String, MztSpot> spotMap = new HashMap<String, MztSpot>();
        try {
            URL url = new URL(mUri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                parser.setInput(is, null);
                MztSpot spot = null;
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            // Placemark opens a spot, and it is stored at the matching end tag. A
                            // later placemark with the same name replaces the earlier one in the
                            // map. A name outside a placemark (the document's own) is skipped.
                            if ("Placemark".equalsIgnoreCase(parser.getName())) {
                                spot = new MztSpot();
                            }
                            else if (spot != null && "name".equalsIgnoreCase(parser.getName())) {
                                spot.setName(parser.nextText());
                            }
                            else if ("coordinates".equalsIgnoreCase(parser.getName())) {
                                String coordinates = parser.nextText();
                                // The text is read as longitude first, then latitude: for
                                // "100.5,25.0,0" longitude is 100.5 and latitude 25.0, and any
                                // third value is ignored.
                                String[] cs = coordinates.split(",");
                                spot.longitude = Double.parseDouble(cs[0]);
                                spot.latitude = Double.parseDouble(cs[1]);
                                Log.i(TAG, "zzq spot.latitude = " + spot.latitude + ";spot.longitude = " + spot.longitude);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("Placemark".equalsIgnoreCase(parser.getName())) {
                                // The key is the name text, which TripPlanItemDataHelper matches
                                // against each item's spot_id.
                                spotMap.put(spot.getName(), spot);
                                spot = null;
                            }
                            break;
                    }
                    event = parser.next();
                }
                is.close();
            }
        } catch (Exception e) {
        }
        return spotMap;
    }
}
