/*
 * Robolectric tests that open MainActivity with one camera, "0", registered and check five things:
 * the one-time help dialogs, the banner, the switch's start and stop intents, the torch button,
 * and the launch intent from outside. Every test opens the screen through open, which runs the
 * full setup and then drains the main looper before asserting. Help flags are kept in preferences
 * between openings within a test, which is what the reopen checks rely on.
 */
package com.zaltaza.powerbuttonflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;

import com.google.android.gms.ads.AdView;
import com.zaltaza.powerbuttonflashlight.application.BaseApplication;
import com.zaltaza.powerbuttonflashlight.service.LockService;
import com.zaltaza.powerbuttonflashlight.service.ServiceActionType;
import com.zaltaza.powerbuttonflashlight.service.ServiceHelper;
import com.zaltaza.powerbuttonflashlight.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    /**
     * Each test registers camera "0" here, so the torch asserts read that camera's torch mode.
     */
    private CameraManager cameraManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cameraManager = app.getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    /**
     * setup drives create, start and resume; idling the main looper then runs any work those steps
     * posted.
     */
    private ActivityController<MainActivity> open(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private ActivityController<MainActivity> openFromLauncher() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Returns null when no dialog has been shown since the last ShadowAlertDialog.reset.
     */
    private static String latestHelp() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : ((ShadowAlertDialog) Shadow.extract(dialog)).getMessage().toString();
    }

    @Test
    public void opensFromLauncherWithInitHelpOnceAndBanner() {
        MainActivity activity = openFromLauncher().get();

        // The application is BaseApplication, so its onCreate has already initialized Firebase
        // before the screen opens.
        assertTrue(app instanceof BaseApplication);
        assertEquals(app.getString(R.string.help_init), latestHelp());
        assertFalse(((Switch) activity.findViewById(R.id.service_switch)).isChecked());
        assertEquals(app.getString(R.string.flashlight_off),
                ((Button) activity.findViewById(R.id.flashlight_button)).getText().toString());
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        // These banner asserts expect the banner flag to read true on this first open.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // After clearing the dialog record, reopening shows that the INIT flag kept from the first
        // open suppresses the help.
        ShadowAlertDialog.reset();
        openFromLauncher();
        assertNull(latestHelp());
    }

    @Test
    public void switchTapStartsThenStopsTheListener() {
        MainActivity activity = openFromLauncher().get();
        Switch serviceSwitch = activity.findViewById(R.id.service_switch);

        // performClick checks the switch before the listener runs, so this first tap sends a START
        // intent to LockService.
        serviceSwitch.performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), start.getComponent().getClassName());
        assertEquals(ServiceActionType.START, start.getSerializableExtra(LockService.ACTION_INTENT_TYPE));
        assertEquals(app.getString(R.string.help_listener_active), latestHelp());

        // The second tap unchecks the switch and sends DESTROY through the same startService path.
        serviceSwitch.performClick();
        assertEquals(ServiceActionType.DESTROY,
                shadowOf(app).getNextStartedService().getSerializableExtra(LockService.ACTION_INTENT_TYPE));

        ShadowAlertDialog.reset();
        // A third tap starts the service again, but the LISTENER_ACTIVE flag set by the first tap
        // suppresses the dialog.
        serviceSwitch.performClick();
        assertNull(latestHelp());
    }

    @Test
    public void serviceCloseEventTurnsTheSwitchOff() {
        // The service gets its start command before the screen opens, so the switch reads true
        // from the stored flag.
        ServiceHelper.startService(app);
        ServiceController<LockService> service =
                Robolectric.buildService(LockService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Switch serviceSwitch = openFromLauncher().get().findViewById(R.id.service_switch);
        assertTrue(serviceSwitch.isChecked());

        // Destroying the service posts the close event. The screen is still started and so still
        // registered, and MAIN delivery from the main thread runs at once, so the assert needs no
        // looper idle.
        service.destroy();

        assertFalse(serviceSwitch.isChecked());
    }

    @Test
    public void torchButtonTogglesTheTorch() throws Exception {
        Button button = openFromLauncher().get().findViewById(R.id.flashlight_button);

        // The first tap lights camera "0" and relabels the button; the second tap turns the torch
        // off and clears the stored flag.
        button.performClick();
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(app.getString(R.string.flashlight_on), button.getText().toString());

        button.performClick();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertFalse(PrefUtils.isFlashlightOn(app));
    }

    @Test
    public void openedFromOutsideWithTrueLightsTheTorch() throws Exception {
        Intent intent = MainActivity.getFromOutsideIntent(app, true);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The extra is read in onCreate, so setup alone lights the torch.
        open(intent);

        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
    }
}
