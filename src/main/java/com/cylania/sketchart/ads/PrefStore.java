/*
 * Wraps the private PrefStore preferences file with a single string key. setPipId saves with
 * apply, which writes to disk in the background but updates memory at once, so a read right after
 * a write already sees the new value.
 */
package com.cylania.sketchart.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

/**
 * Keeps the index of the chosen photo frame, as a decimal string, in SharedPreferences.
 */
public class PrefStore {

    private static final String PREFS_NAME = "PrefStore";
    private static final String PIP_ID = "PipId";
    private SharedPreferences prefs;

    public PrefStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setPipId(String pipId) {
        prefs.edit().putString(PIP_ID, pipId).apply();
    }

    /**
     * "0", the first frame, until one is chosen.
     */
    public String getPipId() throws IOException {
        // The body raises nothing, but the throws clause still makes callers handle IOException.
        return prefs.getString(PIP_ID, "0");
    }
}
