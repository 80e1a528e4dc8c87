/*
 * Drives the flashlight through the legacy android.hardware.Camera API for devices below API 23.
 * The open Camera lives in BaseApplication and is shared across calls: flashlightOn opens it when
 * absent, sets a flash mode and starts a preview, and flashlightOff stops the preview and releases
 * it. The stored flag in PrefUtils decides the toggle direction and changes only after a
 * successful on or off. Failures are recorded to Crashlytics and release the shared camera.
 */
package com.zaltaza.powerbuttonflashlight.utils;

import static com.zaltaza.powerbuttonflashlight.utils.LogUtils.LOGE;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.zaltaza.powerbuttonflashlight.application.BaseApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class FlashlightPreM {

    private static final String TAG = LogUtils.makeLogTag(FlashlightPreM.class);

    /**
     * Reports whether the device declares a camera flash; no camera is opened.
     */
    public static boolean isFlashlightAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Exceptions from Camera.open are not caught here and reach the caller.
     */
    static void safeCameraOpen() {
        if (BaseApplication.getCamera() == null) {
            // Open Camera
            BaseApplication.setCamera(Camera.open());
        }
    }

    /**
     * Releases the shared camera and clears the reference; errors are recorded, and the reference
     * stays set if release throws.
     */
    static void releaseCamera() {
        try {

            if (BaseApplication.getCamera() != null) {
                BaseApplication.getCamera().release();
                BaseApplication.setCamera(null);
            }

        } catch (Exception e) {

            LOGE(TAG, "Exceptions during release camera>", e);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Toggles by the stored flag, like the API 23 path.
     */
    static void switchFlashlightState(Context context) {
        if (PrefUtils.isFlashlightOn(context)) {
            flashlightOff(context);
        } else {
            flashlightOn(context);
        }
    }

    static void flashlightOn(Context context) {
        try {

            Camera camera = BaseApplication.getCamera();
            if (camera == null) {
                // Open Camera
                camera = Camera.open();
                BaseApplication.setCamera(camera);
            }

            Camera.Parameters parameters = camera.getParameters();

            boolean paramSet = false;
            List<String> flashModes = parameters.getSupportedFlashModes();

            // Check if flash on mode supported
            if (flashModes != null) {
                // Torch mode keeps the light on steadily and is preferred; plain on mode is the
                // fallback.
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    paramSet = true;
                } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    paramSet = true;
                }
            }

            // If neither mode is supported nothing is changed, the flag stays false, and the
            // opened camera is released.
            if (paramSet) {
                camera.setParameters(parameters);
                // The preview gets an off-screen SurfaceTexture because no view is shown, and is
                // started so the chosen flash mode takes effect.
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
                // Set only after the preview starts, so a failure above leaves the flag false.
                PrefUtils.setFlashlightOn(context, true);
            } else {
                releaseCamera();
            }

        } catch (Exception e) {

            LOGE(TAG, "Exceptions during switch on camera", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any failure releases the camera so the next attempt reopens it from scratch.
            releaseCamera();

        }
    }

    static void flashlightOff(Context context) {
        try {

            Camera camera = BaseApplication.getCamera();

            // With no camera held there is nothing to switch off; the stored flag is cleared so the
            // next toggle switches the torch on.
            if (camera == null) {
                PrefUtils.setFlashlightOn(context, false);
                return;
            }

            // The preview is stopped before release, and the shared reference is cleared so the
            // next on call opens the camera again.
            camera.stopPreview();
            camera.release();
            BaseApplication.setCamera(null);
            PrefUtils.setFlashlightOn(context, false);


        } catch (Exception e) {

            LOGE(TAG, "Exceptions during switch off camera", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            // On failure the flag keeps its value, so the next toggle tries to switch off again.
            releaseCamera();

        }
    }
}
