// Stand-in for the Facebook SDK's app-events logger (an ad service, not rebuilt): it does nothing.
package com.facebook.appevents;

import android.content.Context;

public class g {

    public static void a(Context context) {
    }
}
