/*
 * Loads city and spot data from XML files under MZT/spots on external storage into static
 * collections, and caches the city list in SharedPreferences for CityCodeUtils. initSpotsData
 * parses the city file first. For each city it then parses that city's spot file and records the
 * spot, audio and offline-download file names in mSpotFileMap. The maps and the spot list are
 * replaced at the start of each call. An exception stops loading, leaving them partly filled and
 * the "citylist" preference unwritten.
 */
package cn.welverex.minzutong.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.welverex.minzutong.android.data.MztCity;
import cn.welverex.minzutong.android.data.MztSpot;
import cn.welverex.minzutong.android.util.XmlParserUtils;
import cn.welverex.minzutong.base.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

/**
 * 设置景点数据文件的map,把xml解析出来
 * 
 */
public class SpotDataUtils {

    private final static String TAG = SpotDataUtils.class.getSimpleName();
    // Map<showName,fileName>
    public static HashMap<String, String> mSpotFileMap;
    // 所有城市数据
    public static ArrayList<MztCity> mCityList;
    // 所有景点数据
    public static ArrayList<MztSpot> mSpotList;
    // 按照城市来放置景点,map<citycode,citySportslist>
    public static HashMap<String, ArrayList<MztSpot>> mCitySpotMap;

    public static void initSpotsData(Context ctx) {
        String sysRootDir = FileUtils.getSDCardRootDirectory().getPath();
        // File names are appended directly after the trailing slash.
        String baseDir = sysRootDir + "/" + "MZT/spots" + "/";
        InputStream spotFileIs = null;
        InputStream cityIs = null;
        mSpotFileMap = new HashMap<String, String>();
        mSpotList = new ArrayList<MztSpot>();
        mCitySpotMap = new HashMap<String, ArrayList<MztSpot>>();

        try {
            File cityFile = new File(baseDir + Constants.SPOTS_FILE_CITY + Constants.SPOTS_FILE_POSTFIX);
            cityIs = new FileInputStream(cityFile);
            mCityList = XmlParserUtils.getCityData(cityIs);
            SharedPreferences sp = ctx.getSharedPreferences("tempdata", Context.MODE_APPEND);
            SharedPreferences.Editor edit = sp.edit();
            // 把name code存入到缓存
            StringBuffer sb = new StringBuffer();
            // Each city's text is joined with ';' between entries only, giving the "a;b" form that
            // CityCodeUtils splits on ';' and then ','.
            for (int i = 0; i < mCityList.size(); i++) {
                MztCity city = mCityList.get(i);
                Log.i(TAG, "city = " + city);
                if (i == mCityList.size() - 1) {
                    sb.append(city);
                } else {
                    sb.append(city + ";");
                }
                // The key is the prefix plus the city code, and the value adds the file postfix.
                // The same name is then opened as that city's spot file.
                String spotFileName = Constants.SPOTS_FILE_PREFIX + city.getCode();
                mSpotFileMap.put(spotFileName, spotFileName + Constants.SPOTS_FILE_POSTFIX);
                File spotFile = new File(baseDir + spotFileName
                        + Constants.SPOTS_FILE_POSTFIX);
                spotFileIs = new FileInputStream(spotFile);
                // 获取景点数据
                ArrayList<MztSpot> mztSpotList = XmlParserUtils.getSpotData(spotFileIs, city.getCode());
                // 配置景点的音频文件
                for (MztSpot spot : mztSpotList) {
                    // The audio key joins the city code and the spot code with no separator.
                    String spotAudioFileName = Constants.SPOTS_AUDIO_FILE_PREFIX + city.getCode() + spot.getCode();
                    mSpotFileMap.put(spotAudioFileName, spotAudioFileName + Constants.SPOTS_FILE_POSTFIX);
                }
                mSpotList.addAll(mztSpotList);
                mCitySpotMap.put(city.getCode(), mztSpotList);
                // Each spot stream is closed once its city is parsed. The finally block only
                // reaches the last one opened.
                spotFileIs.close();
                // 存放离线下载文件
                String downloadFileName = Constants.SPOTS_DOWNLOAD_PREFIX + city.getCode();
                mSpotFileMap.put(downloadFileName, downloadFileName + Constants.SPOTS_FILE_POSTFIX);
            }
            // 城市名code存入到缓存
            edit.putString("citylist", sb.toString());
            edit.commit();
            cityIs.close();
        } catch (Exception e) {
            // A missing file or a parse error is only logged, so callers must cope with partly
            // filled static fields.
            Log.w(TAG, "getSpotFileMap fail: " + e.getMessage());
        } finally {
            IOUtils.closeQuietly(spotFileIs);
            IOUtils.closeQuietly(cityIs);
        }
    }

}
