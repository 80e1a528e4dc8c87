/*
 * Stand-in for Google Mobile Ads' AdSize: only the standard banner (320 x 50 dp) is named.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
