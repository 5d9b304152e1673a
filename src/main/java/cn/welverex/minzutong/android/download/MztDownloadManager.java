/*
 * Runs download tasks on a shared pool and keeps each submitted task so they can all be told to
 * stop. getInstance lazily builds one manager, and shutDown discards it, so the next getInstance
 * call starts a fresh pool and list.
 */
package cn.welverex.minzutong.android.download;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MztDownloadManager {

	private static volatile MztDownloadManager instance = null;
	private static final Object syncObj = new Object();
	private ArrayList<MztDownloadTask> taskList;
	private ExecutorService executorService;

	private MztDownloadManager() {
		taskList = new ArrayList<MztDownloadTask>();
		// With two threads, at most two tasks run at once, and later ones wait in the pool's
		// queue.
		executorService = Executors.newFixedThreadPool(2);
	}

	public static MztDownloadManager getInstance() {
		if (instance == null) {
			synchronized (syncObj) {
				if (instance == null) {
					instance = new MztDownloadManager();
				}
			}
		}
		return instance;
	}
	
	public void startDownload(MztDownloadTask newTask) {
		taskList.add(newTask);
		executorService.submit(newTask);
	}
	
	public void stopAllDownloadTask() {
		while (taskList.size() != 0) {
			MztDownloadTask task = taskList.remove(0);
			// Stopping is left to each task, because the pool is not told to cancel anything here.
			task.stopTask();
		}
	}
	
	public void shutDown() {
		executorService.shutdownNow();
		instance = null;
	}
}
