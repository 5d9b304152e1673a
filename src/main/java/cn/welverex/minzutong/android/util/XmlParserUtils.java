/*
 * Turns server responses into lists of the app's data objects: JSON text for spots and sub-spots,
 * and XML streams for spots, sub-spots, download counts, cities and trip plans. Each XML method
 * runs a pull-parser loop. One start tag creates a new object, the tags after it fill that
 * object's fields, and each closing Which tag appends the object to the list. Parse and I/O errors
 * are caught and printed, so callers get whatever was collected up to that point. getTripPlanData
 * returns both its list and a plan name in a map.
 */
package cn.welverex.minzutong.android.util;

import android.util.Xml;

import cn.welverex.minzutong.android.data.MztCity;
import cn.welverex.minzutong.android.data.MztSpot;
import cn.welverex.minzutong.android.data.MztSpotDownload;
import cn.welverex.minzutong.android.data.MztSubSpot;
import cn.welverex.minzutong.android.data.MztTripPlan;
import cn.welverex.minzutong.util.ConvertUtils;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParserUtils {

	private static final String TAG = XmlParserUtils.class.getSimpleName();

	/**
	 * 解析XML Double 为null的情况
	 * 
	 * @param s
	 * @return 解析结果，为null或空时返回0
	 */
	private static double parseDoubleOrZero(String s) {
		// Empty and missing elements both come back as 0.0: an empty <Lat></Lat> makes nextText
		// return "", which gives 0.0.
		if (s == null || s.equals("")) {
			return 0.0;
		}
		// Text that is not numeric, such as "abc", still throws NumberFormatException here, and no
		// XML method catches that exception.
		return Double.parseDouble(s);
	}

	/**
	 * 解析XML int 为null的情况
	 * 
	 * @param s
	 * @return 解析结果，为null或空时返回0
	 */
	private static int parseIntOrZero(String s) {
		if (s == null || s.equals("")) {
			return 0;
		}
		// "15" gives 15 and "" gives 0, but "1.5" or "abc" throws NumberFormatException.
		return Integer.parseInt(s);
	}

	/**
	 * 景点json数据解析
	 * 
	 * @param content
	 * @return 景点列表
	 */
	public static ArrayList<MztSpot> jsonGetSpotData(String content) {
		ArrayList<MztSpot> list = new ArrayList<MztSpot>();

		// Malformed content makes the JSONObject constructor throw JSONException, which the catch
		// turns into an empty list.
		try {
			JSONObject rootJObj = new JSONObject(content);
			JSONObject resJObj = rootJObj.optJSONObject("res");
			JSONArray spotsJArray = resJObj.optJSONArray("scenics");

			// If res has no scenics array, the caller gets an empty list rather than null.
			if (spotsJArray == null)
				return list;

			for (int i = 0; i < spotsJArray.length(); i++) {
				MztSpot spot = new MztSpot();

				JSONObject spotJObj = spotsJArray.optJSONObject(i);

				// optString returns "" for a missing key, so the text fields are never null.
				spot.setCityCode(spotJObj.optString("CityCode"));
				spot.setName(spotJObj.optString("Name"));
				// Lat, Lng and Radius are parsed with the strict Double and Integer parsers, not
				// the OrZero helpers, so each must hold numeric text.
				spot.latitude = Double.parseDouble(spotJObj.optString("Lat"));
				spot.longitude = Double
						.parseDouble(spotJObj.optString("Lng"));
				spot.setRadius(Integer.parseInt(spotJObj.optString("Radius")));
				spot.setAddress(spotJObj.optString("Addr"));
				spot.setType(spotJObj.optString("Type"));
				spot.setPrice(spotJObj.optString("Price"));
				spot.setOpentime(spotJObj.optString("OpenTime"));
				spot.setPhone(spotJObj.optString("Tel"));
				spot.setGrade(spotJObj.optString("Grade"));
				spot.setScenicCode(spotJObj.optString("ScenicCode"));

				list.add(spot);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 景点数据解析
	 * 
	 * @param in
	 * @param cityCode
	 * @return 景点列表
	 */
	public static ArrayList<MztSpot> getSpotData(InputStream in, String cityCode) {
		ArrayList<MztSpot> list = new ArrayList<MztSpot>();
		XmlPullParser parser = Xml.newPullParser();
		MztSpot spot = null;

		try {
			// The stream is decoded as UTF-8 whatever the document's own declaration says.
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			String name = null;
			// 循环，直到文档结尾
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// nextText leaves the parser on the END_TAG of the element it read, and the next()
				// call moves past it. The switch therefore only sees end tags of container
				// elements such as Which.
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					// Code must be the first field inside each Which element, because it creates
					// the spot that every later tag writes into.
					if ("Code".equals(name)) {
						spot = new MztSpot();
						// cityCode comes from the caller, not the XML, so every spot in one call
						// gets the same city.
						spot.setCityCode(cityCode);
						spot.setCode(parser.nextText());
					} else if ("Name".equals(name)) {
						spot.setName(parser.nextText());
					} else if ("Lat".equals(name)) {
						spot.latitude = parseDoubleOrZero(parser.nextText());
					} else if ("Lng".equals(name)) {
						spot.longitude = parseDoubleOrZero(parser.nextText());
					} else if ("Type".equals(name)) {
						spot.setType(parser.nextText());
					} else if ("Price".equals(name)) {
						spot.setPrice(parser.nextText());
					} else if ("OpenTime".equals(name)) {
						spot.setOpentime(parser.nextText());
					} else if ("Addr".equals(name)) {
						spot.setAddress(parser.nextText());
					} else if ("Tel".equals(name)) {
						spot.setPhone(parser.nextText());
					} else if ("Radius".equals(name)) {
						spot.setRadius(parseIntOrZero(parser.nextText()));
					} else if ("Minutes".equals(name)) {
						spot.setMinutes(parser.nextText());
					} else if ("Grade".equals(name)) {
						spot.setGrade(parser.nextText());
					} else if ("Description".equals(name)) {
						spot.setDescription(parser.nextText());
					} else if ("HasAudio".equals(name)) {
						spot.setHasAudio(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String endTagName = parser.getName();
					// Which closes one record, so the spot built since the last Code tag is added
					// at that point.
					if ("Which".equals(endTagName)) {
						list.add(spot);
					}
					break;
				}
				// 递进到下一个元素
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 子景点json数据解析
	 * 
	 * @param content
	 * @param scenicCode
	 * @return 属于该景点的子景点列表
	 */
	public static ArrayList<MztSubSpot> jsonGetSubSpotData(String content,
			String scenicCode) {
		ArrayList<MztSubSpot> subList = new ArrayList<MztSubSpot>();

		try {
			JSONObject rootJObj = new JSONObject(content);
			JSONObject resJObj = rootJObj.optJSONObject("res");
			JSONArray explainsJArray = resJObj.optJSONArray("explains");

			if (explainsJArray == null)
				return subList;

			for (int i = 0; i < explainsJArray.length(); i++) {
				MztSubSpot subspot = new MztSubSpot();

				JSONObject explainJObj = explainsJArray.optJSONObject(i);

				// Only entries whose ScenicCode exactly matches the argument are kept. With
				// scenicCode "A01", an entry coded "A02" is skipped. scenicCode itself must be
				// non-null.
				String subScenicCode = explainJObj.optString("ScenicCode");
				if (scenicCode.equals(subScenicCode)) {
					subspot.name = explainJObj.optString("SubName");
					subspot.code = explainJObj.optString("SubCode");
					// These three values are parsed strictly, so matching entries need numeric
					// SubLat, SubLng and SubRadius.
					subspot.latitude = Double.parseDouble(explainJObj.optString("SubLat"));
					subspot.longitude = Double.parseDouble(explainJObj.optString("SubLng"));
					subspot.radius = Integer.parseInt(explainJObj.optString("SubRadius"));
					subList.add(subspot);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return subList;
	}

	/**
	 * 子景点数据解析
	 * 
	 * @param in
	 * @param cityCode
	 * @return 子景点列表
	 */
	public static ArrayList<MztSubSpot> getSubSpotData(InputStream in,
			String cityCode) {
		ArrayList<MztSubSpot> list = new ArrayList<MztSubSpot>();
		XmlPullParser parser = Xml.newPullParser();
		MztSubSpot spot = null;

		try {
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			String name = null;
			// 循环，直到文档结尾
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();

					// SubName opens each record and must come before SubCode, SubLat, SubLng and
					// SubRadius, which write into the current object.
					if ("SubName".equals(name)) {
						spot = new MztSubSpot();
						spot.cityCode = cityCode;
						spot.name = parser.nextText();
					} else if ("SubCode".equals(name)) {
						spot.code = parser.nextText();
					} else if ("SubLat".equals(name)) {
						spot.latitude = parseDoubleOrZero(parser.nextText());
					} else if ("SubLng".equals(name)) {
						spot.longitude = parseDoubleOrZero(parser.nextText());
					} else if ("SubRadius".equals(name)) {
						spot.radius = parseIntOrZero(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String endTagName = parser.getName();
					// The coordinates are converted only once the whole record has been read, so
					// SubLat and SubLng can appear in either order.
					if ("Which".equals(endTagName)) {
						// 转换baidu坐标
						LatLng bdLatLng = ConvertUtils.convert(new LatLng(spot
										.latitude, spot.longitude));
						// The raw values are overwritten, so the list holds only the converted
						// coordinates that ConvertUtils.convert returns.
						spot.latitude = bdLatLng.latitude;
						spot.longitude = bdLatLng.longitude;

						list.add(spot);
					}
					break;
				}
				// 递进到下一个元素
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 一个景点下载量数据解析
	 * 
	 * @param in
	 * @return 下载量列表
	 */
	public static ArrayList<MztSpotDownload> getSpotDownloadData(
			InputStream in) {
		ArrayList<MztSpotDownload> list = new ArrayList<MztSpotDownload>();
		XmlPullParser parser = Xml.newPullParser();
		MztSpotDownload spot = null;

		try {
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			String name = null;
			// 循环，直到文档结尾
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					// Name starts each download record here, and Code and Howmany fill the current
					// one.
					if ("Name".equals(name)) {
						spot = new MztSpotDownload();
						spot.name = parser.nextText();
					} else if ("Code".equals(name)) {
						spot.code = parser.nextText();
					} else if ("Howmany".equals(name)) {
						// A Howmany that is empty or missing counts as 0.
						spot.howmany = parseIntOrZero(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String endTagName = parser.getName();
					if ("Which".equals(endTagName)) {
						list.add(spot);
					}
					break;
				}
				// 递进到下一个元素
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 解析城市xml
	 * 
	 * @param in
	 * @return 城市列表
	 */
	public static ArrayList<MztCity> getCityData(InputStream in) {
		ArrayList<MztCity> list = new ArrayList<MztCity>();
		XmlPullParser parser = Xml.newPullParser();
		MztCity city = null;

		try {
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			String name = null;
			// 循环，直到文档结尾
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					// For cities, Name must come before Code, because only Name creates the
					// object.
					if ("Name".equals(name)) {
						// 创建一个city
						city = new MztCity();
						// 获得Name元素的文本
						city.name = parser.nextText();
					} else if ("Code".equals(name)) {
						// 获得Code元素的文本
						city.code = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					String endTagName = parser.getName();
					if ("Which".equals(endTagName)) {
						list.add(city);
					}
					break;
				}
				// 递进到下一个元素
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns a map with two keys: "planname", which holds the PlanName attribute of a Spot tag,
	 * and "planlist", which holds the parsed plan entries.
	 */
	public static Map<String, Object> getTripPlanData(InputStream in) {

		Map<String, Object> map = new HashMap<String, Object>();
		String tripPlanName = null;
		ArrayList<MztTripPlan> list = new ArrayList<MztTripPlan>();
		MztTripPlan plan = null;
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			String name = null;
			// 循环，直到文档结尾
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if ("Spot".equals(name)) {
						// This reads an attribute, not element text, so the parser stays on the
						// Spot start tag. If several Spot tags appear, the last one wins, and with
						// none the name stays null.
						tripPlanName = parser.getAttributeValue(null, "PlanName");
					} else if ("Name".equals(name)) {
						// Name starts each plan entry, and the later tags up to the closing Which
						// fill it.
						plan = new MztTripPlan();
						plan.spotName = parser.nextText();
					} else if ("Lat".equals(name)) {
						plan.latitude = parseDoubleOrZero(parser.nextText());
					} else if ("Lng".equals(name)) {
						plan.longitude = parseDoubleOrZero(parser.nextText());
					} else if ("Priority".equals(name)) {
						plan.priority = parseIntOrZero(parser.nextText());
					} else if ("Minutes".equals(name)) {
						plan.minutes = parser.nextText();
					} else if ("Radius".equals(name)) {
						plan.radius = parseIntOrZero(parser.nextText());
					} else if ("StartTime".equals(name)) {
						plan.startTime = parser.nextText();
					} else if ("SpotTitle".equals(name)) {
						plan.spotTitle = parser.nextText();
					} else if ("Content".equals(name)) {
						plan.content = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					String endTagName = parser.getName();
					if ("Which".equals(endTagName)) {
						list.add(plan);
					}
					break;
				}
				// 递进到下一个元素
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Both keys are put even after a caught parse error, so callers always find them: the name
		// may be null and the list may be partial.
		map.put("planname", tripPlanName);
		map.put("planlist", list);
		return map;
	}
}
