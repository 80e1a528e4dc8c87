/*
 * Builds log tags from class names, cut to fit the tag limit, and passes debug, warning and error
 * messages unchanged to android.util.Log.
 */
package com.zaltaza.powerbuttonflashlight.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Older Android versions reject log tags longer than 23 characters.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(Class<?> cls) {
        String name = cls.getSimpleName();
        // For example, "LockBroadcastReceiverTest" has 25 characters, so its tag is the first 23:
        // "LockBroadcastReceiverTe".
        return name.length() > MAX_LOG_TAG_LENGTH ? name.substring(0, MAX_LOG_TAG_LENGTH) : name;
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOGW(String tag, String message) {
        Log.w(tag, message);
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LOGE(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }
}
