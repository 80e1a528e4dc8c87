/*
 * Static entry points that send START or DESTROY to LockService as start intents carrying the
 * action extra, or build the DESTROY intent for the notification. On API 26 and higher they use
 * startForegroundService, which obliges the service to go foreground soon after, as LockService
 * does in onCreate. Exceptions from starting the service are logged and recorded rather than
 * thrown, so callers get no signal of failure.
 */
package com.zaltaza.powerbuttonflashlight.service;

import static com.zaltaza.powerbuttonflashlight.utils.LogUtils.LOGE;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zaltaza.powerbuttonflashlight.utils.LogUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ServiceHelper {

    private static final String TAG = LogUtils.makeLogTag(ServiceHelper.class);


    public static void startService(Context context) {
        callServiceAction(context, ServiceActionType.START);
    }

    public static void destroyService(Context context) {
        callServiceAction(context, ServiceActionType.DESTROY);
    }

    /**
     * Builds the DESTROY intent without sending it; LockService wraps it in the PendingIntent
     * behind the notification's Stop action.
     */
    public static Intent getDestroyServiceIntent(Context context) {
        Intent intent = new Intent(context, LockService.class);
        intent.putExtra(LockService.ACTION_INTENT_TYPE, ServiceActionType.DESTROY);
        return intent;
    }

    private static void callServiceAction(Context context, ServiceActionType actionType) {

        try {

            Intent serviceIntent = new Intent(context, LockService.class);
            serviceIntent.putExtra(LockService.ACTION_INTENT_TYPE, actionType);
            // DESTROY is sent this way too on API 26 and higher, so the service may briefly start
            // just to stop itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }

        } catch (Exception e) {

            LOGE(TAG, "Exception during callServiceAction" + e);
            FirebaseCrashlytics.getInstance().recordException(e);

        }

    }
}
