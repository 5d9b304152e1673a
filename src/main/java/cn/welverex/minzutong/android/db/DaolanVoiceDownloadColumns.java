/*
 * Names the voice download table and its columns; _ID reuses the Android BaseColumns "_id" key,
 * and two size columns record total against downloaded size.
 */
package cn.welverex.minzutong.android.db;

import android.provider.BaseColumns;

public class DaolanVoiceDownloadColumns {

	public static final String _TABLE = Tables.DAOLAN_VOICE_DOWNLOAD;
	public static final String _ID = BaseColumns._ID;

	public static final String FILE_ID = "file_id";
	public static final String FILE_SIZE_TOTAL = "file_size_total";
	public static final String FILE_SIZE_DOWNLOADED = "file_size_downloaded";

}
