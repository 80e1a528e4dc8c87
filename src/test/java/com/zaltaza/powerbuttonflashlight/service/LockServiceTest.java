/*
 * Robolectric tests of LockService's lifecycle. A start runs the service in the foreground with
 * Open and Stop notification actions, and registers exactly one SCREEN_OFF receiver even after
 * repeated start commands. A sticky restart with a null intent listens again. The Stop action
 * makes the service stop itself; destroy then unregisters the receiver, clears the active flag,
 * turns the torch off and posts a ServiceCloseEvent, which this class receives by subscribing to
 * the default EventBus.
 */
package com.zaltaza.powerbuttonflashlight.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.hardware.camera2.CameraManager;

import com.zaltaza.powerbuttonflashlight.utils.FlashlightCompat;
import com.zaltaza.powerbuttonflashlight.utils.PrefUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the subscriber below, and only while this test is registered on the default bus.
     */
    private ServiceCloseEvent closeEvent;

    @Subscribe
    public void onServiceCloseEvent(ServiceCloseEvent event) {
        closeEvent = event;
    }

    /**
     * Takes the intent that ServiceHelper sent and runs it through create and one start command,
     * as the system would.
     */
    private ServiceController<LockService> startFromScreen() {
        ServiceHelper.startService(app);
        Intent start = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(LockService.class, start).create().startCommand(0, 1);
    }

    /**
     * Counts the receivers registered for SCREEN_OFF, which shows whether the service is
     * listening.
     */
    private int screenReceivers() {
        return shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).size();
    }

    @Test
    public void startGoesForegroundAndListensOnce() {
        ServiceController<LockService> service = startFromScreen();

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(2, notification.actions.length);
        assertEquals("Open", notification.actions[0].title);
        assertEquals("Stop", notification.actions[1].title);
        assertEquals(1, screenReceivers());
        assertTrue(PrefUtils.isServiceActive(app));

        // A second start command must not register another receiver.
        service.startCommand(0, 2);
        assertEquals(1, screenReceivers());
    }

    @Test
    public void stickyRestartWithNoIntentListensAgain() {
        // A null intent is what a sticky service receives when the system restarts it; the service
        // must still listen and mark itself active.
        Robolectric.buildService(LockService.class).create().get().onStartCommand(null, 0, 1);

        assertEquals(1, screenReceivers());
        assertTrue(PrefUtils.isServiceActive(app));
    }

    @Test
    public void notificationStopEndsTheListener() throws Exception {
        CameraManager cameraManager = app.getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ServiceController<LockService> service = startFromScreen();
        // The torch is lit first so that the test can see destroy turn it off.
        FlashlightCompat.switchFlashlightState(app);
        // Registered only around the stop and the destroy, then removed, so the shared default bus
        // keeps no reference to this test.
        EventBus.getDefault().register(this);

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The Stop action's PendingIntent carries an intent back to the service, and replaying it
        // as a start command makes the service stop itself.
        Intent stop = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // stopSelf does not run onDestroy here, so destroy is called to run it; the receiver
        // count, the flag, the torch and the event are then checked.
        service.destroy();
        EventBus.getDefault().unregister(this);

        assertEquals(0, screenReceivers());
        assertFalse(PrefUtils.isServiceActive(app));
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertTrue(closeEvent != null);
    }
}
