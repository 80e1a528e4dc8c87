/*
 * Wraps Firebase Remote Config: getFirebaseRemoteConfig returns the shared instance after queuing
 * in-app defaults from an XML resource, and fetchRemoteConfig fetches and activates server values,
 * only logging the outcome. The two constants are parameter keys for reading values from that
 * instance.
 */
package com.zaltaza.powerbuttonflashlight.utils;

import static com.zaltaza.powerbuttonflashlight.utils.LogUtils.LOGD;
import static com.zaltaza.powerbuttonflashlight.utils.LogUtils.LOGW;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.zaltaza.powerbuttonflashlight.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RemoteConfigUtils {

    private static final String TAG = LogUtils.makeLogTag(RemoteConfigUtils.class);

    public static final String MAIN_ACTIVITY_BANNER_AD_ON = "main_activity_banner_ad_on";
    public static final String REMOTE_CONFIG_ALLOWED_PAYMENT_COUNTRY_CODES = "allowed_payment_country_codes";

    public static FirebaseRemoteConfig getFirebaseRemoteConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // The task returned by setDefaultsAsync is not awaited, so the defaults may not be applied
        // yet when the instance is returned.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        return firebaseRemoteConfig;
    }

    public static void fetchRemoteConfig(FirebaseRemoteConfig firebaseRemoteConfig, Activity activity) {
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {

                            // The result is true when newly fetched values were activated and
                            // false when the active values were already current.
                            Boolean updated = task.getResult();
                            LOGD(TAG, "Config params updated: " + updated);

                        } else {
                            // On failure the previously active values, or the defaults, stay in
                            // effect.
                            LOGW(TAG, "Unsuccessful download new remote config");
                        }
                    }
                });
    }
}
