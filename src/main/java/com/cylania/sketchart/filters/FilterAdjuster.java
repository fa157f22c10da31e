/*
 * Maps a 0 to 100 seek bar amount linearly onto a parameter of the wrapped GPUImage filter; only a
 * vignette filter is handled.
 */
package com.cylania.sketchart.filters;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Turns a seek bar amount into a filter's own value and sets it on the filter. The vignette's
 * start runs from 0 to 1 as the amount runs from 0 to 100.
 */
public class FilterAdjuster {

    private GPUImageFilter filter;

    public FilterAdjuster(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void adjust(int percentage) {
        // Any other filter type is left unchanged.
        if (filter instanceof GPUImageVignetteFilter) {
            ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.0f, 1.0f));
        }
    }

    /**
     * Linear map: an amount of 50 gives (1 - 0) * 50 / 100 + 0 = 0.5. No clamping: 150 gives 1.5.
     */
    private float range(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }
}
