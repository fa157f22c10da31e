// Stand-in for an AdMob ad request and its builder (not rebuilt).
package com.google.android.gms.ads;

public class c_2 {

    private c_2() {
    }

    public static class a_2 {

        /** Adds a test device: nothing to keep, as no ad is requested. */
        public a_2 b(String testDeviceId) {
            return this;
        }

        /** Builds the request. */
        public c_2 a() {
            return new c_2();
        }
    }
}
