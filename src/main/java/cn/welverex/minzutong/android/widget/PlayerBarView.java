/*
 * Drives one play bar's views from a SoundPlayer. Callers call setSource, then play or
 * playAndShow, and stopAndDismiss to end. play installs the ready and finish listeners that fill
 * in the duration and reset the button. A background thread posts MSG_UPDATE_PROGRESS to mHandler
 * each second, and updateProgress copies the player's position into the seek bar and time text;
 * mPrepared and mSeeking gate those updates.
 */
package cn.welverex.minzutong.android.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.util.SoundPlayer;

/**
 * The play bar of the guide map (layout play_bar): the title of what plays, played time / total,
 * a seek bar and the replay, play/pause and stop buttons, around the shared SoundPlayer. While
 * something plays, a thread asks the UI thread once a second to show the position.
 */
public class PlayerBarView {

	private static final String TAG = PlayerBarView.class.getSimpleName();
	private static final int MSG_UPDATE_PROGRESS = 1;
	private static final int UPDATE_INTERVAL = 1000;

	public SoundPlayer mPlayer;

	private View mBarView;
	private TextView mTextTitle;
	private TextView mTextPlayedTime;
	private TextView mTextTotal;
	private SeekBar mSeekBar;
	private ImageView mBtnPlay;
	private ImageView mBtnStop;
	private ImageView mBtnReplay;

	/** The media is prepared, so its duration and position can be read. */
	private boolean mPrepared = false;
	/** The user is dragging the seek bar; the updates leave it alone meanwhile. */
	private boolean mSeeking = false;
	/** The running progress thread; a thread ends when it is no longer this one. */
	private Thread mProgressThread;

	/**
	 * Built with no Looper, the Handler binds to the creating thread's Looper, so the bar must be
	 * constructed on the UI thread for updateProgress to run where the views live.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPDATE_PROGRESS:
					updateProgress();
					break;
				default:
					break;
			}
		}
	};

	public PlayerBarView(View barView, Context ctx) {
		mBarView = barView;
		mPlayer = SoundPlayer.getPlayer(ctx);

		mTextTitle = (TextView) barView.findViewById(R.id.title_disc);
		mTextPlayedTime = (TextView) barView.findViewById(R.id.played_time);
		mTextTotal = (TextView) barView.findViewById(R.id.total);
		mSeekBar = (SeekBar) barView.findViewById(R.id.seek_bar);
		mBtnPlay = (ImageView) barView.findViewById(R.id.play);
		mBtnStop = (ImageView) barView.findViewById(R.id.stop);
		mBtnReplay = (ImageView) barView.findViewById(R.id.replay);

		mBtnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only PLAYING and PAUSE toggle; in any other state a tap does nothing.
				if (mPlayer.getState() == SoundPlayer.PlayerState.PLAYING) {
					mPlayer.pause();
					mBtnPlay.setImageResource(R.drawable.play);
				} else if (mPlayer.getState() == SoundPlayer.PlayerState.PAUSE) {
					mPlayer.resume();
					mBtnPlay.setImageResource(R.drawable.pause);
				}
			}
		});

		mBtnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopAndDismiss();
			}
		});

		mBtnReplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replay is ignored until onPlayReady sets mPrepared.
				if (mPrepared) {
					mPlayer.replay();
					mBtnPlay.setImageResource(R.drawable.pause);
					// Restarts the updates that onFinish stopped; it does nothing if a thread is
					// already running.
					startThread();
				}
			}
		});

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags set the text here; updateProgress sets it itself for programmatic
				// progress.
				if (fromUser) {
					mTextPlayedTime.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mSeeking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mSeeking = false;
				// Seeks only on release and only once prepared. The bar's max is the duration in
				// ms, so progress is a position in ms.
				if (mPrepared) {
					mPlayer.seekTo(seekBar.getProgress());
				}
			}
		});
	}

	public void setTitle(String title) {
		mTextTitle.setText(title);
	}

	public void show() {
		mBarView.setVisibility(View.VISIBLE);
	}

	/**
	 * An http(s) address is streamed; anything else is taken as a file path.
	 */
	public void setSource(String source) {
		// Updates stop and mPrepared clears, so nothing reads the position or seeks until the new
		// source reports ready.
		stopThread();
		mPrepared = false;
		try {
			if (source.startsWith("http://") || source.startsWith("https://")) {
				mPlayer.setSoundSource(Uri.parse(source));
			} else {
				mPlayer.setSoundSource(source);
			}
		} catch (Exception e) {
			// A failing source is only logged; the bar still resets to 00:00.
			Log.w(TAG, "cannot set source " + source + ": " + e);
		}
		mSeekBar.setProgress(0);
		mTextPlayedTime.setText(formatTime(0));
		mTextTotal.setText(formatTime(0));
	}

