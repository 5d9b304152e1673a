/*
 * A runnable download job that can also be asked to stop early.
 */
package cn.welverex.minzutong.android.download;

public interface MztDownloadTask extends Runnable {

	public abstract void stopTask();

}
