/*
 * Supplies OverlayListAdapter with twenty-four texture thumbnails; rows and selection come from
 * the base class.
 */
package com.cylania.sketchart.SketchArt.adapters;

import android.content.Context;

import com.cylania.sketchart.R;

/**
 * The texture overlays, in the order of ResultFragment's smallImages.
 */
public class TextureListAdapter extends OverlayListAdapter {

    public TextureListAdapter(Context context) {
        // Position 0 is the transparent entry, so sm1 sits at position 1 and smN at position N;
        // inserting an entry shifts every later position.
        super(context, new int[]{
                R.drawable.ic_full_transperent, R.drawable.sm1, R.drawable.sm2, R.drawable.sm3, R.drawable.sm4,
                R.drawable.sm5, R.drawable.sm6, R.drawable.sm7, R.drawable.sm8, R.drawable.sm9,
                R.drawable.sm10, R.drawable.sm11, R.drawable.sm12, R.drawable.sm13, R.drawable.sm14,
                R.drawable.sm15, R.drawable.sm16, R.drawable.sm17, R.drawable.sm18, R.drawable.sm19,
                R.drawable.sm20, R.drawable.sm21, R.drawable.sm22, R.drawable.sm23
        });
    }
}
