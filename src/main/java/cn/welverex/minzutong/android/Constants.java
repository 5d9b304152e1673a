package cn.welverex.minzutong.android;

/**
 * Names of the spot package files and server addresses used by the guide screens. The names it
 * shares with cn.welverex.minzutong.base.Constants hold the same values.
 */
public class Constants {

	// city list: <sd>/MZT/spots/city.xml
	public static final String SPOTS_FILE_CITY = "city";
	// extension of every file of the spot package under <sd>/MZT/spots/
	public static final String SPOTS_FILE_POSTFIX = ".xml";
	// voice download list of one city: <sd>/MZT/spots/spot_download_<cityCode>.xml
	public static final String SPOTS_DOWNLOAD_PREFIX = "spot_download_";
	// spot picture: <sd>/MZT/spots/<cityCode><spotCode>.jpg
	public static final String PIC_FILE_POSTFIX = ".jpg";
	// spot picture on the server: http://203.0.113.10/upload/spot_pic/<cityCode><spotCode>.jpg
	public static final String SPOTS_DATA_PIC_URL = "http://203.0.113.10/upload/spot_pic/";
	// voice file: <code>.mp3
	public static final String AUDIO_FILE_POSTFIX = ".mp3";

	// voice files on the server: http://203.0.113.10/style/scene/mp3/<cityCode>/<name>.mp3
	public static final String MEDIA_SERVER_URL = "http://203.0.113.10/style/scene/mp3/";
	// trip commentary list: MEDIA_SERVER_URL + <code> + "/audio_list.xml"
	public static final String INTRO_AUDIO_LIST_FILE = "audio_list.xml";

	// trip files: http://203.0.113.10/upload/trip/<id>.xml (items), <id>_spot.xml (spots)
	public static final String TRIP_DATA_BASE_URL = "http://203.0.113.10/upload/trip/";
	// spots of a trip: TRIP_DATA_BASE_URL + <id> + "_spot" + ".xml"
	public static final String TRIP_SPOT_FILE_POSTFIX = "_spot";
	// list of all trips: http://203.0.113.10/upload/trip/trip_list.xml
	public static final String TRIP_LIST_FILE = "trip_list.xml";

	// key in the "Version" preferences: code of the current city
	public static final String CITY_CODE = "city_code";
}
