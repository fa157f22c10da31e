// Stand-in for the GPUImage sketch filter (not rebuilt).
package jp.co.cyberagent.android.gpuimage;

/**
 * No sketch shader here.
 */
public class GPUImageSketchFilter extends GPUImageFilter {
}
