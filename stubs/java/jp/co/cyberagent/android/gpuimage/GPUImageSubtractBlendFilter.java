// Stand-in for the GPUImage subtract blend filter (not rebuilt).
package jp.co.cyberagent.android.gpuimage;

/**
 * No blend shader here.
 */
public class GPUImageSubtractBlendFilter extends GPUImageTwoInputFilter {
}
