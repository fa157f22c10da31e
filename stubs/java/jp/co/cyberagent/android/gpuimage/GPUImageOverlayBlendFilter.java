// Stand-in for the GPUImage overlay blend filter (not rebuilt).
package jp.co.cyberagent.android.gpuimage;

/**
 * No blend shader here.
 */
public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {
}
