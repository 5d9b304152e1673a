/*
 * Refreshes every trip in the remote trip list. For each trip it loads the spot map, then parses
 * the timeline into the DAO passed to execute, in the same two-step order as TripPlanDataHelper.
 * When done it posts a message with what 4 and the result to the handler given at construction.
 */
package cn.welverex.minzutong.android.data;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.welverex.minzutong.android.Constants;

import java.util.ArrayList;
import java.util.Map;

public class UpdateAllTripTask extends AsyncTask<TripPlanDao, Integer, Boolean> {
    private Handler mClientHandler;

    public UpdateAllTripTask(Handler handler) {
        mClientHandler = handler;
    }

    @Override
    protected Boolean doInBackground(TripPlanDao... params) {
        // Only the first DAO argument is used.
        TripPlanDao tripPlanDao = params[0];

        TripListDataHelper tripListDataHelper = new TripListDataHelper(Constants.TRIP_DATA_BASE_URL
                + Constants.TRIP_LIST_FILE);
        ArrayList<Trip> tripList = tripListDataHelper.getAllData();
        // A null list skips the loop, yet the method still reports true; the per-trip parser
        // results are ignored.
        if (tripList != null) {
            for (Trip trip : tripList) {
              // 获取景点数据
                TripPoiDataHelper tripPoiDataHelper = new TripPoiDataHelper(Constants.TRIP_DATA_BASE_URL + trip.id
                        + Constants.TRIP_SPOT_FILE_POSTFIX + ".xml");
                Map<String, MztSpot> spotMap = tripPoiDataHelper.getData();

            // 获取时间线数据
                TripPlanItemDataHelper tripPlanItemDataHelper = new TripPlanItemDataHelper(Constants.TRIP_DATA_BASE_URL
                        + trip.id + ".xml", tripPlanDao, spotMap);
                tripPlanItemDataHelper.getData();
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mClientHandler != null) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = result;
            mClientHandler.sendMessage(msg);
        }
    }
}
