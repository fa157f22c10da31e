// Stand-in for the Facebook Audience Network native ad (not rebuilt): no ad is ever served, so
// every load is reported to the listener as failed.
package com.facebook.ads;

import android.content.Context;

public class r implements b_2 {

    private final String placementId;
    private t listener;

    public r(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void a(t listener) {
        this.listener = listener;
    }

    /** Loads the ad: reports a failed load to the listener. */
    public void j() {
        listener.a(this, new d_2());
    }

    /** Destroys the ad: nothing to free. */
    public void k() {
    }
}
