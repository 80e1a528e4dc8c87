/*
 * Chooses the flashlight implementation by API level: the camera2 torch in FlashlightM on API 23
 * and higher, the legacy Camera in FlashlightPreM below. Opening and releasing the camera only
 * matter below API 23 and do nothing above. The toggle and off paths rely on the stored flashlight
 * flag in PrefUtils to know the current state.
 */
package com.zaltaza.powerbuttonflashlight.utils;

import static com.zaltaza.powerbuttonflashlight.utils.LogUtils.LOGE;

import android.content.Context;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FlashlightCompat {

    private static final String TAG = LogUtils.makeLogTag(FlashlightCompat.class);

    /**
     * Opens and keeps the shared legacy camera only when none is held; does nothing on API 23 and
     * higher.
     */
    public static void safeCameraOpen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            FlashlightPreM.safeCameraOpen();
        }
    }

    public static void releaseCamera() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            FlashlightPreM.releaseCamera();
        }
    }

    public static void switchFlashlightState(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FlashlightM.switchFlashlightState(context);
        } else {
            FlashlightPreM.switchFlashlightState(context);
        }
    }

    /**
     * Exceptions here are only logged, unlike flashlightOffIfNeed, which also records them in
     * Crashlytics.
     */
    public static void flashlightOn(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FlashlightM.flashlightOn(context);
            } else {
                FlashlightPreM.flashlightOn(context);
            }
        } catch (Exception e) {
            LOGE(TAG, "Flashlight off exception", e);
        }
    }

    /**
     * Does nothing unless the stored flag says the torch is on, so it is cheap to call from
     * onDestroy whatever the torch state is.
     */
    public static void flashlightOffIfNeed(Context context) {
        if (PrefUtils.isFlashlightOn(context)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FlashlightM.flashlightOff(context);
                } else {
                    FlashlightPreM.flashlightOff(context);
                }
            } catch (Exception e) {
                LOGE(TAG, "Flashlight off exception", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

}
