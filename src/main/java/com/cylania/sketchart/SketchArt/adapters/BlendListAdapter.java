/*
 * Supplies OverlayListAdapter with sixteen blend thumbnails; rows and selection come from the base
 * class.
 */
package com.cylania.sketchart.SketchArt.adapters;

import android.content.Context;

import com.cylania.sketchart.R;

/**
 * The blend overlays, in the order of ResultFragment's mainImages.
 */
public class BlendListAdapter extends OverlayListAdapter {

    public BlendListAdapter(Context context) {
        // Position 0 is the transparent entry, so img1 sits at position 1 and imgN at position N;
        // inserting an entry shifts every later position.
        super(context, new int[]{
                R.drawable.ic_full_transperent, R.drawable.img1, R.drawable.img2, R.drawable.img3, R.drawable.img4,
                R.drawable.img5, R.drawable.img6, R.drawable.img7, R.drawable.img8, R.drawable.img9,
                R.drawable.img10, R.drawable.img11, R.drawable.img12, R.drawable.img13, R.drawable.img14,
                R.drawable.img15
        });
    }
}
