/*
 * Plays the stream named by the "url" extra in a VideoView with standard media controls, starting
 * at once in onCreate and stopping in onDestroy.
 */
package cn.welverex.minzutong.util.gui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.welverex.minzutong.R;

/**
 * 播放Intent中"url"指定的视频
 */
public class VideoActivity extends Activity {

	private static final String TAG = VideoActivity.class.getSimpleName();

	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		String url = getIntent().getStringExtra("url");
		Log.i(TAG, "url = " + url);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setVideoURI(Uri.parse(url));
		mVideoView.requestFocus();
		mVideoView.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopPlayback releases the player, so sound does not go on after the screen closes.
		mVideoView.stopPlayback();
	}
}
