/*
 * Downloads a trip timeline XML and writes it into the DAO inside one transaction. A plans element
 * creates or replaces the plan record and trip_plan elements add dates. Each item collects name,
 * start time, spot id and content until its end tag, which stores it under the current plan id.
 * Spot ids are looked up in the caller's spot map to copy coordinates onto items, and the
 * transaction is marked successful only after the whole document is read.
 */
package cn.welverex.minzutong.android.data;

import android.util.Xml;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class TripPlanItemDataHelper {
    private String mUri;
    private TripPlanDao mTripPlanDao;
    private Map<String, MztSpot> mSpotMap;

    public TripPlanItemDataHelper(String uri, TripPlanDao tripPlanDao, Map<String, MztSpot> spotMap) {
        mUri = uri;
        mTripPlanDao = tripPlanDao;
        mSpotMap = spotMap;
    }

    public boolean getData() {
        XmlPullParser parser = Xml.newPullParser();
        try {
            // The transaction opens before the request, so the finally block ends it on every
            // path, including the early false returns and non-OK responses, where it is never
            // marked successful.
            mTripPlanDao.beginTransaction();
            URL url = new URL(mUri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            // Any status other than 200 skips parsing and still reaches the final return true.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                parser.setInput(is, null);
                MztTripPlan tripPlanItem = null;
                // The plan id stays -1 if no plans tag comes before the dates and items.
                int tripPlanId = -1;
                String planDate = null;
                // The counter is never reset between trip_plan blocks, so priorities run in
                // document order across all dates of the plan: three items on day one and two on
                // day two get 0 to 4.
                int planItemPriority = 0;
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if ("plans".equalsIgnoreCase(parser.getName())) {
                                String tripPlanName = parser.getAttributeValue(null, "name");
                                String tripPlanIdStr = parser.getAttributeValue(null, "id");
                                tripPlanId = Integer.parseInt(tripPlanIdStr);
                                // A new id is added. An existing id is replaced only when update
                                // is "true", by deleting by name and re-adding. Otherwise the
                                // method returns false and the transaction ends unmarked.
                                if (!mTripPlanDao.tripPlanIdExists(tripPlanIdStr)) {
                                    mTripPlanDao.addTripPlanName(tripPlanName, tripPlanId);
                                } else {
                                    String updateStr = parser.getAttributeValue(null, "update");
                                    if (updateStr != null) {
                                        if ("true".equalsIgnoreCase(updateStr)) {
                                            mTripPlanDao.deleteTripPlanByName(tripPlanName);
                                            mTripPlanDao.addTripPlanName(tripPlanName, tripPlanId);
                                        } else {
                                            return false;
                                        }
                                    } else {
                                        return false;
                                    }
                                }
                            } else if ("trip_plan".equalsIgnoreCase(parser.getName())) {
                                planDate = parser.getAttributeValue(null, "date");
                                // Dates are keyed on the plan id as a string, so a repeated date
                                // under the same plan is added only once.
                                if (!mTripPlanDao.tripPlanDateExists(String.valueOf(tripPlanId), planDate)) {
                                    mTripPlanDao.addTripPlanDate(String.valueOf(tripPlanId), planDate);
                                }
                            } else if ("item".equalsIgnoreCase(parser.getName())) {
                                tripPlanItem = new MztTripPlan();
                                tripPlanItem.date = planDate;
                                // Post-increment: this item takes the current value and the next
                                // item gets one more.
                                tripPlanItem.priority = planItemPriority++;
                            } else if ("name".equalsIgnoreCase(parser.getName())) {
                                // nextText leaves the parser on the child's end tag, so the loop's
                                // next() continues after it.
                                tripPlanItem.spotTitle = parser.nextText();
                            } else if ("start_time".equalsIgnoreCase(parser.getName())) {
                                tripPlanItem.startTime = parser.nextText();
                            } else if ("spot_id".equalsIgnoreCase(parser.getName())) {
                                String spotId = parser.nextText();
                                // The raw id is kept as spotName even when the map has no entry
                                // for it; coordinates are copied only when a spot matches.
                                tripPlanItem.spotName = spotId;
                                if (mSpotMap != null) {
                                    MztSpot mzSpot = mSpotMap.get(spotId);
                                    if (mzSpot != null) {
                                        tripPlanItem.latitude = mzSpot.latitude;
                                        tripPlanItem.longitude = mzSpot.longitude;
                                    }
                                }
                            } else if ("content".equalsIgnoreCase(parser.getName())) {
                                tripPlanItem.content = parser.nextText();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("item".equalsIgnoreCase(parser.getName())) {
                                // The item is stored only at its end tag, after all its child
                                // fields have been filled.
                                mTripPlanDao.addTripPlanItem(tripPlanId, tripPlanItem);
                                tripPlanItem = null;
                            } else if ("trip_plan".equalsIgnoreCase(parser.getName())) {
                                // Clearing the date means items outside a trip_plan get a null
                                // date.
                                planDate = null;
                            }
                            break;
                    }
                    event = parser.next();
                }
                // Reached only after END_DOCUMENT. A network or parse exception skips it, leaving
                // the transaction unmarked when endTransaction runs.
                mTripPlanDao.setTransactionSuccessful();
                is.close();
            }
        } catch (Exception e) {
            return true;
        } finally {
            mTripPlanDao.endTransaction();
        }
        return true;
    }
}
