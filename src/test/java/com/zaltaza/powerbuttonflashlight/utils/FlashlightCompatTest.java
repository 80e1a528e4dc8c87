/*
 * Robolectric tests of the torch helpers, covering three cases. With no camera registered,
 * toggling leaves the stored flag false, and turning off leaves a set flag true. The legacy path
 * holds a Camera in BaseApplication while lit and clears it when off. A legacy toggle with the
 * flag set but no Camera held takes the off path and clears the flag, so the next toggle lights.
 */
package com.zaltaza.powerbuttonflashlight.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltaza.powerbuttonflashlight.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlashlightCompatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withNoCameraTheFlagStaysAsItWas() {
        // No camera is added to CameraManager here, so the toggle lights nothing and the stored
        // flag stays false.
        FlashlightCompat.switchFlashlightState(app);
        assertFalse(PrefUtils.isFlashlightOn(app));

        PrefUtils.setFlashlightOn(app, true);
        // With the flag set but no camera present, turning off leaves the flag true.
        FlashlightCompat.flashlightOffIfNeed(app);
        assertTrue(PrefUtils.isFlashlightOn(app));
    }

    @Test
    public void legacyCameraIsHeldWhileLitAndReleasedWhenOff() {
        FlashlightPreM.flashlightOn(app);
        assertNotNull(BaseApplication.getCamera());
        assertTrue(PrefUtils.isFlashlightOn(app));

        FlashlightPreM.flashlightOff(app);
        assertNull(BaseApplication.getCamera());
        assertFalse(PrefUtils.isFlashlightOn(app));
    }

    @Test
    public void legacyOffWithNoCameraHeldClearsTheFlagSoTheNextToggleLights() {
        PrefUtils.setFlashlightOn(app, true);
        // The flag says lit but no Camera is held, so this toggle takes the off path and clears
        // the flag; the next toggle then opens a Camera and lights.
        FlashlightPreM.switchFlashlightState(app);
        assertFalse(PrefUtils.isFlashlightOn(app));

        FlashlightPreM.switchFlashlightState(app);
        assertNotNull(BaseApplication.getCamera());
        assertTrue(PrefUtils.isFlashlightOn(app));
    }
}
