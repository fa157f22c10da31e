// Stand-in for the GPUImage screen blend filter (not rebuilt).
package jp.co.cyberagent.android.gpuimage;

/**
 * No blend shader here.
 */
public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
}
