/*
 * Shows a switch that starts or stops the service through ServiceHelper and a button that toggles
 * the torch, and draws both from the flags PrefUtils stores rather than from their own state. A
 * tap acts first, then updateViews reads the new flags. onResume and the ServiceCloseEvent
 * subscriber redraw too, because the service and the receiver can change those flags while the
 * screen is away. onCreate also lights the torch when the launching intent asks for it, shows a
 * first-run help dialog, and adds a banner ad when the remote flag allows.
 */
package com.zaltaza.powerbuttonflashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;

import com.zaltaza.powerbuttonflashlight.service.ServiceCloseEvent;
import com.zaltaza.powerbuttonflashlight.service.ServiceHelper;
import com.zaltaza.powerbuttonflashlight.utils.AdsUtils;
import com.zaltaza.powerbuttonflashlight.utils.FlashlightCompat;
import com.zaltaza.powerbuttonflashlight.utils.PrefUtils;
import com.zaltaza.powerbuttonflashlight.utils.PrefUtils.HelpEnum;
import com.zaltaza.powerbuttonflashlight.utils.RemoteConfigUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends Activity {

    /**
     * When true, the screen switches the flashlight on as it opens.
     */
    public static final String EXTRA_FLASHLIGHT_ON = "EXTRA_FLASHLIGHT_ON";

    /**
     * Its checked state is set only from PrefUtils.isServiceActive in updateViews, or by the
     * user's own tap.
     */
    private Switch mServiceSwitch;
    /**
     * Both its label and its background color follow PrefUtils.isFlashlightOn.
     */
    private Button mFlashlightButton;

    /**
     * Started from a receiver or a service, so the intent opens a new task.
     */
    public static Intent getFromOutsideIntent(Context context, boolean flashlightOn) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_FLASHLIGHT_ON, flashlightOn);
        return intent;
    }

    public static void startFromOutside(Context context, boolean flashlightOn) {
        context.startActivity(getFromOutsideIntent(context, flashlightOn));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mServiceSwitch = findViewById(R.id.service_switch);
        mFlashlightButton = findViewById(R.id.flashlight_button);

        // Driven by the tap, so refreshing the switch from the stored state starts or stops nothing.
        mServiceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Switch flips its checked state before the click listener runs, so isChecked
                // already holds what the tap asked for: checked starts the service, unchecked
                // destroys it.
                if (mServiceSwitch.isChecked()) {
                    ServiceHelper.startService(MainActivity.this);
                    // The listener help appears only on the first start the user makes, and later
                    // starts skip it.
                    showHelpOnce(HelpEnum.LISTENER_ACTIVE, R.string.help_listener_active);
                } else {
                    ServiceHelper.destroyService(MainActivity.this);
                }
            }
        });

        mFlashlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateViews follows so that the button's text and color match the flag the
                // toggle just wrote.
                FlashlightCompat.switchFlashlightState(MainActivity.this);
                updateViews();
            }
        });

        // This runs before onResume, so the first updateViews already shows the torch as lit.
        if (getIntent().getBooleanExtra(EXTRA_FLASHLIGHT_ON, false)) {
            FlashlightCompat.flashlightOn(this);
        }

        // This runs on every creation, but the dialog appears only while the INIT flag is unset.
        showHelpOnce(HelpEnum.INIT, R.string.help_init);

        FirebaseRemoteConfig firebaseRemoteConfig = RemoteConfigUtils.getFirebaseRemoteConfig();
        RemoteConfigUtils.fetchRemoteConfig(firebaseRemoteConfig, this);

        ViewGroup bannerContainer = findViewById(R.id.banner_container);
        // The flag is read once per onCreate. When it is off, the empty container is set to GONE
        // so it takes no layout space.
        if (firebaseRemoteConfig.getBoolean(RemoteConfigUtils.MAIN_ACTIVITY_BANNER_AD_ON)) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            // The size and the ad unit id must both be set before loadAd is called, so this order
            // matters.
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            bannerContainer.addView(adView);
            adView.loadAd(AdsUtils.getAdRequest());
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means close events reach only a
        // started screen; onResume's refresh covers any event missed meanwhile.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver toggles the flashlight before it brings this screen up.
        updateViews();
    }

    @Override
    protected void onStop() {
        // This pairs with the register in onStart, because EventBus throws if the same subscriber
        // is registered twice.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * MAIN delivery runs the view update on the UI thread, whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceCloseEvent(ServiceCloseEvent event) {
        updateViews();
    }

    private void updateViews() {
        mServiceSwitch.setChecked(PrefUtils.isServiceActive(this));
        boolean flashlightOn = PrefUtils.isFlashlightOn(this);
        mFlashlightButton.setText(flashlightOn ? R.string.flashlight_on : R.string.flashlight_off);
        mFlashlightButton.setBackgroundColor(getResources().getColor(
                flashlightOn ? R.color.flashlight_on : R.color.flashlight_off));
    }

    private void showHelpOnce(HelpEnum helpEnum, int messageId) {
        // The flag is written as soon as the dialog is shown, not when OK is pressed, so a dialog
        // closed with back or by leaving the screen still counts as seen.
        if (!PrefUtils.isHelpShown(this, helpEnum)) {
            new AlertDialog.Builder(this)
                    .setMessage(messageId)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            PrefUtils.setHelpShown(this, helpEnum, true);
        }
    }
}
