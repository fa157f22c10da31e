// Stand-in for the AdMob banner view (an ad service, not rebuilt): it loads nothing, so its
// listener is never told of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class e_2 extends View {

    public e_2(Context context) {
        super(context);
    }

    public void setAdSize(d_2 size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads an ad for the request: nothing is loaded. */
    public void a(c_2 request) {
    }

    public void setAdListener(a_2 listener) {
    }
}
