// Stand-in for the AdMob ad listener (not rebuilt); callers extend it.
package com.google.android.gms.ads;

public class a_2 {

    /** The ad loaded: never called here, as no ad is served. */
    public void a() {
    }
}
