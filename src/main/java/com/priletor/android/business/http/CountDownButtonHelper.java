/*
 * Drives one Button from a CountDownTimer: start() fixes the disabled state and first label,
 * onTick rewrites the label each step, and onFinish enables the button again and hands control to
 * the listener. The button, text and length are fixed at construction, and the timer is built once
 * and reused.
 */
package com.priletor.android.business.http;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Send-code button countdown: start() disables the button and shows text plus the seconds left,
 * e.g. "已发送(59)"; at the end the button is enabled again and the finish listener runs (it
 * restores the label).
 */
public class CountDownButtonHelper {

    private final Button button;
    private final String text;
    private final int max;
    private final CountDownTimer timer;
    private OnFinishListener listener;

    public interface OnFinishListener {
        void finish();
    }

    /**
     * @param max      countdown length in seconds
     * @param interval step in seconds
     */
    public CountDownButtonHelper(Button button, String text, int max, int interval) {
        this.button = button;
        this.text = text;
        this.max = max;
        // The L suffix makes the product long before multiplying, so a large max cannot overflow
        // int; for example, max 60 with interval 1 gives 60000 ms ticking every 1000 ms.
        timer = new CountDownTimer(max * 1000L, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded, so the ticks show max, max-1 ... 1 whatever the timer's small delays.
                CountDownButtonHelper.this.button.setText(CountDownButtonHelper.this.text
                        + "(" + ((millisUntilFinished + 500) / 1000) + ")");
            }

            @Override
            public void onFinish() {
                CountDownButtonHelper.this.button.setEnabled(true);
                // onFinish calls the listener directly, so setOnFinishListener must be called
                // before the countdown ends.
                listener.finish();
            }
        };
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void start() {
        button.setEnabled(false);
        // Shows the full count at once, e.g. 已发送(60), instead of leaving the old label until the
        // first tick; later ticks print e.g. (59000 + 500) / 1000 = 59.
        button.setText(text + "(" + max + ")");
        timer.start();
    }
}
