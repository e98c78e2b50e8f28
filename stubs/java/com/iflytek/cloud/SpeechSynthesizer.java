package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer (cloud text-to-speech). Nothing is
 * spoken: startSpeaking keeps the text in lastSpoken and reports onSpeakBegin, then
 * onCompleted(null), on the main looper; stopSpeaking and destroy drop reports not yet made.
 */
public class SpeechSynthesizer {

    /** 最近一次播报的文字，供运行时读取 */
    public static volatile String lastSpoken;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechSynthesizer() {
    }

    /** The app passes no InitListener. */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        lastSpoken = text;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
                listener.onCompleted(null);
            }
        });
        return 0;
    }

    /** Drops the start and end reports not yet delivered. */
    public void stopSpeaking() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
