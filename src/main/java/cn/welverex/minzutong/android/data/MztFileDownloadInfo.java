/*
 * Download progress of one file by id, with sizes kept as strings.
 */
package cn.welverex.minzutong.android.data;

public class MztFileDownloadInfo {
	public String fileId;
	public String fileSizeTotal;
	public String fileSizeDownload;
}
