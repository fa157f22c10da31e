// Stand-in for the GPUImage vignette filter (not rebuilt): it keeps the vignette's start.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

    private float vignetteStart;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        // Center, color and end are ignored.
        this.vignetteStart = start;
    }

    public void setVignetteStart(float start) {
        this.vignetteStart = start;
    }

    public float getVignetteStart() {
        return vignetteStart;
    }
}