	/**
	 * Prepares the source in the background; it starts playing when ready.
	 */
	public void play() {
		mPlayer.setOnPlayReadyListener(new SoundPlayer.OnPlayReadyListener() {
			@Override
			public void onPlayReady(SoundPlayer player) {
				// Unlocks updates, seeking and replay. The duration in ms becomes the seek bar's
				// max, e.g. 185000 shows 03:05.
				mPrepared = true;
				int duration = player.getDuration();
				mSeekBar.setMax(duration);
				mTextTotal.setText(formatTime(duration));
				mTextPlayedTime.setText(formatTime(0));
			}
		});
		mPlayer.setOnFinishListener(new SoundPlayer.OnFinishListener() {
			@Override
			public void onFinish(SoundPlayer player) {
				stopThread();
				// Pins the bar to its end and copies the total into the played time rather than
				// relying on the last position read.
				mSeekBar.setProgress(mSeekBar.getMax());
				mTextPlayedTime.setText(mTextTotal.getText());
				mBtnPlay.setImageResource(R.drawable.play);
			}
		});
		// Shows the buffering text until onPlayReady replaces it; updateProgress leaves it alone
		// while mPrepared is false.
		mTextPlayedTime.setText(R.string.buffering);
		mBtnPlay.setImageResource(R.drawable.pause);
		mPlayer.asyncPlay();
		// The thread starts before the source is ready; its ticks do nothing until mPrepared is
		// set.
		startThread();
	}

	public void playAndShow(boolean show) {
		if (show) {
			show();
		}
		play();
	}

	public void stopAndDismiss() {
		stopThread();
		mPlayer.stop();
		mPrepared = false;
		mSeekBar.setProgress(0);
		mTextPlayedTime.setText(formatTime(0));
		mBtnPlay.setImageResource(R.drawable.play);
		mBarView.setVisibility(View.GONE);
	}

	/**
	 * Ends the progress updates.
	 */
	public void stopThread() {
		// Clearing the field is what ends the thread: its loop exits at its next check, within one
		// interval. removeMessages drops the ticks already queued.
		mProgressThread = null;
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
	}

	private void startThread() {
		// At most one thread runs at a time.
		if (mProgressThread != null) {
			return;
		}
		mProgressThread = new Thread() {
			@Override
			public void run() {
				// Comparing with this lets a newer thread replace an older one, which sees it is
				// no longer current and exits.
				while (mProgressThread == this) {
					mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
					try {
						Thread.sleep(UPDATE_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		mProgressThread.start();
	}

	private void updateProgress() {
		// Skips ticks before ready, during a drag so the thumb is not pulled back, and after stop.
		if (!mPrepared || mSeeking || mPlayer.getState() == SoundPlayer.PlayerState.STOPPED) {
			return;
		}
		int position = mPlayer.getCurrentPosition();
		mSeekBar.setProgress(position);
		mTextPlayedTime.setText(formatTime(position));
	}

	private static String formatTime(int millis) {
		// Integer division drops the fraction: 65999 ms gives 65 s, shown as 01:05; past 99
		// minutes the minute field simply grows wider.
		int seconds = millis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
