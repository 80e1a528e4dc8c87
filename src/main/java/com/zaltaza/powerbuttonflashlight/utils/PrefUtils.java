/*
 * Reads and writes app flags in the default SharedPreferences: whether the flashlight is on,
 * whether the lock service is active, and which help screens were shown. Every getter returns
 * false when its key has never been written.
 */
package com.zaltaza.powerbuttonflashlight.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefUtils {

    public static final String PREF_IS_SERVICE_ACTIVE = "PREF_IS_SERVICE_ACTIVE";
    public static final String PREF_IS_FLASHLIGHT_ON = "PREF_IS_FLASHLIGHT_ON";

    public static final String PREF_IS_HELP_SHOWN = "PREF_IS_HELP_SHOWN";

    public static boolean isFlashlightOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_IS_FLASHLIGHT_ON, false);
    }

    /**
     * Uses commit, which writes to disk before returning, while the other setters use apply, which
     * writes in the background; reads through the same preferences see the new value either way.
     */
    public static void setFlashlightOn(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_IS_FLASHLIGHT_ON, value)
                .commit();
    }

    public static boolean isServiceActive(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_IS_SERVICE_ACTIVE, false);
    }

    public static void setServiceActive(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_IS_SERVICE_ACTIVE, value)
                .apply();
    }

    /**
     * The key joins the prefix and the enum name, so INIT is stored under PREF_IS_HELP_SHOWNINIT;
     * renaming a constant orphans its stored flag.
     */
    public static boolean isHelpShown(Context context, HelpEnum helpEnum) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_IS_HELP_SHOWN + helpEnum, false);
    }

    public static void setHelpShown(Context context, HelpEnum helpEnum, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_IS_HELP_SHOWN + helpEnum, value)
                .apply();
    }

    public enum HelpEnum {
        INIT, LISTENER_ACTIVE
    }
}
