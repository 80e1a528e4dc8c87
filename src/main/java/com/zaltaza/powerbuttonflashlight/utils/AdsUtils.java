/*
 * Builds a default ad request, with no extras or targeting, for the Google Mobile Ads SDK.
 */
package com.zaltaza.powerbuttonflashlight.utils;

import com.google.android.gms.ads.AdRequest;

public class AdsUtils {

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
}
