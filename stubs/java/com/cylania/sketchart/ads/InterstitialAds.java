// Stand-in for the app's own wrapper of an interstitial ad (an ad service, not rebuilt): it shows
// no ad.
package com.cylania.sketchart.ads;

import android.app.Activity;

public class InterstitialAds {

    private final Activity activity;

    public InterstitialAds(Activity activity) {
        this.activity = activity;
    }

    /** Shows the interstitial ad: there is none. */
    public static void show() {
    }
}
