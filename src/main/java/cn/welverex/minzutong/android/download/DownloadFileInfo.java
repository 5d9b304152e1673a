/*
 * Plain mutable holder for one download's id, total size, downloaded size and state.
 */
package cn.welverex.minzutong.android.download;

public class DownloadFileInfo {
	public int downloadID;
	public int totalSize;
	public int downloadSize;
	
	public int downloadState;
}
