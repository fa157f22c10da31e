/*
 * Static helpers for the neural art screens: a cache folder under the app's private files, a
 * stable reordering of the styles and a connectivity check.
 */
package com.elvalia.neurallib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class NeuralUtils {

    /**
     * A folder of the app's files for cached results, created if needed; the path ends in "/".
     */
    public static String getStorageDirectory(Context context, String name) {
        File directory = new File(context.getFilesDir(), name);
        // mkdirs returns false both when it fails and when the folder already exists; the result
        // is not checked, so the path is returned either way.
        directory.mkdirs();
        return directory.getAbsolutePath() + "/";
    }

    /**
     * Orders the styles in place: featured ones first, the rest after them, each in its order.
     */
    public static void arrangeStyles(NeuralActivity.FilterStyle[] styles) {
        // Arrays.sort keeps equal elements in their order.
        Arrays.sort(styles, new Comparator<NeuralActivity.FilterStyle>() {
            @Override
            public int compare(NeuralActivity.FilterStyle first, NeuralActivity.FilterStyle second) {
                // The arguments are swapped so that true sorts first: a featured first against a
                // plain second gives Boolean.compare(false, true) = -1.
                return Boolean.compare(second.isFeatured(), first.isFeatured());
            }
        });
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
