/*
 * Downloads an XML document with an HTTP GET from the address given at construction and turns each
 * trip element into a Trip built from its id, vender_id and name attributes. getAllData walks the
 * pull-parser events once: a trip start tag opens a Trip, and the matching end tag adds it to the
 * list.
 */
package cn.welverex.minzutong.android.data;

import android.util.Xml;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 这个类主要是通过Url访问网络获取所有套装数据
 * 
 */
public class TripListDataHelper {
	private String mUri;

	public TripListDataHelper(String uri) {
		mUri = uri;
	}

	public ArrayList<Trip> getAllData() {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		ArrayList<Trip> trips = new ArrayList<Trip>();
		try {
			URL url = new URL(mUri);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			// Only the connect step is bounded, at 30000 ms, which is 30 seconds.
			urlConnection.setConnectTimeout(30000);
			urlConnection.setRequestMethod("GET");
			int responseCode = urlConnection.getResponseCode();
			// Any status other than 200 skips parsing and returns an empty list; a thrown
			// exception returns null instead.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = urlConnection.getInputStream();
				xmlPullParser.setInput(inputStream, null);
				int eventType = xmlPullParser.getEventType();
				Trip trip = null;
				while(eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("trip".equalsIgnoreCase(xmlPullParser.getName())) {
							trip = new Trip();
							trip.id = xmlPullParser.getAttributeValue(null, "id");
							trip.vender_id = xmlPullParser.getAttributeValue(null, "vender_id");
							trip.name = xmlPullParser.getAttributeValue(null, "name");
						} 
						break;
					case XmlPullParser.END_TAG:
						// A trip is added only when its end tag is reached; a document cut off
						// mid-element throws from next(), and the whole result becomes null.
						if ("trip".equalsIgnoreCase(xmlPullParser.getName())) {
							if (trip != null) {
								trips.add(trip);
								trip = null;
							}
						}
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
				}
				inputStream.close();
			}
		} catch (Exception e) {
			trips = null;
		}
		return trips;
	}
}
