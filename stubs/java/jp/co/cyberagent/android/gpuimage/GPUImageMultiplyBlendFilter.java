// Stand-in for the GPUImage multiply blend filter (not rebuilt).
package jp.co.cyberagent.android.gpuimage;

/**
 * No blend shader here.
 */
public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {
}
