// Stand-in for the GPUImage soft light blend filter (not rebuilt).
package jp.co.cyberagent.android.gpuimage;

/**
 * No blend shader here.
 */
public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {
}
