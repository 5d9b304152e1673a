/*
 * Disables a button and counts down on its label for max seconds, then re-enables it with fixed
 * text and notifies an optional listener.
 */
package cn.welverex.minzutong.util.gui;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import cn.welverex.minzutong.R;

public class CountDownButtonHelper {
    private Context mContext;

    private CountDownTimer countDownTimer;
    private Button button;
    private OnFinishListener listener;

    public CountDownButtonHelper(Context context, final Button button, final String defaultString, int max, int interval) {
        this.mContext = context;
        this.button = button;
        // Ticks are shortened by 10 ms below interval seconds.
        countDownTimer = new CountDownTimer(max * 1000, interval * 1000 - 10) {

            @Override
            public void onTick(long time) {
                // Adds 15 ms before truncating to seconds, so a first tick reporting 59998 ms
                // remaining shows 60, not 59.
                time += 15;
                button.setText(mContext.getString(R.string.count_down_timer_format, time / 1000) + defaultString);
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(R.string.register_get_verify_code);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        button.setEnabled(false);
        countDownTimer.start();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        public void finish();
    }

}
