/*
 * Reads and updates rows of the voice-download table through the SQLiteDatabase it is given,
 * picking rows by file_id. Both methods log any database error and rethrow it wrapped in
 * MztAndroidException.
 */
package cn.welverex.minzutong.android.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.welverex.minzutong.android.exception.MztAndroidException;

public class DaolanVoiceDownloadDao {
	private static final String TAG = "DaolanVoiceDownloadDao";
	private SQLiteDatabase mDb;

	public DaolanVoiceDownloadDao(SQLiteDatabase db) {
		mDb = db;
	}
	
	public Cursor queryFileDownloadInfoByFileId(String fileId) throws MztAndroidException {
		String sql = null;
		{
			StringBuilder sb = new StringBuilder();
			sb.append("select * from %s    \n");
			sb.append("where %s = ?        \n");
			
			String tblName = "mzt_tb_daolan_voice_download";
			String colName = "file_id";
			
			// Only the table and column names are formatted in; the file id is bound to the ?
			// placeholder.
			sql = String.format(sb.toString(), tblName, colName);
		}
		
		Cursor c = null;
		try {
			// The Cursor goes to the caller, who must close it.
			c = mDb.rawQuery(sql, new String[] { fileId });
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db", e);
			
			throw new MztAndroidException(e);
		}
		
		return c;
	}
	
	public int updateFileDownloadInfoByFileId(String fileId,
			MztVoiceFileDownloadInfo fileInfo) throws MztAndroidException {
	
	    ContentValues values = new ContentValues();
	    // Both sizes are strings in the download record and are stored as given.
	    values.put("file_size_total", fileInfo.fileSizeTotal);
	    values.put("file_size_downloaded", fileInfo.fileSizeDownload);
	    
	    String whereClause =  String.format("%s = ?",
	    		"file_id");
	    
	    String[] whereArgs = new String[] { fileId };
	    
		try {
			// Returns the number of rows changed, or 0 if no row has this file id; no row is
			// inserted.
			return mDb.update("mzt_tb_daolan_voice_download", values, whereClause, whereArgs);
		} catch (Exception e) {
			Log.e(TAG, "Fail to access db", e);
			
			throw new MztAndroidException(e);
		}
	}
}
