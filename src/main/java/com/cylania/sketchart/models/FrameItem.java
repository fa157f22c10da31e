/*
 * Holds three drawable resource ids, all set once in the constructor and read through getters.
 */
package com.cylania.sketchart.models;

/**
 * One photo frame: the drawables of its thumbnail, its frame and the mask the photo shows through.
 */
public class FrameItem {
    int thumbnail;
    int frame;
    int mask;

    public FrameItem(int thumbnail, int frame, int mask) {
        this.thumbnail = thumbnail;
        this.frame = frame;
        this.mask = mask;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public int getFrame() {
        return frame;
    }

    public int getMask() {
        return mask;
    }
}
