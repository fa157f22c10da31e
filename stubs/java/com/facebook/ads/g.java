// Stand-in for the Facebook Audience Network's ad settings (not rebuilt): adding a test device does nothing.
package com.facebook.ads;

public class g {

    public static void a(String testDeviceId) {
    }
}
