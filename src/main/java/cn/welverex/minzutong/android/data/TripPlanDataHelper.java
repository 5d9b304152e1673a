/*
 * Loads one trip in the background: the task first fetches the trip's spot XML into a name-keyed
 * map, then hands that map to the timeline parser, which writes the plan into the DAO given at
 * construction. When the work ends, the listener set by setOnTripDataReadyListener receives the
 * trip id on the main thread. The listener field is read at that moment, so a listener set after
 * getTripById but before completion is still called.
 */
package cn.welverex.minzutong.android.data;

import android.os.AsyncTask;

import cn.welverex.minzutong.android.Constants;

import java.util.Map;

public class TripPlanDataHelper {
    private OnTripDataReadyListener mClientListener;
    private TripPlanDao mTripPlanDao;

    public TripPlanDataHelper(TripPlanDao tripPlanDao) {
        mTripPlanDao = tripPlanDao;
    }

    public static abstract class OnTripDataReadyListener {
        public abstract void onTripDataReady(String id);
    }


    public void setOnTripDataReadyListener(OnTripDataReadyListener listener) {
        mClientListener = listener;
    }

    public void getTripById(String id) {
        new GetTripByIdTask().execute(id);
    }

    public class GetTripByIdTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String id = params[0];

            // 获取景点数据
            TripPoiDataHelper tripPoiDataHelper = new TripPoiDataHelper(
                    Constants.TRIP_DATA_BASE_URL + id + Constants.TRIP_SPOT_FILE_POSTFIX + ".xml");
            Map<String, MztSpot> spotMap = tripPoiDataHelper.getData();

            // 获取时间线数据
            TripPlanItemDataHelper tripPlanItemDataHelper = new TripPlanItemDataHelper(
                    Constants.TRIP_DATA_BASE_URL + id + ".xml", mTripPlanDao, spotMap);
            tripPlanItemDataHelper.getData();

            // The id comes back unchanged whatever the parsers did, so the listener fires even
            // when nothing was stored.
            return id;
        }

        @Override
        protected void onPostExecute(String id) {
            if (mClientListener != null) {
                mClientListener.onTripDataReady(id);
            }
        }
    }
}
