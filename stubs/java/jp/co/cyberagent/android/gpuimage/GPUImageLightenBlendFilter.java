// Stand-in for the GPUImage lighten blend filter (not rebuilt).
package jp.co.cyberagent.android.gpuimage;

/**
 * No blend shader here.
 */
public class GPUImageLightenBlendFilter extends GPUImageTwoInputFilter {
}
