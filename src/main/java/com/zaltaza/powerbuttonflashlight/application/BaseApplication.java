/*
 * Initializes Firebase in onCreate, which runs before any activity or service of the process is
 * created. Also keeps one process-wide static Camera slot that holds its value until something
 * sets it back to null.
 */
package com.zaltaza.powerbuttonflashlight.application;

import android.app.Application;
import android.hardware.Camera;

import com.google.firebase.FirebaseApp;

/**
 * Holds the legacy Camera that FlashlightPreM shares between its calls.
 */
public class BaseApplication extends Application {

    private static Camera sCamera;

    public static Camera getCamera() {
        return sCamera;
    }

    public static void setCamera(Camera camera) {
        sCamera = camera;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
