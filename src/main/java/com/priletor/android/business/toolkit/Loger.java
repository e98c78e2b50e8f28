/*
 * Both overloads log at error level, one under a fixed tag and the other under the caller's tag.
 */
package com.priletor.android.business.toolkit;

import android.util.Log;

/**
 * 日志工具, 输出到 android.util.Log 的 error 级别。
 */
public class Loger {

    private static final String TAG = "priletor";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
