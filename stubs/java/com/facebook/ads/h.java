// Stand-in for a Facebook Audience Network banner size (not rebuilt).
package com.facebook.ads;

public class h {

    public static final h e = new h();

    private h() {
    }
}
