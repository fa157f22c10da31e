/*
 * Supplies OverlayListAdapter with twenty-one natural thumbnails; rows and selection come from the
 * base class.
 */
package com.cylania.sketchart.SketchArt.adapters;

import android.content.Context;

import com.cylania.sketchart.R;

/**
 * The natural overlays, in the order of ResultFragment's naturalImages.
 */
public class NaturalListAdapter extends OverlayListAdapter {

    public NaturalListAdapter(Context context) {
        // Position 0 is the transparent entry, so n1 sits at position 1 and nN at position N;
        // inserting an entry shifts every later position.
        super(context, new int[]{
                R.drawable.ic_full_transperent, R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4,
                R.drawable.n5, R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9,
                R.drawable.n10, R.drawable.n11, R.drawable.n12, R.drawable.n13, R.drawable.n14,
                R.drawable.n15, R.drawable.n16, R.drawable.n17, R.drawable.n18, R.drawable.n19,
                R.drawable.n20
        });
    }
}
