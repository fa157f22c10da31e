// Stand-in for the GPUImage contrast filter (not rebuilt): it keeps the contrast it is given.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    /**
     * Stored only; GPUImage applies it.
     */
    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }
}
