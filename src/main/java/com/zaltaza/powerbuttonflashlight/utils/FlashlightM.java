/*
 * Turns the torch on or off through CameraManager on API 23 and higher without opening the camera.
 * The torch state is not read from the hardware; switchFlashlightState decides from the flag
 * stored in PrefUtils, and flashlightAction writes it back after each attempt that does not throw.
 */
package com.zaltaza.powerbuttonflashlight.utils;

import static com.zaltaza.powerbuttonflashlight.utils.LogUtils.LOGE;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

@TargetApi(Build.VERSION_CODES.M)
public class FlashlightM {

    private static final String TAG = LogUtils.makeLogTag(FlashlightM.class);

    /**
     * Toggles by the stored flag, so the result follows what this app last wrote rather than the
     * real torch state.
     */
    static void switchFlashlightState(Context context) {
        if (PrefUtils.isFlashlightOn(context)) {
            flashlightOff(context);
        } else {
            flashlightOn(context);
        }
    }

    static void flashlightOn(Context context) {
        flashlightAction(context, true);
    }

    static void flashlightOff(Context context) {
        flashlightAction(context, false);
    }

    private static void flashlightAction(Context context, boolean actionOn) {
        try {
            // get the camera manager
            CameraManager camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

            if (camManager != null) {
                // get the camera id
                String cameraId = camManager.getCameraIdList()[0];
                // turn the camera flash on/off
                camManager.setTorchMode(cameraId, actionOn);
            } else {
                FirebaseCrashlytics.getInstance().log("E/" + TAG + "camManager == null");
            }
            // Also reached when camManager is null, so the flag changes even though no torch call
            // was made.
            PrefUtils.setFlashlightOn(context, actionOn);

        } catch (Exception e) {
            LOGE(TAG, "camera on exception ->", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
