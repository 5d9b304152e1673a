package cn.welverex.minzutong.base;

/**
 * Names of the app's data files, preference keys and server addresses. The names it shares with
 * cn.welverex.minzutong.android.Constants hold the same values, since both address the same files.
 */
public class Constants {

	// SharedPreferences file keeping the guide and trip state: <LOCAL_DB_TRIP>.xml
	public static final String LOCAL_DB_TRIP = "local_db_trip";
	// key in LOCAL_DB_TRIP: id of the trip being guided (String)
	public static final String LOCAL_DB_TRIP_ID = "trip_id";
	// key in LOCAL_DB_TRIP: whether the trip guide is on (boolean)
	public static final String LOCAL_DB_TRIP_STATE = "trip_state";
	// key in LOCAL_DB_TRIP: whether the auto guide is on (boolean)
	public static final String LOCAL_DB_GUIDE_STATE = "guide_state";

	// city list: <sd>/MZT/spots/city.xml
	public static final String SPOTS_FILE_CITY = "city";
	// extension of every file of the spot package under <sd>/MZT/spots/
	public static final String SPOTS_FILE_POSTFIX = ".xml";
	// spots of one city: <sd>/MZT/spots/spots_<cityCode>.xml
	public static final String SPOTS_FILE_PREFIX = "spots_";
	// voicing points of one spot: <sd>/MZT/spots/spot_audio_<cityCode><spotCode>.xml
	public static final String SPOTS_AUDIO_FILE_PREFIX = "spot_audio_";
	// voice download list of one city: <sd>/MZT/spots/spot_download_<cityCode>.xml
	public static final String SPOTS_DOWNLOAD_PREFIX = "spot_download_";
	// voice file: <sd>/MZT/download/<cityCode><spotCode><subSpotCode>.mp3
	public static final String AUDIO_FILE_POSTFIX = ".mp3";
	// spot picture: <sd>/MZT/spots/<cityCode><spotCode>.jpg, and SPOTS_DATA_PIC_URL + the same name
	public static final String PIC_FILE_POSTFIX = ".jpg";

	// trip files: http://203.0.113.10/upload/trip/<id>.xml (items), <id>_spot.xml (spots), <id>_route.xml (route)
	public static final String TRIP_DATA_BASE_URL = "http://203.0.113.10/upload/trip/";
	// route of a trip: TRIP_DATA_BASE_URL + <id> + "_route" + ".xml"
	public static final String TRIP_ROUTE_FILE_POSTFIX = "_route";

	// update package: <sd>/MZT/mzt.apk
	public static final String APK_SAVE_NAME = "mzt.apk";

	// registering asks for the verification code sent by the server
	public static final boolean REGISTER_VERIFY_CODE_ENABLE = true;

	// whether the user has already agreed to play video over mobile data in this run
	public static boolean VIDEO_USE_MOBILE_DATA_ENABLE = false;
	// whether the user has already agreed to read books over mobile data in this run
	public static boolean TEXT_USE_MOBILE_DATA_ENABLE = false;
	// whether the user has already agreed to play music over mobile data in this run
	public static boolean MUSIC_USE_MOBILE_DATA_ENABLE = false;
}
