/*
 * Stand-in for Google Mobile Ads' banner view: an ad service is not rebuilt here, so it loads no
 * ad and stays an empty view; loadAd asks for the size and ad unit id, as a banner does, then
 * only logs the request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize mAdSize;
    private String mAdUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        if (mAdSize == null || mAdUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        Log.i("Ads", "No ad service here: no ad loads for " + mAdUnitId);
    }
}
