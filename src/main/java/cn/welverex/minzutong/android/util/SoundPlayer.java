/*
 * Plays one sound at a time through a single shared MediaPlayer subclass obtained from getPlayer,
 * and reports playback progress to one listener. A caller sets a source, which resets the player,
 * and then calls play or asyncPlay; for asyncPlay, playback begins in onPrepared once preparation
 * ends. Both play methods start a background thread that polls the position every interval and
 * posts the percentage as message 9 to a Handler. That Handler forwards the value to the listener
 * on the thread that registered it. playerState and completed are set by these calls and also by
 * the polling thread when it sees the end of the sound.
 */
package cn.welverex.minzutong.android.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class SoundPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener {

    private final static String LOG_TAG = SoundPlayer.class.getSimpleName();
    private final static String TAG = SoundPlayer.class.getSimpleName();
    /**
     * The single instance shared by every getPlayer call; release() clears it so the next
     * getPlayer builds a new one.
     */
    private static SoundPlayer player = null;
    private static AudioManager audioManager;
    private Context mContext;
    private String soundFile;
    private Uri uri;
    private OnProgressChangedListener onProgressChangedListener;
    /**
     * Static and replaced by each setOnProgressChangedListener call; the polling thread posts to
     * whichever handler is current when it sends.
     */
    private static Handler notificationHandler = null;
    private OnFinishListener onFinishListener=null;
    private OnPlayReadyListener mOnPlayReadyListener;
    /**
     * True while no polling thread should run; startMonitorProgress clears it, stopMonitorProgress
     * sets it, and the thread checks it before each reading.
     */
    private boolean threadStopped = true;
    // Set when the monitor saw the sound play to its end: the player is then completed, where it
    // must be stopped before it can be prepared again.
    private boolean completed = false;

    private SoundPlayer() {
        super();
    }

    /**
     * Each call installs a new completion listener that forwards MediaPlayer's end-of-playback
     * event; passing null keeps the callback installed but makes it do nothing.
     */
    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
        super.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (SoundPlayer.this.onFinishListener != null) {
                    SoundPlayer.this.onFinishListener.onFinish(SoundPlayer.this);
                }
            } 
        });
    }
    
    public void setOnPlayReadyListener(OnPlayReadyListener listener) {
    	mOnPlayReadyListener = listener;
    }

	/**
	 * Runs when preparation finishes, so for asyncPlay this is where playback actually starts,
	 * after the ready listener has been told.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mOnPlayReadyListener != null) {
			mOnPlayReadyListener.onPlayReady(this);
		}
		mp.start();
	}

	/**
	 * Only the first call creates the player, registers it as its own prepared listener and sets
	 * the music stream; only that call's context is kept for setSoundSource(Uri), and later
	 * contexts are ignored.
	 */
	public static SoundPlayer getPlayer(Context context) {
        Log.i(TAG, "getPlayer player == null?" + (player == null));
        if (player == null) {
            player = new SoundPlayer();
            player.setOnPreparedListener(player);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.mContext = context;
        }
        return player;
    }
	
    /**
     * stop() resets the player, returning it to the idle state where MediaPlayer accepts a new
     * data source.
     */
    public void setSoundSource(String soundFile) throws Exception {
        stop();
        this.soundFile = soundFile;
        super.setDataSource(soundFile);
    }

    /**
     * Resolves the uri with the context stored by the first getPlayer call; the player is reset
     * first, as in the path variant.
     */
    public void setSoundSource(Uri uri) throws Exception {
        stop();
        try {
            this.uri = uri;
            super.setDataSource(mContext, uri);
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * The Handler takes the calling thread's Looper, so this must run on a thread that has one,
     * and onChanged is then delivered there; message 9 carries the percentage in arg1.
     */
    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.onProgressChangedListener = listener;
        notificationHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 9:
                        if (player.onProgressChangedListener != null) {
                        	player.onProgressChangedListener.onChanged(msg.arg1);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * This class's own view of playback, kept beside MediaPlayer's internal state; the polling
     * thread sets STOPPED when it sees the end.
     */
    public enum PlayerState {
        STOPPED, PLAYING, PAUSE
    }

    private PlayerState playerState = PlayerState.STOPPED;

    public PlayerState getState() {
        return this.playerState;
    }
  
    /**
     * Non-blocking variant of play(): prepareAsync returns at once and onPrepared starts the
     * sound, while monitoring and PLAYING are set right away. IllegalArgumentException is
     * rethrown; any other failure is only logged and leaves playerState unchanged.
     */
    public void asyncPlay() {        
        try {
            switch (this.playerState){
            // There is no break here, so a playing player is stopped, keeping its source, and then
            // falls into the STOPPED branch.
            case PLAYING:
            	super.stop();
            case STOPPED:
            	if (completed) {
            		super.stop();
            	}
            	super.prepareAsync();
            	startMonitorProgress();
            	this.playerState=PlayerState.PLAYING;
            	break;
            case PAUSE:
            	super.start();
            	this.playerState=PlayerState.PLAYING;
            	break;
            default:
                break;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Blocking variant: prepare() returns once the source is ready, start() begins the sound, and
     * only then does monitoring begin.
     */
    public void play() {
        try {
            switch (this.playerState){
            case PLAYING:
            	super.stop();
            case STOPPED:
            	if (completed) {
            		super.stop();
            	}
            	super.prepare();
            	super.start();
            	startMonitorProgress();
            	this.playerState=PlayerState.PLAYING;
            	break;
            case PAUSE:
            	super.start();
            	this.playerState=PlayerState.PLAYING;
            	break;
            default:
                break;
            }            
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resume() {
        super.start();
        this.playerState = PlayerState.PLAYING;
    }

    /**
     * Progress polling keeps running while paused, because this does not stop the monitor thread.
     */
    @Override
    public void pause() {
        super.pause();
        this.playerState = PlayerState.PAUSE;
    }

    @Override
    public void stop() {
        // The polling thread is flagged first so it stops reading position from a player being
        // reset. reset() also ends playback, and unlike MediaPlayer.stop() it is allowed in the
        // idle state of a new or reset player.
        stopMonitorProgress();
        super.reset();
        this.completed = false;
        this.playerState = PlayerState.STOPPED;
    }

    /**
     * Frees the underlying player and clears the singleton, so getPlayer returns a fresh instance
     * afterwards.
     */
    @Override
    public void release() {
        stopMonitorProgress();
        super.release();
        SoundPlayer.player = null;
    }

    /**
     * Rewinds and restarts the shared instance without preparing it, so the player must already be
     * prepared, for example paused or played to its end.
     */
    public void replay(){
        player.seekTo(0);
        player.start();
        this.playerState = PlayerState.PLAYING;
    }

    /**
     * Returns the position divided by the duration as a fraction, e.g. 45000 ms into a 180000 ms
     * sound gives 0.25.
     */
    public double getProgressPercent() {
        int mediaLength = super.getDuration();
        int progress = super.getCurrentPosition();        
        double prog = (double)progress / (double)mediaLength;
        Log.d(LOG_TAG, "play progress :" + prog);
        return prog;
    }

    /**
     * Does nothing without a progress listener. Each reading is scaled to a percentage and
     * truncated toward zero, so 45.7 is reported as 45.
     */
    public void startMonitorProgress() {
        if (onProgressChangedListener != null) {
        	threadStopped = false;
            new Thread() {
                public void run() {
                    while(!threadStopped) {
                        try {
                            double percent = player.getProgressPercent()*100;
                            Log.d(LOG_TAG, "play progress " + percent + " %");
                            int prog = (int)percent;
                            // Readings near the end count as done: 9950 of 10000 ms gives 99.5,
                            // which becomes 100, sets completed, marks STOPPED and ends the
                            // thread.
                            if (percent>99.4) 
                            	prog = 100;
                            Message msg=Message.obtain(notificationHandler, 9, prog, 0);
                            msg.sendToTarget();
                            if (prog != 100) {
                                Thread.sleep(onProgressChangedListener.interval);
                            } else {
                            	completed = true;
                            	playerState = PlayerState.STOPPED;
                            	return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A player not prepared yet, or reset meanwhile, refuses the position:
                            // wait as after a reading, not in a tight loop.
                            try {
                                Thread.sleep(onProgressChangedListener.interval);
                            } catch (InterruptedException ie) {
                                return;
                            }
                        }
                    }
                }
            }.start();
        }
    }
    
    /**
     * Only sets the flag; the thread exits at its next loop check, after its current sleep, so up
     * to one interval later.
     */
    public void stopMonitorProgress() {
        if (onProgressChangedListener != null && !threadStopped) {
            this.threadStopped = true;
        }
    }

    public static abstract class OnProgressChangedListener {

        /**
         * Polling period in milliseconds, read directly by the outer class's thread; it defaults
         * to one second.
         */
        private int interval = 1000;

        public OnProgressChangedListener() {}
        public OnProgressChangedListener(int interval) {this.interval=interval;}
        public abstract void onChanged(int progress);
    }

    public static abstract class OnFinishListener {
        public abstract void onFinish(SoundPlayer player);
    }

    public static abstract class OnPlayReadyListener {
    	public abstract void onPlayReady(SoundPlayer player);
    }
}
