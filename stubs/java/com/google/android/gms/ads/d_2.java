// Stand-in for an AdMob banner size (not rebuilt).
package com.google.android.gms.ads;

public class d_2 {

    public static final d_2 g = new d_2();

    private d_2() {
    }
}
