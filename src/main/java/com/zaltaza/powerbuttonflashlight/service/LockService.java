/*
 * Foreground service that owns the one LockBroadcastReceiver listening for screen on, screen off
 * and unlock broadcasts. Commands arrive as start intents whose ServiceActionType extra selects
 * START, which goes foreground and registers the receiver once, or DESTROY, which unregisters it
 * and stops the service. On API 26 and higher onCreate already goes foreground before the first
 * command, and mIsForegroundStarted keeps startOreoForeground from repeating that. onDestroy
 * clears the stored active flag, turns the flashlight off when the stored state says it is on, and
 * posts a ServiceCloseEvent on the default EventBus.
 */
package com.zaltaza.powerbuttonflashlight.service;

import static android.app.NotificationManager.IMPORTANCE_NONE;
import static com.zaltaza.powerbuttonflashlight.utils.LogUtils.LOGD;
import static com.zaltaza.powerbuttonflashlight.utils.LogUtils.LOGE;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.zaltaza.powerbuttonflashlight.MainActivity;
import com.zaltaza.powerbuttonflashlight.R;
import com.zaltaza.powerbuttonflashlight.receiver.LockBroadcastReceiver;
import com.zaltaza.powerbuttonflashlight.utils.FlashlightCompat;
import com.zaltaza.powerbuttonflashlight.utils.LogUtils;
import com.zaltaza.powerbuttonflashlight.utils.PrefUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * This service try make compatible with Oreo requirements
 *
 */
public class LockService extends Service {

    private static final String TAG = LogUtils.makeLogTag(LockService.class);

    /**
     * Extra key shared with ServiceHelper and the notification's Stop intent; its value is a
     * ServiceActionType.
     */
    public static final String ACTION_INTENT_TYPE = "ACTION_INTENT_TYPE";

    /**
     * Both foreground paths pass this id, so they post one notification rather than two.
     */
    public static final int NOTIFICATION_ID = 1345678;

    /**
     * Non-null while a receiver is registered; START checks it so a repeated START registers
     * nothing more.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Set only after startForeground returns, and reset on failure and in onDestroy, so a failed
     * attempt is retried on the next START.
     */
    private volatile boolean mIsForegroundStarted = false;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started with commands, never bound; binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart after the process was killed brings no intent; it starts listening
        // again. With a missing extra nothing happens, and the service keeps whatever state it had.
        if (intent == null) {
            intent = new Intent(this, LockService.class).putExtra(ACTION_INTENT_TYPE, ServiceActionType.START);
        }
        // An intent without the extra falls through to the default result without changing any
        // state.
        if (intent.getSerializableExtra(ACTION_INTENT_TYPE) != null) {

            ServiceActionType type = (ServiceActionType) intent.getSerializableExtra(ACTION_INTENT_TYPE);

            LOGD(TAG, "onStartCommand type->" + type);

            switch (type) {

                case START: {

                    if (mReceiver == null) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // On API 26 and higher onCreate has usually done this already, so the
                            // flag makes it a no-op unless that earlier attempt failed.
                            startOreoForeground();
                        } else {
                            startForeground(NOTIFICATION_ID, getNotification());
                        }

                        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                        filter.addAction(Intent.ACTION_SCREEN_OFF);
                        filter.addAction(Intent.ACTION_USER_PRESENT);
                        mReceiver = new LockBroadcastReceiver();
                        // Screen on and off broadcasts only reach receivers registered at runtime
                        // like this one, which is why the service must stay alive to keep it.
                        registerReceiver(mReceiver, filter);

                        // Stored with apply, so the preference is written in the background while
                        // the in-memory value changes at once.
                        PrefUtils.setServiceActive(this, true);

                    }
                    break;
                }

                case DESTROY: {

                    if (mReceiver != null) {

                        unregisterReceiver(mReceiver);

                    }
                    // Cleared even when already null, so a later START registers a fresh receiver.
                    mReceiver = null;

                    // stopSelf leads to onDestroy, which turns off the flashlight and announces
                    // the close.
                    stopSelf();
                    break;
                }

            }

        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // startForegroundService requires the service to call startForeground soon after starting,
        // so it is done here before any command is handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startOreoForeground();
        }
    }

    /**
     * Builds the foreground notification with Open and Stop actions; Stop sends the DESTROY intent
     * back to this service. On API 26 and higher it first creates the channel named by the string
     * resource, and each call also vibrates for 250 ms, so every foreground start gives a short
     * buzz.
     */
    private Notification getNotification() {

        String notificationMessage = getString(R.string.notification_message);

        // Both PendingIntents use request code 0 and no flags; they differ by target kind, service
        // versus activity.
        PendingIntent stopIntent = PendingIntent.getService(this, 0, ServiceHelper.getDestroyServiceIntent(this), 0);

        PendingIntent openIntent = PendingIntent.getActivity(this, 0, MainActivity.getFromOutsideIntent(this, false), 0);

        String channelId = getString(R.string.default_notification_channel_id);

        //for android Api 26 and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            createNotificationChannel(channelId);

        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.widget_icon)
                .setContentTitle(notificationMessage)
                .setAutoCancel(true)
                .addAction(R.drawable.not_open, "Open", openIntent)
                .addAction(R.drawable.not_close, "Stop", stopIntent);

        //for vibrate
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A missing vibrator service or hardware just skips the buzz.
        if (vibrator != null) {
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(250);
            }
        }

        return notificationBuilder.build();
    }

    /**
     * Creates a channel with importance none, named after the app, under the id the notification
     * builder uses.
     */
    private void createNotificationChannel(String channelId) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = "Background Channel";
            int importance = NotificationManager.IMPORTANCE_NONE;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            } else {
                FirebaseCrashlytics.getInstance().log("E/" + TAG + "Exception notificationManager == null");
            }
        }
    }

    /**
     * Creates a separate channel keyed by the package name, then goes foreground with the same
     * notification. Any exception is logged and recorded and leaves the flag false, so the service
     * keeps running in the background and the next START tries again.
     */
    private void startOreoForeground() {
        if (!mIsForegroundStarted) {

            try {

                String CHANNEL_ID = getPackageName();
                NotificationChannel chan = new NotificationChannel(CHANNEL_ID,
                        "My Background Service", IMPORTANCE_NONE);
                chan.setLightColor(Color.BLUE);
                chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (manager != null) {

                    manager.createNotificationChannel(chan);

                } else {

                    FirebaseCrashlytics.getInstance().log("E/" + TAG + "NotificationManager manager == null");

                }

                startForeground(NOTIFICATION_ID, getNotification());

                // Reached only when startForeground did not throw.
                mIsForegroundStarted = true;

            } catch (Exception e) {

                mIsForegroundStarted = false;

                LOGE(TAG, "Exception during startOreoForeground" + e);
                FirebaseCrashlytics.getInstance().recordException(e);

            }

        }
    }

    /**
     * Runs after stopSelf or when the system stops the service.
     */
    @Override
    public void onDestroy() {
        LOGD(TAG, "onDestroy");
        PrefUtils.setServiceActive(this, false);
        // Acts only on the stored flag; the flashlight helper turns the torch off and clears that
        // flag.
        FlashlightCompat.flashlightOffIfNeed(this);
        EventBus.getDefault().post(new ServiceCloseEvent());
        mIsForegroundStarted = false;
        // Only the DESTROY command unregisters the receiver; this line just drops the reference.
        mReceiver = null;
        super.onDestroy();
    }
}
