// Stand-in for the GPUImage colour blend filter (not rebuilt).
package jp.co.cyberagent.android.gpuimage;

/**
 * No blend shader here.
 */
public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {
}
