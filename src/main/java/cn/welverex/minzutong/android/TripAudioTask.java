/*
 * Loops a city's intro audio clips on a worker thread. run fetches an XML list from the media
 * server for the code given to setCode. For each spot it plays the file in the download directory
 * if the SD card has it, and otherwise streams it from the server. It then waits until the player
 * leaves PLAYING and PAUSE, and sleeps a random gap. start, stop, pause and resume lock the task,
 * and so does the worker while it checks and starts each clip, so stop cannot fall between that
 * check and the play call.
 */
package cn.welverex.minzutong.android;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import cn.welverex.minzutong.android.data.MztFile;
import cn.welverex.minzutong.android.data.MztSubSpot;
import cn.welverex.minzutong.util.FileUtils;
import cn.welverex.minzutong.android.util.SoundPlayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class TripAudioTask implements Runnable {
	
	private static final String LOG_TAG = TripAudioTask.class.getSimpleName();
	/**
	 * Starts true, so run does nothing unless start cleared it first. It is volatile because the
	 * worker reads it outside the lock at the top of each pass.
	 */
	private volatile boolean mStop = true;
	private String mCode;
	private SoundPlayer mSoundPlayer;
	private Thread mThread;
	
	public TripAudioTask(Context context) {
		mSoundPlayer = SoundPlayer.getPlayer(context);
		mSoundPlayer.setOnProgressChangedListener(new SoundPlayer.OnProgressChangedListener() {
			
			@Override
			public void onChanged(int progressPercent) {
				;
			}
		});
	}
	
	public void setCode(String code) {
		this.mCode = code;
	}

	/**
	 * Each call starts a fresh thread that runs the whole list again; mStop is cleared first so
	 * the new loop can begin. A thread started before ends at its next spot, since it is no longer
	 * mThread.
	 */
	public synchronized void start() {
		mStop = false;
		if (mThread != null) {
			// The old thread's sleep ends with an InterruptedException that run catches, and the
			// identity check at its next spot then returns.
			mThread.interrupt();
		}
		mThread = new Thread(this);
		mThread.start();
	}
	
	/**
	 * The interrupt ends the worker's wait, so it stops at once instead of after the gap.
	 */
	public synchronized void stop() {
		mStop = true;
		if (mThread != null) {
			mThread.interrupt();
		}
		mSoundPlayer.stop();
	}
	
	public synchronized void pause() {
		mSoundPlayer.pause();
	}
	
	public synchronized void resume() {
		mSoundPlayer.resume();
	}
	
	@Override
	public void run() {
		// The list is fetched once per thread, so a code set later counts only from the next
		// start. An empty list, including one from a failed fetch, ends the thread at once.
		ArrayList<MztSubSpot> list = getList();
		if (list.size() > 0) {
			// mStop is checked before each pass over the list, and again before each spot.
			while (!this.mStop) {
				for (MztSubSpot spot : list) {
					String mediaName = spot.code + Constants.AUDIO_FILE_POSTFIX;
					String localPath = String.format("%s/%s", MztFile.SD_DIRECTORY_ZNDL_DOWNLOAD, mediaName);
					try {
						synchronized(this) {
							if (mStop || mThread != Thread.currentThread()) {
								return;
							}
							// localPath is relative to the SD card root, such as MZT/download/
							// plus the spot code and postfix; the player gets it with the root
							// path in front.
							if (FileUtils.SDCardFileExists(localPath) != true) {
								Uri uri = Uri.parse(Constants.MEDIA_SERVER_URL + spot.cityCode + "/" + mediaName);
								mSoundPlayer.setSoundSource(uri);
							} else {
								String mediaFullPath = String.format("%s/%s", FileUtils.getSDCardRootAbsolutePath(), localPath);
								mSoundPlayer.setSoundSource(mediaFullPath);
							}
							mSoundPlayer.asyncPlay();
						}

						// Polls every 5 seconds without holding the lock, so pause, resume and
						// stop can run meanwhile; a paused clip keeps the loop here.
						while (mSoundPlayer.getState() == SoundPlayer.PlayerState.PLAYING
							|| mSoundPlayer.getState() == SoundPlayer.PlayerState.PAUSE) {
							Thread.sleep(5000);
						}

						// Math.random()*6+4 lies in [4, 10), so the cast gives 4 to 9 whole
						// minutes; a draw of 0.5 gives 7 minutes, or 420000 ms.
						int gapMinutes = (int) ((Math.random() * 6) + 4);
						int gapMillis = gapMinutes * 60 * 1000;
						Thread.sleep(gapMillis);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
		
	/**
	 * An audio start tag opens a spot from its id and name attributes, with cityCode set to mCode,
	 * and the matching end tag adds it. On any error this logs and returns the spots read so far,
	 * or an empty list.
	 */
	private ArrayList<MztSubSpot> getList() {
		HttpURLConnection conn = null;
		XmlPullParser parser = Xml.newPullParser();
		ArrayList<MztSubSpot> audioList = new ArrayList<MztSubSpot>();

		try {
			URL url = new URL(Constants.MEDIA_SERVER_URL + mCode + "/"+ Constants.INTRO_AUDIO_LIST_FILE);
			conn = this.getConnection(url);

			if (conn != null) {
				InputStream is = conn.getInputStream();
				parser.setInput(is, null);
				int eventType = parser.getEventType();
				MztSubSpot audioSpot = null;

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
	
						case XmlPullParser.START_TAG:
							if ("audio".equalsIgnoreCase(parser.getName())) {
								audioSpot = new MztSubSpot();
								audioSpot.cityCode = mCode;
								audioSpot.code = parser.getAttributeValue(null, "id");
								audioSpot.name = parser.getAttributeValue(null, "name");
							}
							break;
	
						case XmlPullParser.TEXT:
							break;
	
						case XmlPullParser.END_TAG:
							if ("audio".equalsIgnoreCase(parser.getName()) &&
								audioSpot != null) {
								audioList.add(audioSpot);
								audioSpot = null;
							}
							break;
	
						default:
							break;
					}
	
					eventType = parser.next();
				}
				is.close();
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, "----geting trip route list encounter error: " + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return audioList;
	}
	
	// returns null when no attempt got a 200 response
	private HttpURLConnection getConnection(URL url) throws Exception {
		// Makes up to three tries, each with a 30-second connect timeout. Each failed try, the
		// last included, is followed by a 30-second sleep, so three failures wait 90 seconds
		// before null comes back. Exceptions, including an interrupt during the sleep, pass to the
		// caller.
		final int MAX_TRIES = 3;
		HttpURLConnection result = null;

		for (int i = 0; i < MAX_TRIES; i += 1) {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result = conn;
				break;
			} else {
				conn.disconnect();
			}

			Thread.sleep(30000);
		}

		return result;
	}
}
