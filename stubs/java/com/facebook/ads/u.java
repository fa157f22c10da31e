// Stand-in for the Facebook Audience Network native ad view maker (not rebuilt): an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class u {

    public static View a(Context context, r nativeAd, a_2 type) {
        return new View(context);
    }

    public enum a_2 {
        HEIGHT_300
    }
}
