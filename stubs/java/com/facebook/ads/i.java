// Stand-in for the Facebook Audience Network banner view (not rebuilt): no ad is ever served, so
// every load is reported to the listener as failed.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class i extends View implements b_2 {

    private final String placementId;
    private f listener;

    public i(Context context, String placementId, h size) {
        super(context);
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(f listener) {
        this.listener = listener;
    }

    /** Loads the ad: reports a failed load to the listener. */
    public void a() {
        listener.a(this, new d_2());
    }
}
