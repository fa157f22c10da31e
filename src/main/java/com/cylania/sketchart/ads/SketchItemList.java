/*
 * Builds the frame list into a static field each time an instance is made, replacing any earlier
 * list; sketchItems stays null until one instance exists.
 */
package com.cylania.sketchart.ads;

import android.content.Context;

import com.cylania.sketchart.R;
import com.cylania.sketchart.models.FrameItem;

import java.util.ArrayList;

/**
 * The photo frames offered on the frame grid and under the framed photo.
 */
public class SketchItemList {

    public static ArrayList<FrameItem> sketchItems;

    public SketchItemList(Context context) {
        sketchItems = new ArrayList<FrameItem>();
        // The order of the entries sets each frame's position, counted from 0, so frame1 is
        // position 0 and frame3 position 2.
        sketchItems.add(new FrameItem(R.drawable.frame_thumb1, R.drawable.frame1, R.drawable.frame_mask1));
        sketchItems.add(new FrameItem(R.drawable.frame_thumb2, R.drawable.frame2, R.drawable.frame_mask2));
        sketchItems.add(new FrameItem(R.drawable.frame_thumb3, R.drawable.frame3, R.drawable.frame_mask3));
    }
}
