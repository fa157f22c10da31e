// Stand-in for the GPUImage colour burn blend filter (not rebuilt).
package jp.co.cyberagent.android.gpuimage;

/**
 * No blend shader here.
 */
public class GPUImageColorBurnBlendFilter extends GPUImageTwoInputFilter {
}
