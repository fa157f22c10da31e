// Stand-in for the GPUImage exclusion blend filter (not rebuilt).
package jp.co.cyberagent.android.gpuimage;

/**
 * No blend shader here.
 */
public class GPUImageExclusionBlendFilter extends GPUImageTwoInputFilter {
}
