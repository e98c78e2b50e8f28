package org.xutils.common.util;

import android.util.Log;

/**
 * Stand-in for xUtils3's LogUtil: d(String) writes to android.util.Log.
 */
public final class LogUtil {

    private static final String TAG = "xUtils";

    private LogUtil() {
    }

    public static void d(String content) {
        Log.d(TAG, String.valueOf(content));
    }
}
