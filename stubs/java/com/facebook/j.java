// Stand-in for the Facebook SDK's initialiser (an ad service, not rebuilt): it does nothing.
package com.facebook;

import android.content.Context;

public class j {

    public static void a(Context context) {
    }
}
