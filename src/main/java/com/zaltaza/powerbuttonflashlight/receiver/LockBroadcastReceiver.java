/*
 * Treats screen on and screen off broadcasts as power-button presses and, on the third press
 * within the time window, vibrates, toggles the flashlight and opens the main screen. The two
 * timestamp fields carry the count between calls to onReceive, so one registered instance has to
 * see every broadcast in a sequence. An unlock broadcast clears the first timestamp, so the next
 * press starts a new sequence.
 */
package com.zaltaza.powerbuttonflashlight.receiver;

import static com.zaltaza.powerbuttonflashlight.utils.LogUtils.LOGD;
import static com.zaltaza.powerbuttonflashlight.utils.LogUtils.makeLogTag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.zaltaza.powerbuttonflashlight.MainActivity;
import com.zaltaza.powerbuttonflashlight.utils.FlashlightCompat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class LockBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = makeLogTag(LockBroadcastReceiver.class);

    /**
     * The window is measured from the first press of a sequence, not between consecutive presses.
     */
    private static final long DOUBLE_CLICK_TIME_DELTA = 2500; //milliseconds

    long firstClickTime = 0;
    long secondClickTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {


            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

                // After this reset the next press always lands in the single-click branch, because
                // its time minus zero exceeds the window, and that branch also clears
                // secondClickTime.
                firstClickTime = 0;

            } else {

                long clickTime = System.currentTimeMillis();

                // Example: a press at 1000 ms stores firstClickTime, a press at 2000 ms is within
                // 2500 ms and becomes the second press, and a press at 3000 ms is still within
                // 2500 ms of 1000 ms and triggers the flashlight; a press at 3600 ms would instead
                // start a new sequence.
                if (clickTime - firstClickTime < DOUBLE_CLICK_TIME_DELTA) {

                    if (secondClickTime != 0) {

                        //third power button click
                        LOGD(TAG, "third power button click");
                        // Only firstClickTime is cleared here; the stale secondClickTime is reset
                        // by the single-click branch on the next press.
                        firstClickTime = 0;

                        vibrate(context);

                        FlashlightCompat.switchFlashlightState(context);

                        MainActivity.startFromOutside(context,false);

                    } else {
                        //double power button click
                        LOGD(TAG, "double power button click");

                        secondClickTime = clickTime;

                    }

                } else {
                    //single click
                    LOGD(TAG, "single click");
                    firstClickTime = clickTime;
                    secondClickTime = 0;
                }

            }

        } else {

            // A broadcast without an action is only logged to Crashlytics and changes no state.
            FirebaseCrashlytics.getInstance().log("E/" + TAG + "Exception intent.getAction() == null");

        }

    }

    /**
     * Vibrates for 500 ms when the device has a vibrator; a missing vibrator service is logged,
     * not thrown.
     */
    public void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(500);
            }
        } else {
            FirebaseCrashlytics.getInstance().log("E/" + TAG + "Exception vibrator == null");

        }
    }

}
