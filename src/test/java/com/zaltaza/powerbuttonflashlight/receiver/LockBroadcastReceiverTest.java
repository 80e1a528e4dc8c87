/*
 * Robolectric tests of LockBroadcastReceiver's press counting. Three screen broadcasts within a
 * window measured from the first press toggle the torch, vibrate for 500 ms and open MainActivity;
 * USER_PRESENT resets the count. Some tests call onReceive directly, while the first one sends
 * real broadcasts to the receiver that the started service registers. The window tests write the
 * package-visible firstClickTime to move the first press into the past.
 */
package com.zaltaza.powerbuttonflashlight.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;

import com.zaltaza.powerbuttonflashlight.MainActivity;
import com.zaltaza.powerbuttonflashlight.service.LockService;
import com.zaltaza.powerbuttonflashlight.service.ServiceHelper;
import com.zaltaza.powerbuttonflashlight.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LockBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LockBroadcastReceiver receiver = new LockBroadcastReceiver();
    private CameraManager cameraManager;

    @Before
    public void setUp() {
        cameraManager = app.getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    /**
     * This calls onReceive directly, so no service or registration is needed, and each call counts
     * as one press.
     */
    private void press() {
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void threePressesToggleTheTorchVibrateAndOpenTheScreen() throws Exception {
        ServiceHelper.startService(app);
        // Starting the service registers its receiver, so the broadcasts below reach it through
        // the system.
        Robolectric.buildService(LockService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // SCREEN_ON counts as a press too, so off, on, off makes the three presses that toggle.
        for (String action : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF}) {
            app.sendBroadcast(new Intent(action));
            ShadowLooper.idleMainLooper();
        }

        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(500, shadowOf(app.getSystemService(android.os.Vibrator.class)).getMilliseconds());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The extra is false, so the opened screen does not switch the torch on a second time.
        assertFalse(opened.getBooleanExtra(MainActivity.EXTRA_FLASHLIGHT_ON, true));
    }

    @Test
    public void userPresentBreaksASequence() {
        press();
        press();
        // USER_PRESENT resets the count: the press after it is a first press, and two more presses
        // are needed to reach three.
        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        press();
        assertFalse(PrefUtils.isFlashlightOn(app));

        press();
        press();
        assertTrue(PrefUtils.isFlashlightOn(app));
    }

    @Test
    public void theWindowRunsFromTheFirstPress() {
        press();
        press();
        // Backdating the first press by 2500 ms puts the third press outside the window, so
        // nothing toggles and no screen opens; that press then starts a new sequence as its first
        // press.
        receiver.firstClickTime = System.currentTimeMillis() - 2500;
        press();
        assertFalse(PrefUtils.isFlashlightOn(app));
        assertNull(shadowOf(app).getNextStartedActivity());

        press();
        // At 2400 ms the third press falls inside the window, so the window's edge lies between
        // 2400 and 2500 ms after the first press.
        receiver.firstClickTime = System.currentTimeMillis() - 2400;
        press();
        assertTrue(PrefUtils.isFlashlightOn(app));
    }
}
